package app.views;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;
import com.obmerex.mobile.activities.MessagesHistoryActivity;

import app.adapter.NotificationListAdapter;
import app.model.MessageBase;
import app.model.PagedResult;
import app.presenters.MessagesController;
import app.presenters.Presenter;
import app.widget.LoadingFooterView;

/**
 * The message history, the main screen: the sent messages a page at a time (title, text, date;
 * a tap opens the message's details, the footer row loads the next page), the main menu, and a
 * panel of features (new message, scenarios, groups, IMS console) that Back brings up.
 */
public final class MessagesView extends ActivityView
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    MessagesController controller;
    private final ListView historyList;
    private final LoadingFooterView footer;
    private final View featuresPanel;
    private NotificationListAdapter adapter;
    /**
     * The last page shown; a footer tap asks for the next one.
     */
    private int pageNumber;
    private boolean sendVisible;
    private boolean contactsEnabled;

    public MessagesView(BaseActivity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutInflater.from(activity).inflate(R.layout.messages_history, this);

        historyList = (ListView) findViewById(R.id.history_list);
        // Created once and added or removed on each page, never rebuilt.
        footer = new LoadingFooterView(activity);
        adapter = new NotificationListAdapter(activity);
        historyList.setAdapter(adapter);
        historyList.setOnItemClickListener(this);

        featuresPanel = findViewById(R.id.features_panel);
        findViewById(R.id.new_message_button).setOnClickListener(this);
        findViewById(R.id.scenarios_button).setOnClickListener(this);
        findViewById(R.id.groups_button).setOnClickListener(this);
        findViewById(R.id.ims_console_button).setOnClickListener(this);
    }

    public void setController(Presenter controller) {
        this.controller = (MessagesController) controller;
    }

    /** Page 1 replaces the list, later pages are appended; the footer stays while pages remain. */
    public void setHistory(PagedResult result) {
        pageNumber = result.getPaging().getPageNumber();
        if (pageNumber == 1) {
            // A new adapter drops every earlier row; later pages append to the current adapter.
            adapter = new NotificationListAdapter(activity);
        }
        for (int i = 0; i < result.getItems().size(); i++) {
            adapter.add((MessageBase) result.getItems().get(i));
        }
        // At most one footer is attached: any footer is removed, then this one is re-added only
        // while pages remain.
        if (historyList.getFooterViewsCount() > 0) {
            historyList.removeFooterView(footer);
        }
        // The spinner is reset before the footer may be re-added.
        footer.setLoading(false);
        if (!result.isLastPage()) {
            historyList.addFooterView(footer);
        }
        // The adapter tells no observer about new rows, so the list is given it again.
        int first = historyList.getFirstVisiblePosition();
        // Comes after addFooterView; before API 19 a footer had to be added before setAdapter.
        historyList.setAdapter(adapter);
        if (pageNumber > 1) {
            // Page 1 starts at the top; later pages keep the earlier scroll position.
            historyList.setSelection(first);
        }
    }

    /** A later page is loading: the footer shows its spinner. */
    public void showFooterLoading() {
        footer.setLoading(true);
    }

    public void setSendVisible(boolean visible) {
        sendVisible = visible;
        // GONE also frees the space the buttons took.
        int visibility = visible ? VISIBLE : GONE;
        findViewById(R.id.new_message_button).setVisibility(visibility);
        findViewById(R.id.scenarios_button).setVisibility(visibility);
    }

    public void enableContacts() {
        contactsEnabled = true;
        findViewById(R.id.groups_button).setEnabled(true);
    }

    public void showFeatures() {
        featuresPanel.setVisibility(VISIBLE);
    }

    /** True once the features panel is up, so the next Back leaves the screen. */
    public boolean isFeaturesShown() {
        return featuresPanel.getVisibility() == VISIBLE;
    }

    /** Yes opens the synchronization, No closes the dialog. */
    public void showConfirmation(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogActionListener2(this, 4))
                .setNegativeButton(android.R.string.no, new DialogActionListener2(this, 1))
                .show();
    }

    public boolean prepareMenu(Menu menu) {
        // The send items are hidden, while Groups stays shown but disabled until enableContacts.
        menu.findItem(R.id.new_message).setVisible(sendVisible);
        menu.findItem(R.id.scenarios).setVisible(sendVisible);
        menu.findItem(R.id.groups).setEnabled(contactsEnabled);
        // True lets the menu show.
        return true;
    }

    public boolean handleMenuItem(int itemId) {
        switch (itemId) {
            case R.id.refresh:
                // Reloads from page 1.
                controller.loadMessages(1, true);
                return true;
            case R.id.scenarios:
                controller.openScenarios();
                return true;
            case R.id.new_message:
                controller.openSelectGroups();
                return true;
            case R.id.groups:
                controller.openGroups();
                return true;
            case R.id.synchronization:
                controller.openSynchronization();
                return true;
            case R.id.ims_console:
                controller.openImsConsole();
                return true;
            case R.id.settings:
                controller.openUserSettings();
                return true;
            case R.id.privacy_policy:
                controller.openPrivacyPolicy();
                return true;
            case R.id.logout:
                controller.openLogin();
                return true;
            default:
                // False for the ids not handled here.
                return false;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Checked before adapter.getItem, because the footer's position is past the adapter's last
        // row.
        if (view == footer) {
            // A tap while a page loads does nothing, as the history's other navigation.
            if (!((MessagesHistoryActivity) activity).loading) {
                // With page 2 shown, this loads page 3.
                controller.loadMessages(pageNumber + 1, false);
            }
        } else {
            // No header rows are added, so the list position is the adapter index.
            controller.openMessageDetails(((MessageBase) adapter.getItem(position)).getMessageId());
        }
    }

    /** The features panel: Groups leaves the history, as the Back that brought the panel up would. */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_message_button:
                controller.openSelectGroups();
                break;
            case R.id.scenarios_button:
                controller.openScenarios();
                break;
            case R.id.groups_button:
                controller.openGroupsAndClose();
                break;
            default:
                // The only other button is the IMS console.
                controller.openImsConsole();
                break;
        }
    }
}
