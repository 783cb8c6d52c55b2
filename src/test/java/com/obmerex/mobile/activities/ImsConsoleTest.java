package com.obmerex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * The incident-management console as the dispatcher uses it: the list, its levels and order, the
 * search, a task's details with its pickers, responses and comments, and a new task sent with a
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class ImsConsoleTest extends Screens {

    @Before
    public void newestFirst() {
        // the console keeps its order for every level, across screens
        IMSConsoleActivity.sortField = "LastModified";
        IMSConsoleActivity.descending = true;
    }

    @Test
    public void theConsoleGroupsItemsDrillsDownSortsAndPages() {
        synchronized (server.store()) {
            for (int i = 1; i <= 20; i++) {
                Store.ImsItem task = new Store.ImsItem();
                task.id = "tk-90" + i;
                task.kind = "MobileTask";
                task.name = "Sweep " + i;
                task.priorityId = "pr-low";
                task.lastModified = Instant.parse("2024-01-02T10:00:00Z").plusSeconds(i);
                server.store().ims.put(task.id, task);
            }
        }
        ActivityController<IMSConsoleActivity> top = console();
        ListView list = list(top.get());
        List<String> rows = shown(list);
        assertEquals(List.of(day("2024-03-14T09:30:00Z"), "Prepare press statement", "Spring Storm Response",
                day("2024-03-12T11:20:00Z"), "Restock first-aid kits"), rows.subList(0, 5));
        assertEquals(List.of(day("2024-01-02T10:00:00Z"), "Sweep 20"), rows.subList(9, 11));
        assertEquals("More...", rows.get(rows.size() - 1));
        tap(list, "More...");
        await(() -> shown(list).size() == 30 && shown(list).get(29).equals("Sweep 1"));

        tap(list, "Spring Storm Response");
        ActivityController<IMSConsoleActivity> event = level(nextStarted(top.get()));
        assertEquals("Home | \u00bb | Spring Storm Response | \u00bb", text(event.get().findViewById(R.id.bread_crumbs)));
        assertEquals(List.of(day("2024-03-14T09:05:00Z"), "Basement flooding, Building A", "Power outage at Elm Street Depot"),
                shown(list(event.get())));
        tap(list(event.get()), "Power outage at Elm Street Depot");
        IMSConsoleActivity incident = level(nextStarted(event.get())).get();
        assertEquals("Home | \u00bb | Spring Storm Response | \u00bb | Power outage at Elm Street Depot | \u00bb",
                text(incident.findViewById(R.id.bread_crumbs)));
        assertTrue(shown(list(incident)).containsAll(List.of("Start backup generator", "Check refrigerated stock", "Notify night shift")));
        crumb(incident, "Spring Storm Response");
        assertTrue(incident.isFinishing());
        assertFalse(event.pause().resume().get().isFinishing());
        crumb(event.get(), "Home");
        assertTrue(event.get().isFinishing());
        assertFalse(top.pause().resume().get().isFinishing());

        shadowOf(top.get()).clickMenuItem(R.id.sort);
        await(() -> shown(list).get(0).equals("High"));
        assertEquals(List.of("High", "Spring Storm Response", "Prepare press statement", "Medium", "Restock first-aid kits",
                "Data Center Migration Weekend", "Low", "Sweep 9"), shown(list).subList(0, 8));
        tap(list, "More...");
        // the second page's low-priority items join the section the first page began
        await(() -> shown(list).size() == 28 && shown(list).get(27).equals("Annual Evacuation Drill"));
        shadowOf(top.get()).clickMenuItem(R.id.order);
        await(() -> shown(list).get(0).equals("Low"));
        assertEquals("Annual Evacuation Drill", shown(list).get(1));
    }

    @Test
    public void byPriorityEverySectionKeepsItsRowsAndAnEmptyLaterPageEndsTheList() {
        synchronized (server.store()) {
            // a priority that weighs as much as Medium, and tasks with no priority that fill a second page
            server.store().priorities.put("pr-moderate", new Store.Priority("pr-moderate", "Moderate", 2, 3, "Yellow", "FBC02D"));
            task("tk-9100", "Generator check", "pr-moderate");
            for (int i = 1; i <= 16; i++) {
                task("tk-92" + (10 + i), "Unsorted " + i, null);
            }
        }
        ActivityController<IMSConsoleActivity> top = console();
        ListView list = list(top.get());
        shadowOf(top.get()).clickMenuItem(R.id.sort);
        await(() -> shown(list).get(0).equals("High"));
        assertEquals(List.of("Medium", "Restock first-aid kits", "Data Center Migration Weekend", "Moderate", "Generator check"),
                shown(list).subList(3, 8));

        synchronized (server.store()) {   // closed meanwhile: the next page is empty
            server.store().ims.keySet().removeIf(id -> id.startsWith("tk-92"));
        }
        List<String> shownBefore = shown(list);
        tap(list, "More...");
        await(() -> !shown(list).contains("More..."));
        assertEquals(shownBefore.subList(0, shownBefore.size() - 1), shown(list));
    }

    @Test
    public void theResponsesListLoadsItsNextPageOnATap() {
        synchronized (server.store()) {
            for (int i = 1; i <= 20; i++) {
                server.store().gwbs.get("al-7008").add(new Store.Gwb("gw-95" + i, Instant.parse("2024-03-12T10:00:00Z").plusSeconds(i),
                        "Checked floor " + i, "n.karim", "SMS"));
            }
        }
        IMSDetailsActivity details = details("Restock first-aid kits");
        shadowOf(details).clickMenuItem(R.id.gwb);
        IMSGWBActivity responses = open(nextStarted(details));
        await(() -> shown(list(responses)).size() == 21);
        tap(list(responses), "More...");
        await(() -> shown(list(responses)).size() == 21 && shown(list(responses)).get(20).startsWith("n.karim via SMS | Checked floor 1 | "));
    }

    @Test
    public void aSearchShowsWhatMatchesOrTheEmptyResult() {
        IMSConsoleActivity console = console().get();
        shadowOf(console).clickMenuItem(R.id.search);
        IMSSearchActivity search = open(nextStarted(console));
        ((EditText) search.findViewById(R.id.filter)).setText("Building");
        for (int kind : new int[] {R.id.include_events, R.id.include_incidents, R.id.include_tasks}) {
            ((CheckBox) search.findViewById(kind)).setChecked(true);
        }
        search.findViewById(R.id.tags_button).performClick();
        tick(search, nextStarted(search), "Water");
        assertEquals("Water", texts(search, R.id.tags).get(0));
        search.findViewById(R.id.search_button).performClick();
        assertTrue(search.isFinishing());

        IMSConsoleActivity results = level(nextStarted(search)).get();
        assertEquals("Home | \u00bb | Search Results | \u00bb", text(results.findViewById(R.id.bread_crumbs)));
        // "Building" alone also finds the drill event; the Water tag leaves the flooding
        assertEquals(List.of(day("2024-03-14T09:05:00Z"), "Basement flooding, Building A"), shown(list(results)));

        shadowOf(results).clickMenuItem(R.id.search);
        IMSSearchActivity again = open(nextStarted(results));
        assertTrue(results.isFinishing());
        assertEquals(List.of("Building", "Water"), texts(again, R.id.filter, R.id.tags));
        ((EditText) again.findViewById(R.id.filter)).setText("volcano");
        again.findViewById(R.id.search_button).performClick();
        IMSConsoleActivity none = level(nextStarted(again)).get();
        assertEquals(View.GONE, list(none).getVisibility());
        assertEquals("No results found. | Search again", text(none.findViewById(R.id.notification)));
        none.findViewById(R.id.search_again).performClick();
        assertEquals("volcano", nextStarted(none).getStringExtra("FILTER"));
    }

    @Test
    public void aTasksDetailsAreChangedSavedAnsweredCommentedAndClosed() {
        IMSDetailsActivity details = details("Restock first-aid kits");
        assertEquals(List.of("Restock first-aid kits", "Refill the kits on every floor after the drill.", "Medium", "Open",
                "Riverside Clinic", "Medical"), texts(details, R.id.name, R.id.description, R.id.priority, R.id.status,
                R.id.location, R.id.tags));
        assertEquals(0xFFFBC02D, ((ColorDrawable) details.findViewById(R.id.color_indicator).getBackground()).getColor());
        details.findViewById(R.id.location_button).performClick();
        pickLocation(details, "Harbor Warehouse 3");
        details.findViewById(R.id.tags_button).performClick();
        tick(details, nextStarted(details), "Press");
        shadowOf(details).clickMenuItem(R.id.save);
        await(details::isFinishing);
        assertEquals("Item saved.", ShadowToast.getTextOfLatestToast());

        IMSDetailsActivity again = open(details.getIntent());
        await(() -> texts(again, R.id.location, R.id.tags).equals(List.of("Harbor Warehouse 3", "Medical, Press")));
        shadowOf(again).clickMenuItem(R.id.gwb);
        IMSGWBActivity responses = open(nextStarted(again));
        await(() -> shown(list(responses)).size() == 1);
        assertTrue(shown(list(responses)).get(0).startsWith("n.karim via Email | Order placed | "));

        shadowOf(again).clickMenuItem(R.id.comments);
        IMSCommentsActivity comments = open(nextStarted(again));
        settled();
        ((EditText) comments.findViewById(R.id.comment)).setText("Kits on floor 2 done");
        comments.findViewById(R.id.post_comment).performClick();
        await(() -> shown(list(comments)).size() == 1);
        assertTrue(shown(list(comments)).get(0).startsWith("dispatcher | Kits on floor 2 done | "));

        shadowOf(again).clickMenuItem(R.id.close);
        await(again::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        synchronized (server.store()) {
            assertEquals("Closed", server.store().ims.get("tk-3009").status);
        }
    }

    @Test
    public void thePickersAddLocationsAndTagsThatTheStandInKeeps() {
        IMSDetailsActivity details = details("Restock first-aid kits");
        details.findViewById(R.id.location_button).performClick();
        Intent request = nextStarted(details);
        IMSLocationsActivity locations = open(request);
        await(() -> shown(list(locations)).size() == 5);
        shadowOf(locations).clickMenuItem(R.id.new_location);
        answer("Loading Bay 7");
        await(locations::isFinishing);
        returnTo(details, request, locations);
        assertEquals("Loading Bay 7", texts(details, R.id.location).get(0));
        details.findViewById(R.id.location_button).performClick();
        IMSLocationsActivity reopened = open(nextStarted(details));
        await(() -> shown(list(reopened)).contains("Loading Bay 7"));

        details.findViewById(R.id.tags_button).performClick();
        request = nextStarted(details);
        IMSTagActivity tags = open(request);
        await(() -> shown(list(tags)).size() == 6);
        shadowOf(tags).clickMenuItem(R.id.new_location);
        answer("Generators");
        await(() -> shown(list(tags)).get(0).equals("Generators"));
        tags.findViewById(R.id.done_button).performClick();
        answer(null);
        returnTo(details, request, tags);
        assertEquals("Medical, Generators", texts(details, R.id.tags).get(0));
        details.findViewById(R.id.tags_button).performClick();
        IMSTagActivity tagsAgain = open(nextStarted(details));
        await(() -> shown(list(tagsAgain)).contains("Generators"));
    }

    @Test
    public void aNewTaskIsSentWithTheMessageAndTheComposeScreenEditsIt() {
        IMSConsoleActivity console = console().get();
        shadowOf(console).clickMenuItem(R.id.new_task);
        IMSNewTaskActivity form = open(nextStarted(console));
        await(() -> texts(form, R.id.priority).get(0).equals("Critical"));
        form.findViewById(R.id.location_button).performClick();
        pickLocation(form, "Elm Street Depot");
        form.findViewById(R.id.tags_button).performClick();
        tick(form, nextStarted(form), "Power");
        form.findViewById(R.id.priority_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        form.findViewById(R.id.associate_button).performClick();
        Intent associate = nextStarted(form);
        IMSConsoleActivity events = level(associate).get();
        tap(list(events), "Spring Storm Response");
        Intent drill = nextStarted(events);
        IMSConsoleActivity incidents = level(drill).get();
        tap(list(incidents), "Power outage at Elm Street Depot");
        returnTo(events, drill, incidents);
        returnTo(form, associate, events);
        List<String> task = List.of("Elm Street Depot", "Power", "High", "Power outage at Elm Street Depot");
        assertEquals(task, texts(form, R.id.location, R.id.tags, R.id.priority, R.id.associate_with));

        form.findViewById(R.id.done_button).performClick();
        SelectGroupsActivity groups = open(nextStarted(form));
        ListView groupList = groups.findViewById(R.id.groups_list);
        await(() -> groupList.getCount() > 0);
        groupList.getAdapter().getView(0, null, groupList).findViewById(R.id.group_checkbox).performClick();
        groups.findViewById(R.id.done_button).performClick();
        ActivityController<ComposeMessageActivity> compose = Robolectric.buildActivity(ComposeMessageActivity.class,
                nextStarted(groups)).setup();
        ((EditText) compose.get().findViewById(R.id.title_edit)).setText("Fuel delivery");
        ((EditText) compose.get().findViewById(R.id.text_edit)).setText("Bring diesel to the depot");

        compose.get().findViewById(R.id.ims_task_button).performClick();
        IMSNewTaskActivity edit = open(nextStarted(compose.get()));
        await(() -> texts(edit, R.id.location, R.id.tags, R.id.priority, R.id.associate_with).equals(task));
        edit.findViewById(R.id.priority_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        edit.findViewById(R.id.done_button).performClick();
        assertTrue(edit.isFinishing());
        assertNull(shadowOf(edit).getNextStartedActivity());
        compose.pause().resume().get().findViewById(R.id.send_button).performClick();
        nextStarted(compose.get());
        synchronized (server.store()) {
            Store.Message sent = server.store().messages.values().stream()
                    .filter(m -> m.draft().subject().equals("Fuel delivery")).findFirst().orElseThrow();
            Store.ImsItem item = server.store().childrenOf("in-2001").stream()
                    .filter(i -> i.name.equals("Fuel delivery")).findFirst().orElseThrow();
            assertEquals(List.of("MobileTask", "pr-low", "lo-depot", List.of("lb-power"), sent.id()),
                    List.of(item.kind, item.priorityId, item.locationId, item.labelIds, item.alertId));
        }
    }

    /** A top-level task of the stand-in, with a priority id or none. */
    private void task(String id, String name, String priority) {
        Store.ImsItem task = new Store.ImsItem();
        task.id = id;
        task.kind = "MobileTask";
        task.name = name;
        task.priorityId = priority;
        task.lastModified = Instant.parse("2024-01-03T10:00:00Z");
        server.store().ims.put(task.id, task);
    }

    /** The console that the history's menu opens, its first page shown. */
    private static ActivityController<IMSConsoleActivity> console() {
        MessagesHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.ims_console);
        return level(nextStarted(history));
    }

    /** The console level an implicit intent opens, resolved as the system would, once it shows its list. */
    private static ActivityController<IMSConsoleActivity> level(Intent intent) {
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        ActivityController<IMSConsoleActivity> level = Robolectric.buildActivity(IMSConsoleActivity.class,
                new Intent(intent).setClassName(target.packageName, target.name)).setup();
        await(() -> !shown(list(level.get())).isEmpty() || level.get().findViewById(R.id.notification).getVisibility() == View.VISIBLE);
        return level;
    }

    /** The details of a top-level task, opened from the console's list. */
    private static IMSDetailsActivity details(String task) {
        IMSConsoleActivity console = console().get();
        tap(list(console), task);
        IMSDetailsActivity details = open(nextStarted(console));
        await(() -> !texts(details, R.id.status).get(0).isEmpty());
        return details;
    }

    /** Picks a location in the picker the screen has just opened. */
    private static void pickLocation(Activity screen, String name) {
        Intent request = nextStarted(screen);
        IMSLocationsActivity picker = open(request);
        await(() -> shown(list(picker)).contains(name));
        tap(list(picker), name);
        returnTo(screen, request, picker);
    }

    /** Ticks tags in the tags picker the request opens, then Done and OK. */
    private static void tick(Activity screen, Intent request, String... tags) {
        IMSTagActivity picker = open(request);
        await(() -> !shown(list(picker)).isEmpty());
        for (String tag : tags) {
            tap(list(picker), tag);
        }
        picker.findViewById(R.id.done_button).performClick();
        answer(null);
        returnTo(screen, request, picker);
    }

    /** Hands a finished screen's result to the screen that asked for it. */
    private static void returnTo(Activity screen, Intent request, Activity done) {
        assertTrue(done.isFinishing());
        shadowOf(screen).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Answers the open dialog with OK, having typed the text into its box first when one is given. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(text);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog shows. */
    private static void settled() {
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static void tap(ListView list, String row) {
        int at = shown(list).indexOf(row);
        assertTrue(row + " in " + shown(list), at >= 0);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
    }

    private static void crumb(Activity level, String name) {
        ViewGroup crumbs = level.findViewById(R.id.bread_crumbs);
        for (int i = 0; i < crumbs.getChildCount(); i++) {
            if (text(crumbs.getChildAt(i)).equals(name)) {
                crumbs.getChildAt(i).performClick();
            }
        }
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.list);
    }

    /** The list's rows as they read. */
    private static List<String> shown(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    private static List<String> texts(Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(screen.findViewById(id)));
        }
        return texts;
    }

    /** A view's texts, joined by " | ". */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringJoiner texts = new StringJoiner(" | ");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts.toString();
    }

    /** A section header of the console by day. */
    private static String day(String instant) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(Date.from(Instant.parse(instant)));
    }
}
