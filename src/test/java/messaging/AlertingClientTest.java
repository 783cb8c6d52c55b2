package messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.api.MessageDetails;
import app.contacts.Address;
import app.login.LoginFailure;
import app.model.ChannelType;
import app.model.ContactPoint;
import app.model.DeliveryReceipt;
import app.model.DeliveryState;
import app.model.DeliveryStatus;
import app.model.Dispatch;
import app.model.MessageBase;
import app.model.MessageMedium;
import app.model.OperationResult;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.RecipientLists;
import app.model.Region;
import app.model.SendContext;
import app.model.SessionInfo;
import app.model.TransmissionRecord;
import app.request.ServiceException;

import com.obmerex.mobile.SWNApplication;

import java.util.Arrays;
import java.util.Vector;

import model.Scenario;
import network.RootCheckCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The alerting client as RootCheckCallback makes it, against the stand-in server. The counts
 * follow the stand-in's delivery rule (AlertingOps) on the seed's recipients of groups 102 and
 * 106 plus the picked 2003: 18 contact points.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertingClientTest {

    private static final String TITLE = "Gas leak in Building B";

    private StandInServer server;
    private AlertingClient alerting;
    private SessionInfo session;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test restarts from the seed, so messages sent by one test don't shift
        // the history counts of another.
        server = StandInServer.start(StandInServer.PORT);
        Region region = (Region) SWNApplication.getRegions().get(0);
        RootCheckCallback clients = new RootCheckCallback();
        // The session comes from the public session manager and is then passed with every alerting
        // call.
        session = clients.createPublicAlertingClient(new OperationResult(region.getPublicSessionManagerUrl(), true)).login("dispatcher", "Relay-2024", null);
        alerting = clients.createAlertingClient(new OperationResult(region.getAlertingUrl(), true));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Raw Vectors because the client methods take Vectors.
     */
    private static Vector list(Object... items) {
        return new Vector(Arrays.asList(items));
    }

    /** Sends to groups 102 and 106 and the picked member 2003, with two responses and a conference. */
    private DeliveryStatus send() {
        SendContext context = new SendContext();
        DeliveryReceipt conference = new DeliveryReceipt();
        conference.setPhone("+1 555 0100 400");
        conference.setConferenceId("771206");
        conference.setInternal(true);
        context.setConference(conference);
        // The two responses are counted in the details: 2 for "Safe", 4 for "Need help".
        context.setResponses(list("Safe", "Need help"));
        return alerting.sendMessage(new MessageBase("draft-7", TITLE, "Leave by the east exit.", null, null),
                new Address("Dana Whitfield", "+1 555 0100 210", "dana.whitfield@rb.example"), context,
                new RecipientLists(list(2003L), list(102L, 106L), list(101L, 102L, 106L)), session);
    }

    private String sentMessageId() throws ServiceException {
        send();
        // A one-item first page holds the newest message, which is the one just sent, as
        // aSentMessageTopsTheHistory shows.
        return ((MessageBase) alerting.getMessagesHistory(session, new PageInfo(1, 1)).getItems().get(0)).getMessageId();
    }

    private int count(String messageId, Vector pointTypes, Vector states, Integer gwbIndex, Integer statusId) throws ServiceException {
        // A page of 20 holds all 18 contact points, and the last-page check keeps a count from
        // being cut short by paging.
        PagedResult page = alerting.getContactPoints(session, new PageInfo(1, 20), messageId, pointTypes, states, gwbIndex, statusId);
        assertTrue(page.isLastPage());
        return page.getItems().size();
    }

    /**
     * A channel and state can be spread over several dispatches, so their counts are added up.
     */
    private static long total(MessageDetails details, ChannelType channel, DeliveryState state) {
        long sum = 0;
        for (Object item : details.getDispatches()) {
            Dispatch dispatch = (Dispatch) item;
            if (dispatch.getType().equals(channel) && dispatch.getAccount().getStatus().equals(state)) {
                sum += dispatch.getCount();
            }
        }
        return sum;
    }

    @Test
    public void aSentMessageTopsTheHistory() throws ServiceException {
        PagedResult before = alerting.getMessagesHistory(session, new PageInfo(1, 2));
        assertEquals(2, before.getItems().size());
        assertFalse(before.isLastPage());

        // The send answers PROCESSING at once; delivery counts are read later from the details.
        assertEquals(DeliveryStatus.PROCESSING, send());

        // Seed holds 3 messages: before, page 1 of 2 is full and not last; after the send there
        // are 4, so page 2 of 2 holds 2 and is last.
        PagedResult after = alerting.getMessagesHistory(session, new PageInfo(2, 2));
        assertEquals(2, after.getItems().size());
        assertTrue(after.isLastPage());
        MessageBase top = (MessageBase) alerting.getMessagesHistory(session, new PageInfo(1, 2)).getItems().get(0);
        assertEquals(TITLE, top.getSubject());
        assertEquals("Leave by the east exit.", top.getText());
        assertNotNull(top.getMessageId());
        assertNotNull(top.getSentOn());
    }

    @Test
    public void theSentMessagesDetailsCountItsDeliveries() throws ServiceException {
        MessageDetails details = alerting.getMessageDetails(sentMessageId(), session);

        assertEquals(TITLE, details.getSubject());
        assertEquals("Dana Whitfield", details.getSender().getName());
        assertEquals(DeliveryStatus.PROCESSING, details.getDeliveryStatus());
        // Voice: 4 delivered plus 3 failed gives the 7 voice contact points counted below.
        assertEquals(4, total(details, ChannelType.VOICE, DeliveryState.DELIVERED));
        assertEquals(3, total(details, ChannelType.VOICE, DeliveryState.FAILED));
        assertEquals(3, total(details, ChannelType.SMS, DeliveryState.FAILED));
        // Pending: SMS 1, email 2 and PIN 2 give the 5 pending contact points counted below.
        assertEquals(1, total(details, ChannelType.SMS, DeliveryState.PENDING));
        assertEquals(2, total(details, ChannelType.EMAIL, DeliveryState.PENDING));
        assertEquals(2, total(details, ChannelType.PIN, DeliveryState.PENDING));
        assertEquals("Safe", details.getResponses()[0].getText());
        assertEquals(2, details.getResponses()[0].getCount());
        assertEquals(4, details.getResponses()[1].getCount());
        assertEquals("771206", details.getConference().getConferenceId());
        assertEquals(4, details.getConference().getJoined());
    }

    @Test
    public void theSentMessagesContactPointsByEachFilter() throws ServiceException {
        String id = sentMessageId();

        assertEquals(18, count(id, null, null, null, null));
        ContactPoint first = (ContactPoint) alerting.getContactPoints(session, new PageInfo(1, 5), id, null, null, null, null).getItems().get(0);
        assertEquals("Amelia Hart", first.getName());
        assertEquals("Voice: Delivered", first.getStatus());
        assertEquals("5550100301", first.getValue());
        assertNotNull(first.getSentOn());
        // Page 4 of 5 starts after point 15, so 18 points leave 3 on it.
        PagedResult last = alerting.getContactPoints(session, new PageInfo(4, 5), id, null, null, null, null);
        assertEquals(3, last.getItems().size());
        assertTrue(last.isLastPage());

        // Voice 7 plus the other four media 11 gives all 18, so the medium filters split the
        // points with no overlap.
        assertEquals(7, count(id, list(MessageMedium.VOICE), null, null, null));
        assertEquals(11, count(id, list(MessageMedium.EMAIL, MessageMedium.SMS, MessageMedium.TEXT, MessageMedium.PIN), null, null, null));
        // Failed 7, delivered 6 and pending 5 also add up to 18.
        assertEquals(7, count(id, null, list(DeliveryState.FAILED), null, null));
        assertEquals(6, count(id, null, list(DeliveryState.DELIVERED), null, null));
        assertEquals(5, count(id, null, list(DeliveryState.PENDING), null, null));
        assertEquals(4, count(id, null, null, 2, null));
        assertEquals(4, count(id, null, null, null, 1));
    }

    @Test
    public void listsScenariosAndReadsOneAsADraft() throws ServiceException {
        PagedResult first = alerting.getScenariosList(session, new PageInfo(1, 2));
        assertEquals(2, first.getItems().size());
        assertFalse(first.isLastPage());
        assertTrue(alerting.getScenariosList(session, new PageInfo(2, 2)).isLastPage());
        Scenario outage = (Scenario) first.getItems().get(1);
        assertEquals("IT outage", outage.getName());

        TransmissionRecord draft = alerting.getScenarioDetails(session, outage.getId());
        assertEquals("Network outage", draft.getMessage().getSubject());
        assertEquals("Dana Whitfield", draft.getAddress().getName());
        assertTrue(draft.getOptions().getDevices().isText());
        assertFalse(draft.getOptions().getDevices().isVoice());
        assertEquals("771204", draft.getOptions().getConference().getConferenceId());
        // A scenario without responses reads as null, not as an empty list.
        assertNull(draft.getOptions().getResponses());
        assertEquals(list(106L), draft.getRecipients().getGroupIds());
        assertEquals(list(2001L), draft.getRecipientIds());
    }

    @Test
    public void anUnknownMessageIdIsANotFoundFault() {
        // Every SOAP fault arrives as LoginFailure, even outside login; faultCode keeps the "s:"
        // prefix.
        LoginFailure details = assertThrows(LoginFailure.class, () -> alerting.getMessageDetails("msg-9999", session));
        assertEquals("s:NotFound", details.faultCode);
        LoginFailure points = assertThrows(LoginFailure.class,
                () -> alerting.getContactPoints(session, new PageInfo(1, 20), "msg-9999", null, null, null, null));
        assertEquals("s:NotFound", points.faultCode);
        assertEquals("s:NotFound", assertThrows(LoginFailure.class, () -> alerting.getScenarioDetails(session, 99)).faultCode);
    }
}
