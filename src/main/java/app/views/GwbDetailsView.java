package app.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.model.SendContext;
import app.presenters.GwbController;

import java.util.Vector;

/**
 * The get-word-back responses a message asks for (the Strings in SendContext.getEvents()): a list
 * whose rows open an edit dialog (OK, Remove, Cancel), an Add button enabled while the list is
 * below the user's limit, and Done, which hands the responses to the controller. Edits stay in
 * the view until buildGwb.
 */
public final class GwbDetailsView extends ActivityView implements View.OnClickListener,
        AdapterView.OnItemClickListener, DialogInterface.OnClickListener
{
    /** updateResponse's action for a new response; any other action is the index of the edited one. */
    static final int ADD_RESPONSE = -1;

    TextView limitLabel;
    ListView responsesList;
    Button addButton;

    GwbController controller;

    SendContext sendContext;
    /**
     * The adapter wraps this very list, so it is changed in place and each change is followed by
     * notifyDataSetChanged.
     */
    final Vector responses = new Vector();
    ArrayAdapter<String> adapter;
    /**
     * 0 until setLimit runs, and with 0 the Add button stays disabled.
     */
    long limit;
    /** The response the open edit dialog shows. */
    int editedIndex;

    public GwbDetailsView(BaseActivity context)
    {
        super(context);

        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (li != null)
            li.inflate(R.layout.gwb_details, this);

        limitLabel = (TextView)this.findViewById(R.id.gwb_limit_label);

        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, responses);
        responsesList = (ListView)this.findViewById(R.id.gwb_list);
        responsesList.setAdapter(adapter);
        responsesList.setOnItemClickListener(this);

        addButton = (Button)this.findViewById(R.id.add_response_button);
        addButton.setOnClickListener(this);

        this.findViewById(R.id.done_button).setOnClickListener(this);
    }

    public final void setGwbController(GwbController controller) {
        this.controller = controller;
    }

    /**
     * The most responses the user may ask for.
     */
    public final void setLimit(long limit)
    {
        this.limit = limit;
        limitLabel.setText("Up to " + limit + " responses");
        // Re-evaluates Add against the new limit; with limit 3 and 3 responses, Add is disabled.
        updateState();
    }

    public final void bindGwb(SendContext sendContext)
    {
        this.sendContext = sendContext;
        // Cleared first, so binding again does not append to the earlier responses.
        responses.clear();
        if (sendContext.getResponses() != null)
            responses.addAll(sendContext.getResponses());
        adapter.notifyDataSetChanged();
        updateState();
    }

    /**
     * Returns the bound context with the responses as edited.
     */
    public final SendContext buildGwb()
    {
        // A copy, so edits made in the view after this call do not reach the returned context.
        sendContext.setResponses(new Vector(responses));
        return sendContext;
    }

    /**
     * Called by the OK button of a response dialog: adds the text (ADD_RESPONSE) or replaces the
     * response at index action. An empty text changes nothing.
     */
    final void updateResponse(String text, int action)
    {
        // Only the empty string is refused here; a text of spaces passes this check.
        if (text.length() == 0)
            return;
        if (action == ADD_RESPONSE)
            responses.add(text);
        else
            responses.set(action, text);
        adapter.notifyDataSetChanged();
        updateState();
    }

    private void updateState()
    {
        // With limit 5, Add is enabled at 4 responses and disabled at 5.
        addButton.setEnabled(responses.size() < limit);
    }

    /**
     * A dialog with one line of text; OK stays disabled while the text is blank.
     */
    private void showResponseDialog(String title, String text, int action)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        EditText input = new EditText(activity);
        input.setSingleLine();
        input.setText(text);
        input.setOnFocusChangeListener(new FocusKeyboardListener(this, 0));

        builder.setTitle(title);
        builder.setView(input);
        builder.setPositiveButton("OK", new SubmitDialogListener(this, input, action));
        // Remove is offered only when editing; this view handles it and removes editedIndex.
        if (action != ADD_RESPONSE)
            builder.setNeutralButton("Remove", this);
        builder.setNegativeButton("Cancel", new KeyboardDismissListener(this, input, 0));

        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's buttons exist only once it is shown, so this comes after show. A blank
        // starting text leaves OK disabled.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(text.trim().length() != 0);
        // Added after the initial state is set, so the watcher takes over from there.
        input.addTextChangedListener(new RequiredTextWatcher(dialog, input));
    }

    public final void onClick(View v)
    {
        if (v.getId() == R.id.add_response_button) {
            showResponseDialog("New Response", "", ADD_RESPONSE);
        } else {
            // Any view other than Add is Done.
            controller.onSend();
        }
    }

    public final void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Remembered for the Remove button, whose listener gets no position.
        editedIndex = position;
        showResponseDialog("Edit Response", (String)responses.get(position), position);
    }

    /**
     * The Remove button of the edit dialog.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
        ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
        // editedIndex is an int, so Vector.remove(int) removes by index, not by value.
        responses.remove(editedIndex);
        adapter.notifyDataSetChanged();
        updateState();
    }
}
