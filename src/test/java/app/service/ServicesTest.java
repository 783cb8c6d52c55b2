package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import app.contacts.AddressBook;
import app.contacts.ClientConfig;
import app.contacts.ConnectionRecord;
import app.contacts.FeatureSet;
import app.contacts.UserProfile;
import app.model.Credentials;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Record;
import app.model.Region;
import app.model.SendRequest;
import app.recipients.db.GroupContactStore;
import app.request.ServiceException;
import app.session.Session;

import com.obmerex.mobile.SWNApplication;
import com.obmerex.mobile.activities.Screens;
import com.obmerex.mobile.activities.SynchronizationActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.RootCheckCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Store;


/**
 * The services as ServiceFactory builds them for the screens, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends Screens {

    /**
     * Built fresh before each test from the application's current client config and the shared
     * group store.
     */
    private ServiceFactory factory;

    @Before
    public void createServices() {
        factory = new ServiceFactory(SWNApplication.getClientConfig(), new RootCheckCallback(), GroupContactStore.getInstance());
    }

    /**
     * Also makes the session the application's current one, since the screens read it from there.
     */
    private Session login(String username, String password) {
        AccountService account = factory.createAccountService();
        Session session = new Session();
        session.setUsername(username);
        session.setPassword(password);
        session.setSessionInfo(account.login(username, password, null));
        SWNApplication.setSession(session);
        return session;
    }

    /**
     * Looks only at the first 50 stored groups. A group that is not among them counts as not
     * synced.
     */
    private boolean synced(SyncService sync, Session session, long groupId) {
        for (Object group : sync.getLocalGroups(session, new PageInfo(1, 50), null, null).getItems()) {
            if (((UserProfile) group).getId() == groupId) {
                return ((UserProfile) group).isSynced();
            }
        }
        return false;
    }

    @Test
    public void logsInListsFeaturesAndReadsAccountSettings() throws ServiceException {
        AccountService account = factory.createAccountService();
        FeatureSet features = new FeatureSet();

        account.getUserFeatures(account.login("dispatcher", "Relay-2024", null), new String[]{"SEND_MSG", "ANDROID_SEND_MSG", "GWB"}, features);
        // Each call logs in again and works on its own session.
        ConnectionRecord settings = account.getAccountSettings(account.login("dispatcher", "Relay-2024", null));

        assertTrue(features.hasAndroidSendMsg());
        assertFalse(features.hasImsManager());
        assertEquals(5, settings.getMaxGwbResponses());
        assertNotNull(settings.getSender().getName());
    }

    @Test
    public void synchronizedGroupsAndContactsAreReadWithTheNetworkGone() throws Exception {
        Session session = login("dispatcher", "Relay-2024");
        SyncService sync = factory.createSyncService();
        // Opening the synchronization screen starts the sync. The test stops the server only after
        // group 108 is marked synced.
        Robolectric.buildActivity(SynchronizationActivity.class).setup();
        await(() -> synced(sync, session, 108));
        // With the server gone, every read below must come from the device's store.
        server.stop();

        PagedResult groups = sync.getLocalGroups(session, new PageInfo(1, 50), null, null);
        assertEquals(5, groups.getItems().size());
        PagedResult contacts = sync.getLocalBriefRecipients(102, session, new PageInfo(1, 20), null, null);
        assertEquals(3, contacts.getItems().size());

        AddressBook contact = sync.getLocalContactDetails(2009, session);
        Set<String> points = new HashSet<>();
        for (Object point : contact.getEntries()) {
            points.add(((Record) point).getKind() + " " + ((Record) point).getValue());
        }
        assertEquals(Set.of("BlackBerryContactPoint 3B7E91A0", "TextMessageContactPoint +15550100381"), points);
    }

    @Test
    public void aCancelledSynchronizationLeavesNoPartialGroup() throws Exception {
        // Edits are made under the store's lock, so the server never reads a half-changed store.
        // The 200 extra members of group 101 make its contacts span more than one page.
        synchronized (server.store()) {
            for (Store.Group group : List.copyOf(server.store().groups.values())) {
                server.store().groups.put(group.id(), new Store.Group(group.id(), group.name(), group.description(), group.type(), group.id() == 101));
            }
            for (long id = 9000; id < 9200; id++) {
                server.store().recipients.put(id, new Store.Recipient(id, "Extra", "Member " + id, Set.of(101L), List.of()));
            }
        }
        Session session = login("dispatcher", "Relay-2024");
        SyncService sync = factory.createSyncService();
        SynchronizationActivity[] screen = new SynchronizationActivity[1];
        boolean[] cancelled = new boolean[1];
        // The user presses Cancel while the group's second page of contacts is on its way.
        server.beforeNext("GetMobileBriefRecipients", () -> server.beforeNext("GetMobileBriefRecipients", () -> {
            while (screen[0] == null) {
                Thread.onSpinWait();   // the screen is still being created
            }
            screen[0].runOnUiThread(() -> {
                screen[0].onCancel();
                cancelled[0] = true;
            });
            // Holds that request until Cancel has run on the UI thread, so the cancel lands in the
            // middle of the group's download.
            while (!cancelled[0]) {
                Thread.onSpinWait();
            }
        }));
        screen[0] = Robolectric.buildActivity(SynchronizationActivity.class).setup().get();
        // Waits until the cancel has happened and groups are stored. Then group 101 must end up
        // with no members and not synced, so none of its pages are kept.
        await(() -> cancelled[0] && !sync.getLocalGroups(session, new PageInfo(1, 5), null, null).getItems().isEmpty());
        await(() -> sync.getLocalBriefRecipients(101, session, new PageInfo(1, 300), null, null).getItems().isEmpty());

        assertFalse(synced(sync, session, 101));
    }

    @Test
    public void aDraftsGroupsAndPickedMembersGiveTheAddresseesSummary() throws Exception {
        Session session = login("dispatcher", "Relay-2024");
        MessageService messages = factory.createMessageService();

        messages.addToGroup(session, "draft-1", 101);
        messages.updateRecipientGroup(session, "draft-1", 104, 2005);
        SendRequest summary = messages.getAddresseesSummary(session, "draft-1");

        // Group 101 together with the update for group 104 gives 6 addressees. Adding group 105
        // below raises the count to 10.
        assertEquals(6, summary.getRecipientsCount());
        messages.addToGroup(session, "draft-1", 105);
        assertEquals(10, messages.getAddresseesSummary(session, "draft-1").getRecipientsCount());
    }

    @Test
    public void rememberedCredentialsAndTheChosenEnvironmentSurviveARestart() {
        CredentialsManager credentials = factory.createCredentialsManager();
        ClientConfig config = credentials.getStore();
        config.setRegion((Region) SWNApplication.getRegions().get(1));
        credentials.saveStore(config);
        credentials.rememberCredentials(new Credentials("dispatcher", "Relay-2024", "Unreachable", false));

        // Running onCreate again acts as a restart: the application reloads its config from
        // storage.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("Unreachable", SWNApplication.getClientConfig().getRegion().getName());
        // A new factory over the reloaded config must still find the remembered credentials.
        Credentials remembered = new ServiceFactory(SWNApplication.getClientConfig(), new RootCheckCallback(), GroupContactStore.getInstance())
                .createCredentialsManager().getCredentialsIfRemembered();
        assertEquals("dispatcher", remembered.getUsername());
        assertEquals("Relay-2024", remembered.getPassword());
    }
}
