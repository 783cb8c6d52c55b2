/*
 * Task console screen that lists Conversation items in sections, shows a breadcrumb trail, and
 * passes menu, dialog and list events to a ConsoleListener. showTasks takes paged results and
 * groups them by sortKey, either the short date of LastModified or the priority, into a
 * GroupedListAdapter of TaskAdapter sections, with a footer row that loads the next page when
 * tapped. This view only reads the sort key and order; the presenter changes them through
 * setSortKey and setDescending after a menu choice. setPresenter must run before events arrive,
 * and the presenter must be an Activity.
 */
package app.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;
import com.obmerex.mobile.activities.BaseActivity;

import app.adapter.GroupedListAdapter;
import app.contacts.Company;
import app.model.Conversation;
import app.model.Identity;
import app.model.PagedResult;
import app.presenters.ConsoleListener;
import app.presenters.Presenter;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public final class TaskListView
        extends ActivityView
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    ConsoleListener presenter;

    /**
     * Follows list selection through onItemSelected and onNothingSelected; it decides whether the
     * details item and the dialog entry appear.
     */
    Conversation selectedTask = null;

    /**
     * The current order as last set by setDescending; here it only labels the menu and dialog and
     * picks the opposite to request.
     */
    boolean descending;

    /**
     * Compared with "LastModified" and "weight", and any other value groups by priority. It has no
     * default, so setSortKey must run before showTasks, prepareMenu, showOptionsDialog or the sort
     * menu item.
     */
    String sortKey;

    /**
     * groupedAdapter replaces adapter on the list at the first showTasks call; adapter only gives
     * the list something to show before that.
     */
    TaskAdapter adapter;
    GroupedListAdapter groupedAdapter;

    final ListView taskList;

    /**
     * Number of the last page shown; a footer tap requests page + 1.
     */
    private long page;

    public TaskListView(final BaseActivity activity) {
        super(activity);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                      LinearLayout.LayoutParams.WRAP_CONTENT));

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.ims_console, this);
        }

        // Installs an empty adapter so the list is valid before the first results arrive.
        adapter = new TaskAdapter(activity);

        taskList = (ListView) this.findViewById(R.id.list);
        taskList.setAdapter(adapter);
        taskList.setOnItemClickListener(this);
        taskList.setOnItemSelectedListener(this);

        final View button = findViewById(R.id.search_again);
        button.setOnClickListener(new ViewActionListener(this, 0));
    }

    /**
     * Page 1, or the first call, rebuilds the sectioned adapter; later pages append. The first new
     * items that share the key of an existing section are merged into it, and the rest open new
     * sections (or join the shown one of the same key). sortKey must be set before this is
     * called; an empty later page adds nothing.
     */
    @SuppressWarnings("unchecked")
    public void showTasks(final PagedResult tasks) {
        // Recorded on every call, so the footer always asks for the page after the one just
        // received.
        page = tasks.getPaging().getPageNumber();

        final Vector items = tasks.getItems();

        // A new GroupedListAdapter drops all earlier sections, so page 1 acts as a full refresh.
        if ((groupedAdapter == null)
                ||
                (tasks.getPaging().getPageNumber() == 1)) {
            groupedAdapter = new GroupedListAdapter(_activity, sortKey);
            ((ListView) findViewById(R.id.list)).setAdapter(groupedAdapter);
        }

        // index of the last item appended to the section that is already shown
        int lastAppended = -1;

        // Example: if a section for one date is shown and the new page starts with three tasks of
        // that date followed by one of the next date, the three go into the existing TaskAdapter
        // and lastAppended becomes 2, so the loop below starts at index 3. If the key has no
        // section, lastAppended stays -1 and the loop starts at 0.
        if (groupedAdapter.sections.size() != 0 && items.size() != 0) {
            final Object key = sectionKey(groupKey((Conversation) items.get(0)));
            if (groupedAdapter.sections.containsKey(key)) {
                final TaskAdapter existingAdapter = (TaskAdapter) groupedAdapter.sections.get(key);
                // Item 0 produced the key, so it always passes the check and is added first.
                lastAppended = 0;
                for (int index = 0; index < items.size(); index++) {
                    final Conversation task = (Conversation) items.get(index);
                    if (!key.equals(sectionKey(groupKey(task)))) {
                        break;
                    }
                    existingAdapter.items.add(task);
                    lastAppended = index;
                }
            }
        }

        // sectionAdapter collects a run of items that share a key; it is handed to addSection when
        // the key changes, and once more after the loop.
        TaskAdapter sectionAdapter = null;
        Object section = null;
        for (int index = lastAppended + 1; index < items.size(); index++) {
            final Conversation task = (Conversation) items.get(index);
            // By date, keys are compared with equals. By weight, Identity names are compared, so
            // two different Identity objects with the same name share a section. The Company
            // fallback for "no priority" is an Identity too.
            if ((section == null)
                ||
                    (sortKey.equals("LastModified")
                     &&
                     !groupKey(task).equals(section))
                ||
                    ((sortKey.equals("weight"))
                     &&
                     !((Identity) section).getName().equals(((Identity) groupKey(task)).getName()))) {
                if (sectionAdapter != null) {
                    groupedAdapter.addSection(section, sectionAdapter);
                }
                section = groupKey(task);
                sectionAdapter = new TaskAdapter(_activity);
            }

            sectionAdapter.items.add(task);
        }

        // Adds the last open section, which the loop itself never closes.
        if (sectionAdapter != null) {
            groupedAdapter.addSection(section, sectionAdapter);
        }

        // The footer stays only while more pages exist and this page brought at least one item.
        groupedAdapter.setFooterShown(!(tasks.isLastPage() ||
                                        (items.size() == 0)));

        groupedAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the trail from scratch: a Home crumb, then each Conversation in order, each
     * followed by a separator text view. Home and every crumb except the last are drawn as
     * clickable links; Home uses ViewClickListener action 0, and the others close back to their
     * own task. Example: breadcrumbs [A, B] give Home (link), separator, A (link), separator, B
     * (plain), separator. A null or empty Vector leaves Home as plain text with one separator.
     */
    @SuppressWarnings("unchecked")
    public void updateBreadcrumbs(final Vector breadcrumbs) {
        final ViewGroup container = (LinearLayout) findViewById(R.id.bread_crumbs);
        container.removeAllViews();

        View tv;

        tv = createCrumb(_activity.getResources().getString(R.string.home),
                         breadcrumbs != null && breadcrumbs.size() > 0);

        if (breadcrumbs != null && breadcrumbs.size() > 0) {
            tv.setOnClickListener(new ViewClickListener(this, 0));
        }

        container.addView(tv);

        // A one-character separator text, used in every gap of the trail.
        final String join = new String(new char[]
                {(char) 187});

        tv = new TextView(_activity);
        ((TextView) tv).setPadding(0, 5, 0, 5);
        ((TextView) tv).setText(join);

        container.addView(tv);

        for (int index = 0; (breadcrumbs != null) && index < breadcrumbs.size(); index++) {
            final Conversation task = (Conversation) breadcrumbs.get(index);
            tv = createCrumb(task.getName(), index != breadcrumbs.size() - 1);
            if (index != breadcrumbs.size() - 1) {
                tv.setOnClickListener(new BreadcrumbClickListener(this, task));
            }

            container.addView(tv);

            tv = new TextView(_activity);
            ((TextView) tv).setPadding(0, 5, 0, 5);
            ((TextView) tv).setText(join);

            container.addView(tv);
        }
    }

    /**
     * The order and sort items are titled with the opposite of the current state, since that is
     * what a tap asks for; sortKey must not be null here.
     */
    public Boolean prepareMenu(final Menu menu) {
        menu.findItem(R.id.details).setVisible(selectedTask != null);
        menu.findItem(R.id.order).setTitle(descending
                                           ? R.string.ascending
                                           : R.string.descending);
        menu.findItem(R.id.sort).setTitle(sortKey.equals("LastModified")
                                          ? R.string.sort_priority
                                          : R.string.sort_modified);
        return Boolean.TRUE;
    }

    public String getSortKey() {
        return sortKey;
    }

    /**
     * Active crumbs get the link colour and an underline spanning the whole text; inactive ones
     * get the label colour and plain text.
     */
    private TextView createCrumb(String text, boolean active) {
    	TextView tv = new TextView(_activity);

        tv.setPadding(5, 5, 5, 5);

        if (active) {
        	tv.setTextColor(_activity.getResources().getColor(R.color.link_color));
        	SpannableString spanStr = new SpannableString(text);
        	spanStr.setSpan(new UnderlineSpan(), 0, spanStr.length(), 0);
        	tv.setText(spanStr);
        } else {
	        tv.setTextColor(_activity.getResources().getColor(R.color.label_color));
	        tv.setText(text);
        }

		return tv;
	}

    /**
     * The details item checks selectedTask again, since a selection can clear after the menu was
     * prepared. FALSE is returned for every id.
     */
    public Boolean handleMenuItem(final int itemId) {
        switch (itemId) {
            case R.id.search:
                presenter.openSearch();
                break;
            case R.id.refresh:
                presenter.loadPage(1, true);
                break;
            case R.id.new_task:
                presenter.openNewTask();
                break;
            case R.id.details:
                if (selectedTask != null) {
                    presenter.openDetails(selectedTask);
                }
                break;
            case R.id.settings:
                presenter.openSettings();
                break;
            case R.id.order:
                // Only requests the change; descending is updated later through setDescending.
                presenter.setDescending(!descending);
                break;
            case R.id.sort:
                // Only asks the presenter for the other key; sortKey itself changes later through
                // setSortKey. Any key other than "LastModified" switches to it.
                presenter.setSortField(sortKey.equals("LastModified")
                             ? "weight"
                             : "LastModified");
                break;
            default:
                // nothing
        }

        return Boolean.FALSE;
    }

    /**
     * By date the key is the short date of the contact timestamp, so tasks on the same day share a
     * section. Otherwise it is the task's Identity, or a placeholder Company for "no priority".
     */
    private Object groupKey(final Conversation task) {
        // A new placeholder Company is built on every call, so "no priority" keys are separate
        // objects, and showTasks and sectionKey match them by name.
        final Company company = new Company();
        company.setCompanyId("");
        company.setCompanyName(getResources().getString(R.string.no_priority));

        Object key = company;

        if (sortKey.equals("LastModified")) {
            // Uses the device's default locale and drops the time of day, so every task on one
            // calendar day gets the same string.
            key = DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(task.getLastModified().getMillis()));
        } else {
            if (task.getPriority() != null) {
                key = task.getPriority();
            }
        }
		return key;
    }

    /** The key GroupedListAdapter files a section under: the date, or the priority's name. */
    private static Object sectionKey(final Object groupKey) {
        return groupKey instanceof Identity ? ((Identity) groupKey).getName() : groupKey;
    }

    public boolean isDescending() {
        return descending;
    }

    public void onItemClick(final AdapterView parent,
                            final View view,
                            final int position,
                            final long id) {
        // With the footer shown, the last position is the footer row, which requests the next page
        // with false; any other row is read from the adapter as a Conversation and passed to
        // onItemSelected.
        if (groupedAdapter.isFooterShown() &&
            position == groupedAdapter.getCount() - 1) {
            presenter.loadPage((int) page + 1, false);
        } else {
            final Conversation task = (Conversation) parent.getAdapter().getItem(position);
            presenter.onItemSelected(task);
        }
    }

    public void onItemSelected(final AdapterView parent,
                               final View view,
                               final int position,
                               final long id) {
        // Null items and items that are not a Conversation clear the selection instead of being
        // cast.
        selectedTask = parent.getAdapter().getItem(position) == null ||
                !(parent.getAdapter().getItem(position) instanceof Conversation)
                       ? null
                       : (Conversation) parent.getAdapter().getItem(position);
    }
    public void onNothingSelected(final AdapterView view) {
        selectedTask = null;
    }

    public void handleContextItem(final MenuItem item) {
        final AdapterView.AdapterContextMenuInfo info =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        // The row comes from the long-pressed position in the list; every context item opens
        // details, whatever its id.
        final Conversation task = (Conversation) taskList.getItemAtPosition(info.position);

        presenter.openDetails(task);
    }

    /**
     * The context-menu registration casts the presenter to Activity, so it must be one.
     */
    public void setPresenter(final Presenter presenter) {
        this.presenter = (ConsoleListener) presenter;

        ((Activity) presenter).registerForContextMenu(taskList);
    }

    public void setSortKey(final String key) {
        sortKey = key;
    }

    public void setDescending(final boolean descending) {
        this.descending = descending;
    }

    public void showOptionsDialog() {
        // Entries are built as one comma-joined string and then split, giving 6 entries without a
        // selection and 7 with one; the labels follow prepareMenu's opposite-of-current wording.
        // DialogClickListener gets the same items array and action 2.
        final StringBuffer buf = new StringBuffer();
        if (selectedTask != null) {
            buf.append("Details...,");
        }
        buf.append("Search,")
           .append(descending
                   ? "Ascending order,"
                   : "Descending order,")
           .append(sortKey.equals("LastModified")
                   ? "Sort by priority,"
                   : "Sort by modified,")
           .append("Refresh,New task,Settings");
        final String menu = buf.toString();
        final String items[] = menu.split(",");
        final AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
        builder.setTitle(_activity.getString(R.string.menu_title));
        builder.setItems(items, new DialogClickListener(this, items, 2));
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void showNotification() {
        // Hides the list and shows the notification panel in its place.
        taskList.setVisibility(View.GONE);
        findViewById(R.id.notification).setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showNotification: the list is shown again and the empty-results panel hidden.
     */
    public void clearList() {
        taskList.setVisibility(View.VISIBLE);
        findViewById(R.id.notification).setVisibility(View.GONE);
    }
}
