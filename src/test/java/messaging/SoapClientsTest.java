package messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.contacts.AddressBook;
import app.contacts.CodedItem;
import app.contacts.ConnectionRecord;
import app.contacts.Group;
import app.contacts.GroupMember;
import app.contacts.GroupOwner;
import app.contacts.UserProfile;
import app.login.LoginFailure;
import app.model.ContactPointType;
import app.model.OperationResult;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Record;
import app.model.Region;
import app.model.SendRequest;
import app.model.SessionInfo;
import app.request.ServiceException;
import app.session.Session;

import com.obmerex.mobile.SWNApplication;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import network.RootCheckCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The SOAP clients as RootCheckCallback makes them, on the endpoints of the shipped "Stand-in"
 * environment, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SoapClientsTest {

    private final RootCheckCallback clients = new RootCheckCallback();
    private StandInServer server;
    private Region region;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
        region = (Region) SWNApplication.getRegions().get(0);
        // The error code is static and afterASessionExpiredTheCallsFailWithAServiceException sets
        // it to 9; without this reset, later tests' calls would fail with ServiceException.
        ServiceException.setErrorCode(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private AlertingClient publicSession() {
        return clients.createPublicAlertingClient(new OperationResult(region.getPublicSessionManagerUrl(), true));
    }

    private MessagingServiceClient recipients() {
        return clients.createMessagingClient(new OperationResult(region.getUserSystemUrl(), true));
    }

    private MessagingServiceClient ims() {
        return clients.createImsClient(new OperationResult(region.getImsUrl(), true));
    }

    private Session login(String username, String password) {
        Session session = new Session();
        session.setUsername(username);
        session.setPassword(password);
        // The recipients client takes the credentials and the SessionInfo separately; the IMS
        // client takes the whole Session, so both are kept here.
        session.setSessionInfo(publicSession().login(username, password, null));
        return session;
    }

    private static Vector ids(Object... ids) {
        return new Vector(Arrays.asList(ids));
    }

    private static Group item(String id) {
        Group group = new Group();
        group.setGroupId(id);
        return group;
    }

    /**
     * Each name ends with ';' so a check such as contains("in-2001;") can't match a longer id that
     * starts the same way.
     */
    private static String names(PagedResult page) {
        StringBuilder names = new StringBuilder();
        for (Object item : page.getItems()) {
            names.append(item instanceof UserProfile ? ((UserProfile) item).getName()
                    : item instanceof AddressBook ? ((AddressBook) item).getLastName() : ((Group) item).getId()).append(';');
        }
        return names.toString();
    }

    private static boolean named(Vector entries, String name) {
        for (Object entry : entries) {
            // Labels come back as GroupMember and locations as GroupOwner, the same types used to
            // add them.
            if (name.equals(entry instanceof GroupMember ? ((GroupMember) entry).getName() : ((GroupOwner) entry).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logsInAndListsTheUsersFeatures() {
        SessionInfo session = publicSession().login("dispatcher", "Relay-2024", null);
        assertNotNull(session.getSessionId());
        assertNotNull(session.getToken());

        Vector features = publicSession().getUserFeatures(session);
        assertTrue(features.contains("ANDROID_SEND_MSG"));
        // An empty passcode is accepted for an account without two-factor login.
        assertFalse(publicSession().getUserFeatures(publicSession().login("viewer", "Lantern55", "")).contains("SEND_MSG"));
    }

    @Test
    public void faultsReachTheCallerAsLoginFailure() {
        LoginFailure wrongPassword = assertThrows(LoginFailure.class, () -> publicSession().login("dispatcher", "wrong", null));
        // A wrong password must not look like the two-factor fault, so the caller can tell the two
        // apart.
        assertFalse(wrongPassword.faultCode.contains("TwoFactorRequired"));
        assertNotNull(wrongPassword.faultMessage);

        // A blank passcode counts as none and gives the two-factor fault; the real passcode below
        // gets a session.
        LoginFailure noPasscode = assertThrows(LoginFailure.class, () -> publicSession().login("secure.officer", "Harbor!77", " "));
        assertTrue(noPasscode.faultCode.contains("TwoFactorRequired"));
        assertNotNull(publicSession().login("secure.officer", "Harbor!77", "482913").getSessionId());

        Session session = login("dispatcher", "Relay-2024");
        // The server drops every session, so the next call with the old token gets a fault rather
        // than an answer.
        server.expireSessions();
        LoginFailure expired = assertThrows(LoginFailure.class, () -> ims().getImsLabels(session));
        assertEquals("s:INVALID_SESSION_TOKEN", expired.faultCode);
    }

    @Test
    public void afterASessionExpiredTheCallsFailWithAServiceException() {
        Session session = login("dispatcher", "Relay-2024");
        // With code 9 set, both clients end in ServiceException even though the session is still
        // valid on the server.
        ServiceException.setErrorCode(9);   // the session-expired alert is up

        assertThrows(ServiceException.class, () -> recipients().getContactDetails("dispatcher", "Relay-2024", ids(2009), session.getSessionInfo()));
        assertThrows(ServiceException.class, () -> ims().getImsLabels(session));
    }

    @Test
    public void aRefusedConnectionReachesTheCallerAsConnectException() {
        // Region 1's endpoints refuse connections; the ConnectException reaches the caller
        // unwrapped.
        Region unreachable = (Region) SWNApplication.getRegions().get(1);
        AlertingClient client = clients.createPublicAlertingClient(new OperationResult(unreachable.getPublicSessionManagerUrl(), true));

        assertThrows(ConnectException.class, () -> client.login("dispatcher", "Relay-2024", null));
    }

    @Test
    public void readsTheAccountSettings() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");
        ConnectionRecord settings = clients.createGatewayClient(new OperationResult(region.getAccountUrl(), true))
                .getAccountSettings(session.getSessionInfo());

        assertEquals(5, settings.getMaxGwbResponses());
        assertNotNull(settings.getBridges().getInternalBridge());
        assertNotNull(settings.getSender().getName());
        assertFalse(settings.getSender().isReadOnly());
    }

    @Test
    public void pagesAndFiltersTheGroups() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");
        MessagingServiceClient client = recipients();

        // Filter "s" matches 6 groups: page 1 of 4 is full and not last, and page 2 holds the
        // other 2 and is last.
        PagedResult first = client.getGroups("dispatcher", "Relay-2024", session.getSessionInfo(), "s", false, new PageInfo(1, 4));
        PagedResult second = client.getGroups("dispatcher", "Relay-2024", session.getSessionInfo(), "s", false, new PageInfo(2, 4));
        assertEquals(4, first.getItems().size());
        assertFalse(first.isLastPage());
        assertEquals(2, second.getItems().size());
        assertTrue(second.isLastPage());

        // No name filter, mobile-sync only; a page of 50 takes all 5.
        PagedResult mobile = client.getGroups("dispatcher", "Relay-2024", session.getSessionInfo(), null, true, new PageInfo(1, 50));
        for (Object group : mobile.getItems()) {
            assertTrue(((UserProfile) group).isMobileSyncGroup());
        }
        assertEquals(5, mobile.getItems().size());

        PagedResult byIds = client.getGroupsByIds(new PageInfo(1, 10), session.getSessionInfo(), "dispatcher", "Relay-2024", ids(106, 101));
        assertEquals(2, byIds.getItems().size());
    }

    @Test
    public void listsAGroupsRecipientsByName() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");
        Hashtable filter = new Hashtable();
        // Matches on first and last name together, as the check below rebuilds it.
        filter.put("FullName", "ez");

        PagedResult all = recipients().getBriefRecipientsByGroupIdsFiltered(ids(101), null, null, "dispatcher", "Relay-2024",
                session.getSessionInfo(), new PageInfo(1, 20));
        PagedResult named = recipients().getBriefRecipientsByGroupIdsFiltered(ids(101), null, filter, "dispatcher", "Relay-2024",
                session.getSessionInfo(), new PageInfo(1, 20));

        assertEquals(5, all.getItems().size());
        assertTrue(named.getItems().size() < all.getItems().size());
        for (Object recipient : named.getItems()) {
            AddressBook contact = (AddressBook) recipient;
            assertTrue((contact.getFirstName() + " " + contact.getLastName()).toLowerCase().contains("ez"));
        }
    }

    @Test
    public void readsARecipientsContactPointsAndAddressSummary() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");

        AddressBook contact = recipients().getContactDetails("dispatcher", "Relay-2024", ids(2009), session.getSessionInfo());
        boolean pin = false;
        for (Object point : contact.getEntries()) {
            Record record = (Record) point;
            // The PIN contact point must hold a PIN, never an email address.
            if (record.getKind() == ContactPointType.BLACKBERRY_CONTACT_POINT) {
                pin = true;
                assertFalse(record.getValue().contains("@"));
            }
        }
        assertTrue(pin);

        // A page of 200 takes all 3 contacts of group 102 at once.
        PagedResult detailed = recipients().getDetailedContacts(new PageInfo(1, 200), session.getSessionInfo(), "dispatcher", "Relay-2024", ids(102));
        assertEquals(3, detailed.getItems().size());

        SendRequest summary = recipients().getRecipientsCount("dispatcher", "Relay-2024", session.getSessionInfo(), ids(2005), ids(101, 105));
        assertEquals(10, summary.getRecipientsCount());
        assertEquals(10, summary.getVoiceDeviceCount());
        assertEquals(14, summary.getTextDeviceCount());
    }

    @Test
    public void pagesAndDrillsDownTheImsItems() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");

        // A group with no id asks for the top level: 3 items plus 2 on the last page makes 5.
        PagedResult top = ims().getImMessages(session, item(null), new PageInfo(1, 3), true, "LastModified");
        PagedResult rest = ims().getImMessages(session, item(null), new PageInfo(2, 3), true, "LastModified");
        assertEquals(3, top.getItems().size());
        assertTrue(rest.isLastPage());
        assertEquals(2, rest.getItems().size());

        PagedResult incidents = ims().getImMessages(session, item("ev-1001"), new PageInfo(1, 20), false, "weight");
        assertTrue(names(incidents).contains("in-2001;"));
        assertTrue(names(incidents).contains("in-2002;"));
        assertEquals("MobileIncident", ((Group) incidents.getItems().get(0)).getKind());
    }

    @Test
    public void writesAndReadsBackCommentsLabelsLocationsAndAnUpdate() throws ServiceException {
        Session session = login("dispatcher", "Relay-2024");
        MessagingServiceClient client = ims();

        CodedItem comment = new CodedItem();
        comment.setId("c-test");
        comment.setText("Crew on site");
        client.addComment(session, item("tk-3001"), comment);
        PagedResult comments = client.getImMessageComments(session, item("tk-3001"), new PageInfo(1, 20));
        // Reading item 0 relies on the new comment coming first in the list.
        assertEquals("Crew on site", ((CodedItem) comments.getItems().get(0)).getText());

        GroupMember label = new GroupMember();
        label.setMemberId("lb-test");
        label.setDisplayName("Generator");
        client.addLabel(session, item(null), label);
        GroupOwner location = new GroupOwner();
        location.setOwnerId("lo-test");
        location.setDisplayName("Loading dock");
        client.addLocation(session, item(null), location);
        assertTrue(named(client.getImsLabels(session), "Generator"));
        assertTrue(named(client.getImsLocations(session), "Loading dock"));

        Group task = item("tk-3001");
        // Loaded first so the save sends the task's full fields rather than an entity with only
        // its id.
        client.getImMessageDetails(session, task);
        task.setLocation(location);
        task.setStatus("Closed");
        task.setLabels(ids(label));
        client.saveImsEntity(session, task);

        // A new object, so the values checked come back from the server and not from the edited
        // task.
        Group reread = item("tk-3001");
        client.getImMessageDetails(session, reread);
        assertEquals("Closed", reread.getStatus());
        assertEquals("Loading dock", reread.getLocation().getName());
        assertEquals("Generator", reread.getLabel(0).getName());
    }
}
