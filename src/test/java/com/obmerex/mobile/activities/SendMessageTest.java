package com.obmerex.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.media.session.AppHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.model.MessageBase;

import com.obmerex.assurancenm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

/**
 * Sending a message: groups and members, the addressees summary and the limit, the compose screen
 * with its option screens, the send, and a message started from a scenario.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest extends Screens {

    // The groups by name: 0 Executive Team (104), 1 Facilities Maintenance (103), 2 Field Response
    // Team (105), 4 IT On-Call (106), 6 Operations Center (101).

    @Test
    public void groupsAreSearchedChosenWholeOrInPartAndSynchronizedFromTheScreen() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        ListView list = groups.findViewById(R.id.groups_list);
        // Row 6 is Operations Center (101); clicking its checkbox chooses the whole group.
        check(list, 6);
        assertEquals("1", text(groups, R.id.selected_count_textview));
        // opening the whole group's members and backing out leaves it chosen
        list.performItemClick(row(list, 6), 6, 0);
        Intent opened = shadowOf(groups).getNextStartedActivityForResult().intent;
        // The same start is also queued with the plain starts; taking it off here keeps a later
        // nextStarted(groups) from returning the members screen.
        shadowOf(groups).getNextStartedActivity();
        ContactsLookupActivity members = open(opened);
        await(() -> members.contacts.size() > 0);
        members.onBackPressed();
        // Hands the members screen's result back, as the system would when it finishes.
        shadowOf(groups).receiveResult(opened, shadowOf(members).getResultCode(), null);
        assertTrue(((CheckBox) row(list, 6).findViewById(R.id.group_checkbox)).isChecked());

        // Facilities Maintenance (103), with its first two members picked.
        pickMembers(groups, 1, 0, 1);
        View partial = row(list, 1);
        assertTrue(((CheckBox) partial.findViewById(R.id.group_checkbox)).isChecked());
        // A group chosen in part shows how many of its members are picked.
        assertEquals(View.VISIBLE, partial.findViewById(R.id.selected_count_label).getVisibility());
        assertEquals("(2)", text(partial, R.id.selected_count_label));
        // The total counts chosen groups, not people: Operations Center and Facilities Maintenance
        // make 2.
        assertEquals("2", text(groups, R.id.selected_count_textview));

        // Selected only is a toggle: the first press shows the 2 chosen groups, the second all 8
        // again.
        shadowOf(groups).clickMenuItem(R.id.selected_only);
        await(() -> groups.groups.size() == 2);
        shadowOf(groups).clickMenuItem(R.id.selected_only);
        await(() -> groups.groups.size() == 8);
        ((EditText) groups.findViewById(R.id.edt_searchbar)).setText("team");
        // "team" finds Executive Team and Field Response Team, so the filter ignores case.
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) groups.findViewById(R.id.edt_searchbar)).setText("");
        assertEquals(8, list.getAdapter().getCount());

        check(list, 1);
        // Unchecking a group chosen in part asks first; Yes clears it and the total drops back to
        // 1.
        assertEquals(groups.getString(R.string.uncheck_request), answer(DialogInterface.BUTTON_POSITIVE));
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.group_checkbox)).isChecked());
        assertEquals("1", text(groups, R.id.selected_count_textview));

        groups.findViewById(R.id.sync_button).performClick();
        Intent syncing = shadowOf(groups).getNextStartedActivityForResult().intent;
        SynchronizationActivity sync = open(syncing);
        await(() -> sync.findViewById(R.id.contacts_done).getVisibility() == View.VISIBLE);
        sync.findViewById(R.id.ok_button).performClick();
        shadowOf(groups).receiveResult(syncing, shadowOf(sync).getResultCode(), null);
        // The rows are reloaded after the synchronization, so this waits for the icon rather than
        // reading it at once.
        await(() -> shadowOf(((ImageView) row(list, 6).findViewById(R.id.link)).getDrawable())
                .getCreatedFromResId() == R.drawable.sync_success);
        assertTrue(((CheckBox) row(list, 6).findViewById(R.id.group_checkbox)).isChecked());
    }

    @Test
    public void overTheLimitTheServiceDecidesWhetherTheUserGoesOn() {
        SelectGroupsActivity groups = newMessage("field.lead", "Compass#9");
        ListView list = groups.findViewById(R.id.groups_list);
        check(list, 6);
        // Operations Center and Field Response Team together make 9 recipients, over field.lead's
        // limit of 5.
        check(list, 2);
        groups.findViewById(R.id.done_button).performClick();
        // A ProgressDialog is also an AlertDialog, so this waits until the latest dialog is the
        // service's answer.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("You selected more than your limit of 5 recipients. Send anyway?", answer(DialogInterface.BUTTON_POSITIVE));
        ComposeMessageActivity compose = open(nextStarted(groups));
        assertTrue(text(compose, R.id.summary_label).startsWith("Recipients: 9 "));

        synchronized (server.store()) {
            // With this limit, Done shows limit_error and starts nothing.
            server.store().users.get("field.lead").limit = new Store.Limit(5, false, "More than 5 recipients selected.");
        }
        groups.findViewById(R.id.done_button).performClick();
        await(() -> groups.getString(R.string.limit_error).equals(ShadowToast.getTextOfLatestToast()));
        // The first compose start was already taken by nextStarted, so any start here is a new
        // one.
        assertNull(shadowOf(groups).getNextStartedActivity());
    }

    @Test
    public void eachOptionScreenKeepsItsChoicesAndTheComposeScreenShowsThem() {
        synchronized (server.store()) {
            // A limit of 2 responses: the add button is disabled once two exist and enabled again
            // after one is deleted.
            server.store().users.get("dispatcher").maxGwbResponses = 2;
        }
        ActivityController<ComposeMessageActivity> compose = compose(6);
        ComposeMessageActivity screen = compose.get();
        ((EditText) screen.findViewById(R.id.title_edit)).setText("Water main break");

        devices(compose, "Voice - Mobile Phone", "Text - SMS");
        SpecifyDevicesActivity devices = option(screen, R.id.devices_button);
        assertTrue(((CompoundButton) devices.findViewById(R.id.custom_radio)).isChecked());
        ListView rows = devices.findViewById(R.id.devices_list);
        assertTrue(((CheckBox) row(rows, 0).findViewById(R.id.check_box)).isChecked());
        assertFalse(((CheckBox) row(rows, 1).findViewById(R.id.check_box)).isChecked());
        assertEquals("Text - SMS", text(row(rows, 3), R.id.device_label));
        assertTrue(((CheckBox) row(rows, 3).findViewById(R.id.check_box)).isChecked());

        ConferenceFeatureActivity conference = option(screen, R.id.conference_button);
        ((CheckBox) conference.findViewById(R.id.bridge_checkbox)).performClick();
        conference.findViewById(R.id.external_radio).performClick();
        ((EditText) conference.findViewById(R.id.conference_phone_edit)).setText("5550100777");
        ((EditText) conference.findViewById(R.id.conference_id_edit)).setText("12345");
        conference.findViewById(R.id.done_button).performClick();
        // The option screens are opened directly rather than for a result, so pausing and resuming
        // the compose screen stands for the return to it.
        compose.pause().resume();
        conference = option(screen, R.id.conference_button);
        assertTrue(((CompoundButton) conference.findViewById(R.id.external_radio)).isChecked());
        assertEquals("5550100777", text(conference, R.id.conference_phone_edit));
        assertEquals("12345", text(conference, R.id.conference_id_edit));

        GWBDetailsActivity gwb = responses(compose, "On my way", "Cannot come");
        assertFalse(gwb.findViewById(R.id.add_response_button).isEnabled());
        gwb = option(screen, R.id.gwb_button);
        ListView answers = gwb.findViewById(R.id.gwb_list);
        // Row 1, "Cannot come", is renamed "Delayed".
        answers.performItemClick(row(answers, 1), 1, 1);
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("Delayed");
        answer(DialogInterface.BUTTON_POSITIVE);
        answers.performItemClick(row(answers, 0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();   // the box takes the focus and the keyboard comes up
        keyboard().hideSoftInputFromWindow(null, 0);   // the user puts it away, then cancels
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the edit must not bring the keyboard back up.
        assertFalse("keyboard left up", shadowOf(keyboard()).isSoftInputVisible());
        answers.performItemClick(row(answers, 0), 0, 0);
        // Neutral deletes row 0, "On my way", leaving only "Delayed".
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(gwb.findViewById(R.id.add_response_button).isEnabled());
        gwb.findViewById(R.id.done_button).performClick();
        compose.pause().resume();
        assertEquals("Delayed", ((ListView) option(screen, R.id.gwb_button).findViewById(R.id.gwb_list)).getAdapter().getItem(0));

        SenderDetailsActivity sender = sender(compose, "", "");
        // An empty name is refused at Done with a toast, before the email is checked.
        assertEquals(sender.getString(R.string.sender_name_required), ShadowToast.getTextOfLatestToast());
        ((EditText) sender.findViewById(R.id.sender_name_edit)).setText("Night Desk");
        ((EditText) sender.findViewById(R.id.email_edit)).setText("night.desk@");
        sender.findViewById(R.id.done_button).performClick();
        // "night.desk@" fails the format check; the screen stays open.
        assertEquals(sender.getString(R.string.wrong_email_format), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(sender.isFinishing());
        sender = sender(compose, "Night Desk", "night.desk@rb.example");
        assertTrue(sender.isFinishing());
        assertEquals("night.desk@rb.example", text(option(screen, R.id.sender_button), R.id.email_edit));

        assertEquals("Water main break", text(screen, R.id.title_edit));
        assertEquals("Devices: Chosen devices", text(screen, R.id.devices_button));
        assertEquals("Conference: On", text(screen, R.id.conference_button));
        // One response is left after the deletion.
        assertEquals("Get Word Back: 1 responses", text(screen, R.id.gwb_button));
        assertEquals("Sender: Night Desk", text(screen, R.id.sender_button));
    }

    @Test
    public void theSendCarriesEveryChoiceAndTheHistoryShowsItOnTop() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        check((ListView) groups.findViewById(R.id.groups_list), 6);
        pickMembers(groups, 1, 0, 1);
        ActivityController<ComposeMessageActivity> compose = next(groups);
        ComposeMessageActivity screen = compose.get();
        ((EditText) screen.findViewById(R.id.title_edit)).setText("Water main break");
        ((EditText) screen.findViewById(R.id.text_edit)).setText("Avoid Elm Street until noon.");
        devices(compose, "Voice - Mobile Phone", "Text - SMS");
        ConferenceFeatureActivity conference = option(screen, R.id.conference_button);
        ((CheckBox) conference.findViewById(R.id.bridge_checkbox)).performClick();
        conference.findViewById(R.id.done_button).performClick();
        compose.pause().resume();
        responses(compose, "On my way", "Cannot come");
        sender(compose, "Night Desk", "night.desk@rb.example");

        screen.findViewById(R.id.send_button).performClick();
        MessagesHistoryActivity history = open(nextStarted(screen));

        Store.Draft sent;
        synchronized (server.store()) {
            // The send is stored under "msg-1004", the id every send test in this class reads.
            sent = server.store().messages.get("msg-1004").draft();
        }
        assertEquals("Water main break", sent.subject());
        assertEquals("Avoid Elm Street until noon.", sent.text());
        // Device labels are sent without their kind: "Voice - Mobile Phone" goes as "Mobile
        // Phone", "Text - SMS" as "SMS".
        assertEquals(new Store.Devices(false, false, true, List.of("Mobile Phone"), List.of("SMS")), sent.devices());
        // The phone and ID are not typed here; only the bridge box was ticked, so the account's
        // values are sent.
        assertEquals(new Store.Conference("15550100400", "771205", true, true, true), sent.conference());
        assertEquals(List.of("On my way", "Cannot come"), sent.responses());
        assertEquals("Night Desk", sent.senderName());
        assertEquals("night.desk@rb.example", sent.senderEmail());
        // Only the whole group goes as a group id.
        assertEquals(List.of(101L), sent.groupIds());
        // The group chosen in part goes as its two picked members.
        assertEquals(List.of(2006L, 2007L), sent.recipientIds());
        // The history reloads after the send; its first row is read only once that is done.
        await(() -> !history.loading);
        MessageBase top = (MessageBase) ((ListView) history.findViewById(R.id.history_list)).getAdapter().getItem(0);
        assertEquals("msg-1004", top.getMessageId());
        assertEquals("Water main break", top.getSubject());
    }

    /** The scenarios screen with 28 scenarios stored, its first page of 20 shown. */
    private ScenariosActivity scenarios() {
        synchronized (server.store()) {
            // Ids 10 to 34 add 25 drills to the 3 stored scenarios, 28 in all, each with scenario
            // 3's draft.
            for (long id = 10; id < 35; id++) {
                server.store().scenarios.put(id, new Store.Scenario(id, "Drill " + id, "Drill", server.store().scenarios.get(3L).draft()));
            }
        }
        MessagesHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.scenarios);
        ScenariosActivity scenarios = open(nextStarted(history));
        await(() -> scenarios.scenarios.size() == 20);
        return scenarios;
    }

    /** A second tap on More while its page loads does nothing; the page is added once. */
    @Test
    public void aSecondTapOnMoreScenariosWhileItLoadsDoesNothing() {
        ScenariosActivity scenarios = scenarios();
        ListView list = scenarios.findViewById(R.id.scenario_list);
        // Delays the next page by half a second so the second tap lands while it loads.
        server.beforeNext("GetScenarios", () -> LockSupport.parkNanos(500_000_000));
        // Position 20 is the More row that follows the first 20 scenarios.
        list.performItemClick(null, 20, 0);
        list.performItemClick(null, 20, 0);
        await(() -> scenarios.scenarios.size() > 20);
        // 28 means the page was added once and the More row is gone.
        assertEquals(28, list.getAdapter().getCount());
    }

    @Test
    public void aScenarioStartsAMessageWithItsTextAndGroups() {
        ScenariosActivity scenarios = scenarios();
        ListView list = scenarios.findViewById(R.id.scenario_list);
        // 20 scenarios plus the More row.
        assertEquals(21, list.getAdapter().getCount());
        list.performItemClick(null, 20, 0);
        await(() -> list.getAdapter().getCount() == 28);

        row(list, 1).findViewById(R.id.scenario_details_button).performClick();
        ScenarioDetailsActivity details = open(nextStarted(scenarios));
        assertEquals("IT outage", text(details, R.id.scenario_details_name));
        assertEquals("Core network down", text(details, R.id.scenario_details_description));

        list.performItemClick(row(list, 1), 1, 0);
        SelectGroupsActivity groups = open(nextStarted(scenarios));
        await(() -> groups.groups.size() == 8);
        // Row 4 is IT On-Call (106), chosen by the scenario.
        assertTrue(((CheckBox) row((ListView) groups.findViewById(R.id.groups_list), 4).findViewById(R.id.group_checkbox)).isChecked());
        ComposeMessageActivity compose = next(groups).get();
        assertTrue(text(compose, R.id.summary_label).startsWith("Recipients: 5 "));
        assertEquals("Network outage", text(compose, R.id.title_edit));
        assertEquals("The core network is down. Use the bridge for updates.", text(compose, R.id.text_edit));
        compose.findViewById(R.id.send_button).performClick();
        nextStarted(compose);
        synchronized (server.store()) {
            assertEquals(List.of(106L), server.store().messages.get("msg-1004").draft().groupIds());
            assertEquals(List.of(2001L), server.store().messages.get("msg-1004").draft().recipientIds());
        }
    }

    /** The conference screen shows a scenario's own bridge, ID and choices, not the account's, and sends them. */
    @Test
    public void aScenariosConferenceIsShownAndSentAsTheScenarioHasIt() {
        // The account's bridge has both flags turned off, so the boxes found ticked at the
        // conference screen can only come from the scenario.
        synchronized (server.store()) {
            Store.User dispatcher = server.store().users.get("dispatcher");
            Store.Bridge bridge = dispatcher.internalBridge;
            dispatcher.internalBridge = new Store.Bridge(bridge.defaultPhone(), bridge.selectedIndex(), false, false, bridge.conferenceIds());
        }
        MessagesHistoryActivity history = history();
        shadowOf(history).clickMenuItem(R.id.scenarios);
        ScenariosActivity scenarios = open(nextStarted(history));
        ListView list = scenarios.findViewById(R.id.scenario_list);
        // Only the 3 stored scenarios, fitting on one page.
        await(() -> scenarios.scenarios.size() == 3);
        list.performItemClick(row(list, 1), 1, 0);
        SelectGroupsActivity groups = open(nextStarted(scenarios));
        await(() -> groups.groups.size() == 8);
        ActivityController<ComposeMessageActivity> compose = next(groups);

        ConferenceFeatureActivity conference = option(compose.get(), R.id.conference_button);
        // The scenario's ID, not the account's "771205" sent in
        // theSendCarriesEveryChoiceAndTheHistoryShowsItOnTop.
        assertEquals("771204", ((Spinner) conference.findViewById(R.id.conference_id_spinner)).getSelectedItem());
        assertTrue(((CheckBox) conference.findViewById(R.id.snd_id_chk)).isChecked());
        assertTrue(((CheckBox) conference.findViewById(R.id.snd_number_chk)).isChecked());
        conference.findViewById(R.id.done_button).performClick();
        compose.pause().resume().get().findViewById(R.id.send_button).performClick();
        nextStarted(compose.get());
        synchronized (server.store()) {
            assertEquals(new Store.Conference("15550100400", "771204", true, true, true),
                    server.store().messages.get("msg-1004").draft().conference());
        }
    }

    @Test
    public void errorsOnNextAndSendLeaveTheUserAbleToGoOn() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        check((ListView) groups.findViewById(R.id.groups_list), 6);
        ComposeMessageActivity compose = next(groups).get();
        // Only the next SendMessage fails; the retry below reaches the server.
        server.beforeNext("SendMessage", () -> {
            throw new IllegalStateException("busy");
        });
        compose.findViewById(R.id.send_button).performClick();
        await(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("busy"));
        compose.findViewById(R.id.send_button).performClick();
        assertEquals(MessagesHistoryActivity.class.getName(), nextStarted(compose).getComponent().getClassName());

        // The groups screen is still open under the history, so its Done is the next call made
        // with the expired session.
        server.expireSessions();
        groups.findViewById(R.id.done_button).performClick();
        await(() -> groups.getString(R.string.session_expired).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    /** Once the search is cleared, Show Selected and Show All load the whole group again. */
    @Test
    public void aClearedMemberSearchNarrowsNoLaterLoad() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        ListView list = groups.findViewById(R.id.groups_list);
        list.performItemClick(row(list, 4), 4, 0);
        ContactsLookupActivity lookup = open(shadowOf(groups).getNextStartedActivityForResult().intent);
        await(() -> lookup.contacts.size() == 4);
        // Two of IT On-Call's 4 members are picked before searching.
        row((ListView) lookup.findViewById(R.id.contacts_list), 0).findViewById(R.id.contact_checkbox).performClick();
        row((ListView) lookup.findViewById(R.id.contacts_list), 1).findViewById(R.id.contact_checkbox).performClick();
        EditText search = lookup.findViewById(R.id.edt_searchbar);
        search.setText("julia");
        search.setText("");
        shadowOf(lookup).clickMenuItem(R.id.selected_only);
        // After the cleared search, Show Selected finds both picks and Show All all 4.
        await(() -> lookup.contacts.size() == 2);
        shadowOf(lookup).clickMenuItem(R.id.selected_only);
        await(() -> lookup.contacts.size() == 4);
    }

    /** The device's copy of more than a page of groups lists them in their order. */
    @Test
    public void theDevicesCopyListsItsPagesInOrder() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        // Added after the screen loaded, so only the synchronization below brings the zones to the
        // device.
        addZones(true);
        groups.findViewById(R.id.sync_button).performClick();
        SynchronizationActivity sync = open(shadowOf(groups).getNextStartedActivityForResult().intent);
        await(() -> sync.findViewById(R.id.ok_button).isEnabled());
        sync.findViewById(R.id.ok_button).performClick();
        // A new groups screen from the same intent, listing the device's copy: 22, the 17 zones
        // and 5 others.
        SelectGroupsActivity local = open(groups.getIntent());
        await(() -> local.groups.size() == 22);   // pages of 20: 20 + 2
        ListView list = local.findViewById(R.id.groups_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            names.add(text(list.getAdapter().getView(i, null, list), R.id.GroupName));
        }
        // The names equal their sorted copy, so the second page follows the first.
        assertEquals(names.stream().sorted().toList(), names);
    }

    /** A search that finds nothing, of groups or of a group's members, ends its progress. */
    @Test
    public void aSearchThatFindsNothingEndsItsProgress() {
        // No group or member matches this query.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Nobody");
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        groups.onNewIntent(search);
        await(() -> groups.getString(R.string.empty_search).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown());

        ListView list = groups.findViewById(R.id.groups_list);
        list.performItemClick(row(list, 4), 4, 0);
        ContactsLookupActivity lookup = open(shadowOf(groups).getNextStartedActivityForResult().intent);
        // Waits for the members' own load to end, so the check after the search is not about that
        // progress.
        await(() -> lookup.contacts.size() == 4 && !progressShown());
        // Clears the groups screen's toast, which would otherwise satisfy the next wait at once.
        ShadowToast.reset();
        lookup.onNewIntent(search);
        await(() -> lookup.getString(R.string.empty_search).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progressShown());
    }

    /** Offline, the MENU key's Work online and Refresh ask first; Yes goes online, to the login. */
    @Test
    public void offlineTheMenuAsksToGoOnlineAndYesLeadsToTheLogin() {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        // Synchronized first so there is a device copy to work offline with.
        groups.findViewById(R.id.sync_button).performClick();
        SynchronizationActivity sync = open(shadowOf(groups).getNextStartedActivityForResult().intent);
        await(() -> sync.findViewById(R.id.ok_button).isEnabled());
        sync.findViewById(R.id.ok_button).performClick();
        menu(groups, 3);   // Work offline
        assertTrue(AppHelper.offline);
        SelectGroupsActivity offline = open(groups.getIntent());
        await(() -> offline.groups.size() == 5);

        menu(offline, 3);   // Work online
        // No keeps the app offline.
        assertEquals(offline.getString(R.string.online_message), answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(AppHelper.offline);
        menu(offline, 0);   // Show All Groups
        // Show All Groups offline first asks about working offline, then about going online; Yes
        // to both goes online.
        assertEquals(offline.getString(R.string.work_offline_message), answer(DialogInterface.BUTTON_POSITIVE));
        assertEquals(offline.getString(R.string.online_message), answer(DialogInterface.BUTTON_POSITIVE));
        assertFalse(AppHelper.offline);
        assertEquals(LoginViewActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- the user's steps

    /** Logs in and chooses New message from the history's menu; the groups are listed. */
    private static SelectGroupsActivity newMessage(String user, String password) {
        MessagesHistoryActivity history = open(nextStarted(logIn(user, password, false)));
        await(() -> !history.loading);
        shadowOf(history).clickMenuItem(R.id.new_message);
        SelectGroupsActivity groups = open(nextStarted(history));
        await(() -> groups.groups.size() == 8);
        return groups;
    }

    /** A new message to one whole group, at its compose screen. */
    private static ActivityController<ComposeMessageActivity> compose(int group) {
        SelectGroupsActivity groups = newMessage("dispatcher", "Relay-2024");
        check((ListView) groups.findViewById(R.id.groups_list), group);
        return next(groups);
    }

    /** Next, and the compose screen it opens. */
    private static ActivityController<ComposeMessageActivity> next(SelectGroupsActivity groups) {
        groups.findViewById(R.id.done_button).performClick();
        // Built from the started intent rather than through open, so the caller can pause and
        // resume it.
        return Robolectric.buildActivity(ComposeMessageActivity.class, nextStarted(groups)).setup();
    }

    private static void check(ListView list, int position) {
        // The checkbox, not the row: clicking the row opens the group's members.
        row(list, position).findViewById(R.id.group_checkbox).performClick();
    }

    /** Opens a group and picks members by their rows; Done returns to the groups. */
    private static void pickMembers(SelectGroupsActivity groups, int group, int... members) {
        ListView list = groups.findViewById(R.id.groups_list);
        list.performItemClick(row(list, group), group, 0);
        Intent picking = shadowOf(groups).getNextStartedActivityForResult().intent;
        // Removes the same start from the plain queue, as in
        // groupsAreSearchedChosenWholeOrInPartAndSynchronizedFromTheScreen.
        shadowOf(groups).getNextStartedActivity();
        ContactsLookupActivity lookup = open(picking);
        await(() -> lookup.contacts.size() > 0);
        for (int member : members) {
            row((ListView) lookup.findViewById(R.id.contacts_list), member).findViewById(R.id.contact_checkbox).performClick();
        }
        lookup.findViewById(R.id.done_button).performClick();
        shadowOf(groups).receiveResult(picking, shadowOf(lookup).getResultCode(), null);
    }

    /** Chooses devices by their labels; Done returns to the compose screen. */
    private static void devices(ActivityController<ComposeMessageActivity> compose, String... labels) {
        SpecifyDevicesActivity devices = option(compose.get(), R.id.devices_button);
        devices.findViewById(R.id.custom_radio).performClick();
        ListView list = devices.findViewById(R.id.devices_list);
        List<String> chosen = List.of(labels);
        // Every row is compared with the wanted labels; a label matching no row is skipped.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            if (chosen.contains(text(row(list, position), R.id.device_label))) {
                list.performItemClick(row(list, position), position, 0);
            }
        }
        devices.findViewById(R.id.done_button).performClick();
        compose.pause().resume();
    }

    private static GWBDetailsActivity responses(ActivityController<ComposeMessageActivity> compose, String... texts) {
        GWBDetailsActivity gwb = option(compose.get(), R.id.gwb_button);
        for (String text : texts) {
            gwb.findViewById(R.id.add_response_button).performClick();
            ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(text);
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        gwb.findViewById(R.id.done_button).performClick();
        compose.pause().resume();
        return gwb;
    }

    private static SenderDetailsActivity sender(ActivityController<ComposeMessageActivity> compose, String name, String email) {
        SenderDetailsActivity sender = option(compose.get(), R.id.sender_button);
        ((EditText) sender.findViewById(R.id.sender_name_edit)).setText(name);
        ((EditText) sender.findViewById(R.id.email_edit)).setText(email);
        sender.findViewById(R.id.done_button).performClick();
        compose.pause().resume();
        return sender;
    }

    /** Presses an option button of the compose screen and opens the screen it starts. */
    private static <T extends Activity> T option(ComposeMessageActivity compose, int button) {
        compose.findViewById(button).performClick();
        return open(nextStarted(compose));
    }

    /** Presses the MENU key and chooses the item at this position. */
    private static void menu(SelectGroupsActivity groups, int item) {
        // The MENU key shows the menu as a list dialog; item is a position in that list.
        groups.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static boolean progressShown() {
        // Any ProgressDialog still showing counts, whichever screen opened it.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static InputMethodManager keyboard() {
        return (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Presses a button of the dialog shown last; answers its message. */
    private static String answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Read before the click, which may dismiss the dialog.
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        // Runs what the click posted, so its effects are seen when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static View row(ListView list, int position) {
        // Lays out the rows so getChildAt finds them.
        shadowOf(list).populateItems();
        // Children are counted from the first visible row; a position not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
