package app.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.media.session.AppHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.cache.TimestampZone;
import app.model.SendRequest;
import app.presenters.GroupsListener;
import app.presenters.Presenter;

import java.text.DateFormat;
import java.util.Date;

/**
 * The screen that chooses the groups a message goes to (SelectGroupsActivity): a search bar, the
 * last synchronization time, a Show All / Show Selected filter with the number of selected
 * recipients, the groups with their check boxes, and Cancel and Next buttons.
 */
public final class CancelDialogHandler extends ActivityView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener {

    GroupsListener presenter;
    ListView listView;
    EditText searchBar;
    /** The filter: 0 shows all groups, 1 only the selected ones. */
    Spinner spinner;
    boolean showOnlySelected = false;
    /** The request that showRequestDialog asks about; Yes sends it (DialogActionListener kind 5). */
    SendRequest request;
    TextView syncDateLabel;
    TextView selectedCountText;
    Toast toast;

    /**
     * The toast is made once in the constructor and shown later in showNoResults, hence the
     * suppression.
     */
    @SuppressLint("ShowToast")
    public CancelDialogHandler(BaseActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(activity).inflate(R.layout.select_groups, this);

        listView = (ListView) findViewById(R.id.groups_list);
        listView.setOnItemClickListener(this);
        // The list's selection also arrives in onItemSelected, which tells the list from the
        // spinner by parent.
        listView.setOnItemSelectedListener(this);

        searchBar = (EditText) findViewById(R.id.edt_searchbar);
        searchBar.setOnFocusChangeListener(new FocusKeyboardListener(this, 2));

        spinner = (Spinner) findViewById(R.id.selection_spinner);
        // Position 0 is Show All and 1 is Show Selected; setShowOnlySelected and onItemSelected
        // rely on that order.
        ArrayAdapter<String> filters = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                new String[]{"Show All", "Show Selected"});
        filters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(filters);
        spinner.setOnItemSelectedListener(this);

        syncDateLabel = (TextView) findViewById(R.id.sync_date_label);
        selectedCountText = (TextView) findViewById(R.id.selected_count_textview);

        findViewById(R.id.sync_button).setOnClickListener(this);
        findViewById(R.id.show_all_button).setOnClickListener(this);
        findViewById(R.id.done_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(new ViewActionListener(this, 2));

        // One toast is reused, so repeated showNoResults calls do not stack and hideNoResults
        // cancels the one shown.
        toast = Toast.makeText(activity, "No Groups Found", Toast.LENGTH_SHORT);

        // Attached last, after every field is assigned.
        searchBar.addTextChangedListener(new SearchTextWatcher(this, 2));
    }

    public final void setListener(Presenter listener) {
        // A Presenter that is not a GroupsListener fails this cast with ClassCastException.
        this.presenter = (GroupsListener) listener;
    }

    public final void setGroupsAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public final void setSelectedCount(int count) {
        selectedCountText.setText(String.valueOf(count));
    }

    /** Takes away the "No Groups Found" notice. */
    public final void hideNoResults() {
        toast.cancel();
    }

    /** Empties the search bar. */
    public final void resetSearch() {
        // Setting the text fires the search watcher, so clearing the bar reaches the presenter as
        // a text change.
        searchBar.setText("");
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the search bar's window token; the flags are 0.
        imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
    }

    public final void showNoResults() {
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** True when only the selected groups are shown. */
    public final void setShowOnlySelected(boolean onlySelected) {
        showOnlySelected = onlySelected;
        // The field is set first, so the onItemSelected this selection causes sees no change and
        // does not call the presenter back.
        spinner.setSelection(onlySelected ? 1 : 0);
    }

    /**
     * Shows the last sync time, in red when it is out of date; with no sync time it shows "None"
     * in the normal colour.
     */
    public final void setLastSync(TimestampZone lastSync, boolean expired) {
        // The colour is chosen first; with no sync time the else branch below sets the normal
        // colour again, even when expired.
        if (expired) {
            syncDateLabel.setTextColor(Color.RED);
        } else {
            syncDateLabel.setTextColor(getResources().getColor(R.color.label_color));
        }
        if (lastSync != null) {
            // The same instant is formatted twice: the time first, then a space, then the date,
            // both in short style and the device locale.
            syncDateLabel.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(lastSync.getMillis())) + " " + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(lastSync.getMillis())));
        } else {
            syncDateLabel.setText("None");
            syncDateLabel.setTextColor(getResources().getColor(R.color.label_color));
        }
    }

    /**
     * The MENU key's dialog. The labels must match the strings tested in ActionDialogListener's
     * default kind; showAll (the locally stored groups are shown) offers Show All Groups in place of
     * Refresh.
     */
    public final void openMenu(boolean showAll) {
        // The labels depend on the current state, so the listener gets this array to tell which
        // was tapped. Each filter entry offers the opposite of the current filter.
        String[] items = new String[]{showAll ? "Show All Groups" : "Refresh",
                showOnlySelected ? "Show All" : "Show Selected", "Settings",
                AppHelper.offline ? "Work online" : "Work offline", "Logout"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.menu_title));
        // Kind 3 makes the listener handle the menu items.
        builder.setItems(items, new ActionDialogListener(this, items, 3));
        builder.create().show();
    }

    /**
     * The options menu (groups_menu). Refresh and Show All Groups act only while online; working
     * online means logging in again. Always returns false.
     */
    public final boolean handleMenuItem(int itemId) {
        // Every case breaks; nothing here returns true.
        switch (itemId) {
            case R.id.refresh:
                if (!AppHelper.offline) {
                    // Scrolls to the top first so that the reloaded first page is in view.
                    listView.setSelection(0);
                    presenter.loadGroups(1, true);
                }
                break;
            case R.id.show_online:
                if (!AppHelper.offline) {
                    listView.setSelection(0);
                    presenter.resetFilter();
                }
                break;
            case R.id.selected_only:
                presenter.onShowOnlySelected(!showOnlySelected);
                break;
            case R.id.settings:
                presenter.openUserSettings();
                break;
            case R.id.work_offline:
                // The flag is set before onClose, so the presenter already sees the offline state.
                AppHelper.offline = true;
                presenter.onClose();
                break;
            case R.id.work_online:
            case R.id.logout:
                // Both items clear the offline flag and then go through the expired-session path.
                AppHelper.offline = false;
                presenter.onSessionExpired();
                break;
        }
        return false;
    }

    /** Refresh or Show All Groups (by showAll), the filter's other choice, and work offline or online. */
    public final boolean prepareMenu(Menu menu, boolean showAll) {
        // Exactly one of each pair, Refresh or Show All Groups and work offline or online, is
        // visible.
        menu.findItem(R.id.refresh).setVisible(!showAll);
        menu.findItem(R.id.show_online).setVisible(showAll);
        MenuItem selectedOnly = menu.findItem(R.id.selected_only);
        selectedOnly.setVisible(true);
        selectedOnly.setTitle(showOnlySelected ? "Show All" : "Show Selected");
        menu.findItem(R.id.work_offline).setVisible(!AppHelper.offline);
        menu.findItem(R.id.work_online).setVisible(AppHelper.offline);
        // True lets the menu show.
        return true;
    }

    /** Yes answers the question (ActionDialogListener kind 4), No closes the dialog. */
    public final void showConfirmDialog(String message) {
        // The message goes to the listener so that Yes knows which question it answers.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("Yes", new ActionDialogListener(this, message, 4))
                .setNegativeButton("No", new DialogDismissListener(1))
                .create().show();
    }

    /** Yes unchecks the group at position after all (ListSelectionListener, confirmed). */
    public final void showUncheckConfirmation(String message, int position, boolean checked) {
        // The row and its state are carried to the listener, which acts only on Yes.
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("Yes", new UncheckConfirmListener(this, position, checked))
                .setNegativeButton("No", new DialogDismissListener(1))
                .create().show();
    }

    /**
     * The request has more recipients than the account may send to without asking; the server's
     * message says so, and Yes sends it anyway.
     */
    public final void showRequestDialog(SendRequest request) {
        // Stored before the dialog shows because the Yes listener reads it from this view; a
        // second call before Yes replaces the request.
        this.request = request;
        new AlertDialog.Builder(activity).setMessage(request.getBypassMessage())
                .setPositiveButton("Yes", new DialogActionListener(this, 5))
                .setNegativeButton("No", new DialogDismissListener(1))
                .create().show();
    }

    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.sync_button:
                presenter.openSynchronization();
                break;
            case R.id.show_all_button:
                // Acts only while online, the same as the menu's Show All Groups.
                if (!AppHelper.offline) {
                    listView.setSelection(0);
                    presenter.resetFilter();
                }
                break;
            case R.id.done_button:
                presenter.loadAddressees();
                break;
        }
    }

    public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        presenter.onGroupClick(position);
    }

    /**
     * The filter asks for the other list only when it differs from the one shown; a reset by the
     * Cancel button while the screen closes asks nothing.
     */
    public final void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        if (parent == spinner) {
            if ((position == 1) != showOnlySelected && !activity.isFinishing()) {
                presenter.onShowOnlySelected(position == 1);
            }
        } else {
            // Any other adapter view is the groups list; its selected row goes to onLoadMore.
            presenter.onLoadMore(position);
        }
    }

    /**
     * Losing the selection asks the presenter nothing.
     */
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
