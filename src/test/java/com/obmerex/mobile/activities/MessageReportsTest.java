package com.obmerex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obmerex.assurancenm.R;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/**
 * The message history and a message's reports, through the screens, against the stand-in: the
 * seed's msg-1001 (text devices, group 106), msg-1002 (responses) and msg-1003 (a conference).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageReportsTest extends Screens {

    /** What a list row shows, its texts joined by " | ". */
    private static String row(ListView list, int position) {
        // Builds the row's view fresh from the adapter, so the text reflects the adapter's data
        // rather than what is on screen.
        StringBuilder shown = new StringBuilder();
        texts(list.getAdapter().getView(position, null, list), shown);
        return shown.toString();
    }

    private static void texts(View view, StringBuilder shown) {
        // A hidden view hides its whole subtree, so return before visiting its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so a blank field adds no extra " | " to the joined string.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            shown.append(shown.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        // The loop condition also tests the type, so a plain view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    /** Taps a row; answers the screen it opens, if any. */
    private static Intent tap(Activity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // Null when the click started nothing, as the More row does.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** The details of the history's row at this position, loaded. */
    private MessageDetailsActivity details(MessagesHistoryActivity history, int position) {
        MessageDetailsActivity details = open(tap(history, list(history, R.id.history_list), position));
        // The details load in the background, and the subject stays empty until they arrive.
        await(() -> text(details, R.id.subject).length() > 0);
        return details;
    }

    /** Delivery statistics, opened from the details and loaded. */
    private static DeliveryStatisticsActivity statistics(MessageDetailsActivity details) {
        details.findViewById(R.id.delivery_statistics_button).performClick();
        DeliveryStatisticsActivity statistics = open(shadowOf(details).getNextStartedActivity());
        await(() -> list(statistics, R.id.delivery_stats_list).getCount() > 0);
        return statistics;
    }

    /** Stores msg-4000, the newest, with every seed message's deliveries; answers them. */
    private List<Store.Delivery> everyDeliveryInOneMessage() {
        List<Store.Delivery> all = new ArrayList<>();
        server.store().messages.values().forEach(m -> all.addAll(m.deliveries()));
        // Reuses msg-1003's draft and send time.
        copy("msg-1003", "msg-4000", server.store().messages.get("msg-1003").sentOn(), all);
        return all;
    }

    private ContactPointsStatisticsActivity points(Intent intent) {
        ContactPointsStatisticsActivity points = open(intent);
        await(() -> points.points.size() > 0);
        return points;
    }

    /** Stores a copy of a seed message under a new id and time, with these deliveries. */
    private void copy(String seedId, String id, Instant sentOn, List<Store.Delivery> deliveries) {
        // Holds the store's monitor so this put does not interleave with other code synchronized
        // on the same store.
        synchronized (server.store()) {
            Store.Message seed = server.store().messages.get(seedId);
            // Null deliveries keep the seed's. Reusing an existing id replaces that message in
            // place, which some tests use to change a seed.
            server.store().messages.put(id, new Store.Message(id, sentOn, seed.draft(), deliveries == null ? seed.deliveries() : deliveries));
        }
    }

    @Test
    public void theHistoryPagesNewestFirstAndRefreshShowsAMessageJustSent() {
        // Twenty copies one minute apart from 10:01 to 10:20, so msg-2020 is the newest.
        for (int i = 1; i <= 20; i++) {
            copy("msg-1001", "msg-" + (2000 + i), Instant.parse("2024-03-20T10:00:00Z").plusSeconds(60 * i), null);
        }
        MessagesHistoryActivity history = history();
        ListView list = list(history, R.id.history_list);

        // A page of 20 messages plus the More row.
        assertEquals(21, list.getCount());
        assertEquals("msg-2020", tap(history, list, 0).getStringExtra("MESSAGE_ID"));
        assertEquals("More...", row(list, 20));
        assertNull(tap(history, list, 20));
        await(() -> !history.loading);
        // Twenty copies plus the three seed messages make 23, all loaded, so no More row remains.
        assertEquals(23, list.getCount());
        assertEquals("Shift handover delayed | Handover moves to 07:30; join the bridge for the briefing. | 6:40 AM 3/18/24", row(list, 20));
        assertTrue(row(list, 22).startsWith("Network maintenance tonight"));

        copy("msg-1002", "msg-3000", Store.now(), null);
        shadowOf(history).clickMenuItem(R.id.refresh);
        await(() -> !history.loading);
        // The refresh drops back to one page: 24 messages make 20 rows plus More.
        assertEquals(21, list.getCount());
        assertTrue(row(list, 0).startsWith("Fire drill at 15:00"));
        assertEquals("msg-3000", tap(history, list, 0).getStringExtra("MESSAGE_ID"));
    }

    /** A second tap on More while its page loads does nothing; the page is added once. */
    @Test
    public void aSecondTapOnMoreWhileItLoadsDoesNothing() {
        for (int i = 1; i <= 20; i++) {
            copy("msg-1001", "msg-" + (2000 + i), Instant.parse("2024-03-20T10:00:00Z").plusSeconds(60 * i), null);
        }
        MessagesHistoryActivity history = history();
        ListView list = list(history, R.id.history_list);
        // Reload and wait, so the first page is in place before More is tapped.
        shadowOf(history).clickMenuItem(R.id.refresh);
        await(() -> !history.loading);
        // Stalls the server's next history call for half a second, so the second tap lands while
        // the page is loading.
        server.beforeNext("GetMessagesHistory", () -> LockSupport.parkNanos(500_000_000));
        tap(history, list, 20);
        tap(history, list, 20);
        await(() -> !history.loading);
        // The same 23 as in a single load. A second appended page would give more.
        assertEquals(23, list.getCount());
    }

    @Test
    public void theMainMenuReachesEveryScreen() {
        MessagesHistoryActivity history = history();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Gives the ACTION_VIEW intent for the privacy policy an activity to resolve to.
        shadowOf(history.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app.example/privacy-policy")), browser);
        Menu menu = new RoboMenu(history);
        history.onCreateOptionsMenu(menu);
        String[] opened = new String[menu.size()];
        for (int i = 0; i < menu.size(); i++) {
            assertTrue(menu.getItem(i).isVisible() && menu.getItem(i).isEnabled());
            history.onOptionsItemSelected(menu.getItem(i));
            await(() -> !history.loading);
            Intent next = shadowOf(history).getNextStartedActivity();
            // Records the class name from its last dot onwards, or the action for an intent with
            // no component. Null means the item started nothing, as refresh does.
            opened[i] = next == null ? null : next.getComponent() == null ? next.getAction()
                    : next.getComponent().getClassName().substring(next.getComponent().getClassName().lastIndexOf('.'));
        }
        // Expected in menu order.
        assertEquals(List.of("null", ".ScenariosActivity", ".SelectGroupsActivity", ".GroupsListActivity", ".SynchronizationActivity",
                "com.obmerex.mobile.intent.action.IMS_CONSOLE", ".UserSettingsActivity", Intent.ACTION_VIEW, ".LoginViewActivity"),
                Arrays.stream(opened).map(String::valueOf).toList());
    }

    /** A reload that fails says why and leaves New message working. */
    @Test
    public void aFailedLoadLeavesTheMenuWorking() {
        MessagesHistoryActivity history = history();
        // Makes the next history call fail. Its message must reach the alert.
        server.beforeNext("GetMessagesHistory", () -> { throw new IllegalStateException("history store down"); });
        shadowOf(history).clickMenuItem(R.id.refresh);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("history store down"));

        shadowOf(history).clickMenuItem(R.id.new_message);
        assertEquals(SelectGroupsActivity.class.getName(), nextStarted(history).getComponent().getClassName());
    }

    @Test
    public void theDetailsShowTheMessageAndItsChannelsAndRefreshReloadsThem() {
        // Row 1 is msg-1002.
        MessageDetailsActivity details = details(history(), 1);
        ListView rows = list(details, R.id.StatsList);

        assertEquals("Fire drill at 15:00", text(details, R.id.subject));
        assertEquals("Fire drill in Building A at 15:00. Reply when you reach the muster point.", text(details, R.id.body));
        assertEquals("Status | Processing", row(rows, 0));
        assertEquals("Voice | 1/2 | >", row(rows, 2));
        assertEquals("Text | 1/4 | >", row(rows, 3));
        assertEquals("Contact points | 2/6 | >", row(rows, 4));
        assertEquals("Responses | 2 | >", row(rows, 5));

        // Marks every delivery of msg-1002 Delivered, keeping its id and time, so the refresh
        // shows it finished.
        Store.Message sent = server.store().messages.get("msg-1002");
        List<Store.Delivery> done = sent.deliveries().stream()
                .map(x -> new Store.Delivery(x.recipient(), x.point(), x.channel(), "Delivered", x.response())).toList();
        copy("msg-1002", "msg-1002", sent.sentOn(), done);
        shadowOf(details).clickMenuItem(R.id.refresh);
        await(() -> row(list(details, R.id.StatsList), 0).equals("Status | Finished"));
        assertEquals("Voice | 2/2 | >", row(list(details, R.id.StatsList), 2));
        assertEquals("Text | 4/4 | >", row(list(details, R.id.StatsList), 3));
    }

    @Test
    public void aStatusOpensItsContactPoints() {
        MessageDetailsActivity details = details(history(), 1);
        DeliveryStatisticsActivity statistics = statistics(details);
        ListView rows = list(statistics, R.id.delivery_stats_list);

        // Each percentage is a share of that channel's points, e.g. 1 failed of 2 SMS points is
        // 50%.
        assertEquals(6, rows.getCount());
        assertEquals("Voice: Delivered | 50% (1/2)", row(rows, 0));
        assertEquals("SMS: Failed | 50% (1/2)", row(rows, 2));
        assertEquals("Email: Pending | 50% (1/2)", row(rows, 5));

        ContactPointsStatisticsActivity points = points(tap(statistics, rows, 2));
        // Opened for a single status, so there is no state to switch.
        assertEquals(View.GONE, points.findViewById(R.id.state_switcher_layout).getVisibility());
        ListView shown = list(points, R.id.contact_points_list);
        assertEquals(1, shown.getCount());
        assertTrue(row(shown, 0), row(shown, 0).contains(" | SMS: Failed | "));
    }

    /** BlackBerry (PIN) rows share the PIN total, as the other channels do theirs. */
    @Test
    public void pinRowsShowTheirShareOfThePinPoints() {
        MessageDetailsActivity details = details(history(), 2);
        DeliveryStatisticsActivity statistics = statistics(details);
        ListView rows = list(statistics, R.id.delivery_stats_list);

        assertEquals(5, rows.getCount());
        // Both PIN points are pending: 2/2, 100%.
        assertEquals("PIN: Pending | 100% (2/2)", row(rows, 4));
    }

    @Test
    public void contactPointsFilterByStateAndPageAtTheEnd() {
        // This must run before the history opens, so that msg-4000 is row 0.
        List<Store.Delivery> all = everyDeliveryInOneMessage();
        MessageDetailsActivity details = details(history(), 0);
        ContactPointsStatisticsActivity points = points(tap(details, list(details, R.id.StatsList), 4));
        ListView shown = list(points, R.id.contact_points_list);

        // Twenty points plus the More footer.
        assertEquals(21, shown.getCount());
        assertNull(shown.getItemAtPosition(20));   // the footer
        assertEquals("Dmitri Volkov | SMS: Failed | 7700900123 | 6:40 AM 3/18/24", row(shown, 0));
        tap(points, shown, 20);
        await(() -> points.points.size() > 20);
        assertEquals(25, shown.getCount());
        shadowOf(points).clickMenuItem(R.id.refresh);
        // A refresh returns to the first page.
        await(() -> shown.getCount() == 21);
        tap(points, shown, 20);
        await(() -> shown.getCount() == 25);

        String[] states = {"Delivered", "Pending", "Failed"};
        int[] buttons = {R.id.delivered_button, R.id.pending_button, R.id.failed_button};
        for (int i = 0; i < states.length; i++) {
            String state = states[i];
            points.findViewById(buttons[i]).performClick();
            // Each filter loads exactly the deliveries in that state across every seed message.
            await(() -> points.points.size() == all.stream().filter(x -> x.state().equals(state)).count());
            for (int p = 0; p < points.points.size(); p++) {
                assertTrue(row(shown, p).contains(": " + state + " | "));
            }
        }
        points.findViewById(R.id.all_button).performClick();
        // All returns to one page of 20.
        await(() -> points.points.size() == 20);
    }

    /** A second tap on More while its page loads, and coming back to the screen, keep each loaded contact point once. */
    @Test
    public void aSecondTapOnMoreAndComingBackKeepEachContactPointOnce() {
        List<Store.Delivery> all = everyDeliveryInOneMessage();
        MessageDetailsActivity details = details(history(), 0);
        ContactPointsStatisticsActivity points = points(tap(details, list(details, R.id.StatsList), 4));
        ListView shown = list(points, R.id.contact_points_list);
        // Stalls the next statistics call, so the second tap on More lands during the load.
        server.beforeNext("GetContactPointStatistics", () -> LockSupport.parkNanos(500_000_000));
        tap(points, shown, 20);
        tap(points, shown, 20);
        await(() -> points.points.size() > 20);
        assertEquals(all.size(), points.points.size());

        // Pausing and resuming must neither reload nor append the loaded points again.
        getInstrumentation().callActivityOnPause(points);
        getInstrumentation().callActivityOnResume(points);
        assertEquals(all.size(), points.points.size());
    }

    /** With msg-1001's one delivered point gone, the Delivered filter says there is none, also when its page comes from the cache. */
    @Test
    public void anEmptyFilterSaysSoEachTime() {
        Store.Message seed = server.store().messages.get("msg-1001");
        // Drops msg-1001's Delivered deliveries in place.
        copy("msg-1001", "msg-1001", seed.sentOn(), seed.deliveries().stream().filter(x -> !x.state().equals("Delivered")).toList());
        // Row 2 is msg-1001.
        MessageDetailsActivity details = details(history(), 2);
        ContactPointsStatisticsActivity points = points(tap(details, list(details, R.id.StatsList), 4));
        View empty = points.findViewById(R.id.empty_list);
        // The second round repeats the filter, whose page the header comment says comes from the
        // cache.
        for (int i = 0; i < 2; i++) {
            points.findViewById(R.id.delivered_button).performClick();
            await(() -> points.points.isEmpty());
            assertEquals(View.VISIBLE, empty.getVisibility());
            points.findViewById(R.id.all_button).performClick();
            // msg-1001 keeps 6 points once the delivered one is gone.
            await(() -> points.points.size() == 6);
            assertEquals(View.GONE, empty.getVisibility());
        }
    }

    @Test
    public void aResponseOpensTheContactPointsThatGaveIt() {
        MessageDetailsActivity details = details(history(), 1);
        GWBStatisticsActivity responses = open(tap(details, list(details, R.id.StatsList), 5));
        ListView rows = list(responses, R.id.list);

        assertEquals(2, rows.getCount());
        // Two points gave the first answer and none the second.
        assertEquals("At the muster point | 2 | >", row(rows, 0));
        assertEquals("Still inside | 0 | >", row(rows, 1));
        ContactPointsStatisticsActivity points = points(tap(responses, rows, 0));
        assertEquals(View.GONE, points.findViewById(R.id.state_switcher_layout).getVisibility());
        ListView shown = list(points, R.id.contact_points_list);
        assertEquals(2, shown.getCount());
        assertTrue(row(shown, 0).contains(": Delivered | "));
    }

    @Test
    public void theInfoShowsTheSenderTheConferenceAndTheResponses() {
        MessagesHistoryActivity history = history();
        MessageDetailsActivity details = details(history, 0);
        details.findViewById(R.id.header).performClick();
        MessageInfoActivity info = open(shadowOf(details).getNextStartedActivity());
        await(() -> text(info, R.id.name_textview).length() > 0);

        assertEquals("Shift handover delayed", text(info, R.id.subject_textview));
        assertEquals("Dana Whitfield | +1 555 0100 210 | dana.whitfield@rb.example",
                text(info, R.id.name_textview) + " | " + text(info, R.id.phone_textview) + " | " + text(info, R.id.email_textview));
        assertEquals("+1 555 0100 400 | 771205 | 4",
                text(info, R.id.conference_number_textview) + " | " + text(info, R.id.conference_id_textview) + " | " + text(info, R.id.joined_textview));
        // The conference message has no responses, so the response section is absent.
        assertNull(info.findViewById(R.id.gwb_container));

        details = details(history, 1);
        details.findViewById(R.id.header).performClick();
        MessageInfoActivity other = open(shadowOf(details).getNextStartedActivity());
        await(() -> text(other, R.id.name_textview).length() > 0);
        StringBuilder asked = new StringBuilder();
        texts(other.findViewById(R.id.gwb_items_container), asked);
        assertEquals("At the muster point | Still inside", asked.toString());
        // msg-1002 is no conference, so the conference section is absent.
        assertNull(other.findViewById(R.id.conference_container));
    }
}
