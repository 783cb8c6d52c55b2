package messaging;

import android.support.v4.media.session.AppHelper;

import app.api.MessageDetails;
import app.cache.TimestampZone;
import app.contacts.Address;
import app.model.Account;
import app.model.ChannelType;
import app.model.ContactPoint;
import app.model.DeliveryReceipt;
import app.model.DeliveryState;
import app.model.DeliveryStatus;
import app.model.Dispatch;
import app.model.GwbResponse;
import app.model.MessageBase;
import app.model.MessageStub;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.RecipientLists;
import app.model.SendContext;
import app.model.Session;
import app.model.SessionInfo;
import app.model.TransmissionRecord;
import app.request.AlertingRequest;
import app.request.PublicSessionRequest;
import app.request.ServiceException;
import app.request.SoapRequest;
import app.xml.XmlNode;

import java.util.Vector;

import model.Scenario;

/**
 * Client for the public session manager (login and the user's features) and the alerting
 * service.
 */
public final class AlertingClient extends ServiceBase {

	/**
	 * Each SOAP action is this namespace followed by the method, so the trailing slash is needed:
	 * "Login" gives ".../IPublicSessionManager/Login".
	 */
	private static final String PUBLIC_SESSION_ACTIONS = "http://schemas.alertco.example/ws/2010/05/PublicSessionManager/IPublicSessionManager/";
	private static final String ALERTING_ACTIONS = "http://schemas.alertco.example/2008/07/alerting/IAlertingService/";

	private XmlNode call(SoapRequest request, String namespace, String method) {
		AppHelper.logInfo(AlertingClient.class.getName(), method, "Begin calling web sevice;", "endpoint", transport.getEndpoint());
		// As in the other clients' calls, a code left by an earlier failure must not fail this call.
		ServiceException.setErrorCode(0);
		// The transport fills the request's envelope with the answer; a fault or I/O error comes
		// out of invoke unchecked.
		transport.invoke(namespace.concat(method), request.getEnvelope());
		// Read only after invoke returned, so the envelope holds a parsed answer.
		return (XmlNode) request.getEnvelope().getResponse();
	}

	/**
	 * Logs in; the passcode is sent only when it is not blank.
	 */
	public final SessionInfo login(String username, String password, String passcode) {
		XmlNode result = call(new PublicSessionRequest(username, password, passcode), PUBLIC_SESSION_ACTIONS, "Login");
		// The answer must hold a SessionToken, because getStringProperty reads from the node
		// directly.
		XmlNode token = (XmlNode) result.getChild("SessionToken");
		SessionInfo session = new SessionInfo();
		// Either value is null when its field is missing or nil.
		session.setSessionId(getStringProperty(token, "SessionIdentifier"));
		session.setToken(getStringProperty(token, "SessionIdentifierHash"));
		AppHelper.traceExit(AlertingClient.class.getName(), "login");
		return session;
	}

	/**
	 * The names of the actions the user may take.
	 */
	public final Vector getUserFeatures(SessionInfo session) {
		XmlNode result = call(new PublicSessionRequest(session), PUBLIC_SESSION_ACTIONS, "GetUserActionsList");
		Vector features = new Vector();
		// A null result yields an empty list instead of failing.
		for (int i = 0; result != null && i < result.childCount(); i++) {
			features.addElement(result.childAt(i).toString());
		}
		AppHelper.traceExit(AlertingClient.class.getName(), "getUserFeatures");
		return features;
	}

	/**
	 * A page of the sent messages, newest first. Each is a MessageStub holding the message id,
	 * the subject, the text and when it was sent.
	 */
	public final PagedResult getMessagesHistory(SessionInfo session, PageInfo page) throws ServiceException {
		XmlNode result = call(new AlertingRequest("GetMessagesHistory", session, page), ALERTING_ACTIONS, "GetMessagesHistory");
		// Throws ServiceException when any pagination number is missing or not a number.
		PagedResult history = parsePage(result);
		// Items must be present even for an empty page.
		XmlNode items = (XmlNode) result.getChild("Items");
		for (int i = 0; i < items.childCount(); i++) {
			XmlNode item = (XmlNode) items.childAt(i);
			MessageStub message = new MessageStub();
			message.setMessageId(getStringProperty(item, "MessageId"));
			message.setSubject(getStringProperty(item, "Subject"));
			message.setText(getStringProperty(item, "Text"));
			// SentOn is read as GMT.
			message.setSentOn(TimestampZone.parseGmt(getStringProperty(item, "SentOn")));
			history.getItems().addElement(message);
		}
		AppHelper.traceExit(AlertingClient.class.getName(), "getMessagesHistory");
		return history;
	}

	/**
	 * A page of the scenarios (model.Scenario).
	 */
	public final PagedResult getScenariosList(SessionInfo session, PageInfo page) throws ServiceException {
		XmlNode result = call(new AlertingRequest("GetScenarios", session, page), ALERTING_ACTIONS, "GetScenarios");
		PagedResult scenarios = parsePage(result);
		XmlNode items = (XmlNode) result.getChild("Items");
		for (int i = 0; i < items.childCount(); i++) {
			XmlNode item = (XmlNode) items.childAt(i);
			// A missing or non-numeric Id fails the whole page with ServiceException.
			scenarios.getItems().addElement(new Scenario(getLongProperty(item, "Id", true),
					getStringProperty(item, "Name"), getStringProperty(item, "Description")));
		}
		AppHelper.traceExit(AlertingClient.class.getName(), "getScenariosList");
		return scenarios;
	}

	/**
	 * A scenario as a draft: its message (subject and text, no id yet), sender,
	 * options as a SendContext, and recipients (picked recipient ids, whole-group ids); the
	 * recipient ids are the picked ones.
	 */
	public final TransmissionRecord getScenarioDetails(SessionInfo session, long scenarioId) {
		// The id is sent as its decimal text.
		XmlNode result = call(new AlertingRequest("GetScenarioDetails", session, String.valueOf(scenarioId)),
				ALERTING_ACTIONS, "GetScenarioDetails");
		TransmissionRecord record = new TransmissionRecord();
		record.setMessage(new MessageBase(null, getStringProperty(result, "Subject"), getStringProperty(result, "Text"), null, null));
		record.setAddress(parseSender(result));

		// Options and its Devices child must be present; Conference is optional.
		XmlNode options = (XmlNode) result.getChild("Options");
		XmlNode devices = (XmlNode) options.getChild("Devices");
		SendContext context = new SendContext();
		Session selection = context.getDevices();
		selection.setText(isPropertyTrue(devices, "Text"));
		selection.setVoice(isPropertyTrue(devices, "Voice"));
		selection.setCustom(isPropertyTrue(devices, "Custom"));
		// An absent label list stays null rather than empty.
		selection.setVoiceLabels(parseTexts((XmlNode) devices.getChild("VoiceLabels")));
		selection.setTextLabels(parseTexts((XmlNode) devices.getChild("TextLabels")));
		XmlNode conference = (XmlNode) options.getChild("Conference");
		if (conference != null) {
			DeliveryReceipt receipt = new DeliveryReceipt();
			receipt.setPhone(getStringProperty(conference, "Phone"));
			receipt.setConferenceId(getStringProperty(conference, "ConferenceId"));
			// A flag is true only for "true" in any case or "1"; a missing one is false.
			receipt.setInternal(isPropertyTrue(conference, "Internal"));
			receipt.setIncludeConferenceId(isPropertyTrue(conference, "IncludeConferenceId"));
			receipt.setIncludePhone(isPropertyTrue(conference, "IncludePhone"));
			context.setConference(receipt);
		}
		context.setResponses(parseTexts((XmlNode) options.getChild("Responses")));
		record.setOptions(context);

		// RecipientIds and GroupIds must be present; an id that is not a number throws
		// NumberFormatException.
		Vector recipients = parseIds((XmlNode) result.getChild("RecipientIds"));
		// The same vector is the picked list and the record's recipient ids, so a change to one
		// shows in the other.
		record.setRecipients(new RecipientLists(recipients, parseIds((XmlNode) result.getChild("GroupIds")), null));
		record.setRecipientIds(recipients);
		AppHelper.traceExit(AlertingClient.class.getName(), "getScenarioDetails");
		return record;
	}

	/**
	 * A message's details: the per-status counts (Dispatch: channel, status id, count, and an
	 * account with the status name and delivery state) serve as both statuses and dispatches;
	 * responses with their counts; the conference with its joined count.
	 */
	public final MessageDetails getMessageDetails(String messageId, SessionInfo session) throws ServiceException {
		XmlNode result = call(new AlertingRequest("GetMessageDetails", session, messageId), ALERTING_ACTIONS, "GetMessageDetails");
		MessageDetails details = new MessageDetails(getStringProperty(result, "MessageId"), getStringProperty(result, "Subject"),
				getStringProperty(result, "Text"), TimestampZone.parseGmt(getStringProperty(result, "SentOn")), null);
		// A missing or nil Status passes null to fromLabel.
		details.setDeliveryStatus(DeliveryStatus.fromLabel(getStringProperty(result, "Status")));
		details.setSender(parseSender(result));

		// Statuses must be present.
		XmlNode list = (XmlNode) result.getChild("Statuses");
		Vector statuses = new Vector();
		for (int i = 0; i < list.childCount(); i++) {
			XmlNode status = (XmlNode) list.childAt(i);
			Account account = new Account();
			account.setName(getStringProperty(status, "Name"));
			account.setStatus(DeliveryState.fromValue(getStringProperty(status, "State")));
			// Count is narrowed from long to int and wraps past int range: 4294967297 becomes 1.
			statuses.addElement(new Dispatch(ChannelType.fromValue(getStringProperty(status, "Channel")),
					getLongProperty(status, "Id", true), (int) getLongProperty(status, "Count", true), account));
		}
		details.setStatuses(statuses);
		// Statuses and dispatches share one vector, so changing one changes both.
		details.setDispatches(statuses);

		XmlNode responses = (XmlNode) result.getChild("Responses");
		// Without Responses the details keep whatever responses they already had.
		if (responses != null) {
			GwbResponse[] counts = new GwbResponse[responses.childCount()];
			for (int i = 0; i < counts.length; i++) {
				XmlNode response = (XmlNode) responses.childAt(i);
				// Index is narrowed to int; Count stays long.
				counts[i] = new GwbResponse((int) getLongProperty(response, "Index", true),
						getLongProperty(response, "Count", true), getStringProperty(response, "Text"));
			}
			details.setResponses(counts);
		}

		XmlNode conference = (XmlNode) result.getChild("Conference");
		// Only the phone, conference id and joined count are read here, unlike the scenario's
		// conference.
		if (conference != null) {
			DeliveryReceipt receipt = new DeliveryReceipt();
			receipt.setPhone(getStringProperty(conference, "Phone"));
			receipt.setConferenceId(getStringProperty(conference, "ConferenceId"));
			receipt.setJoined(getLongProperty(conference, "Joined", true));
			details.setConference(receipt);
		}
		AppHelper.traceExit(AlertingClient.class.getName(), "getMessageDetails");
		return details;
	}

	/**
	 * A page of a message's contact points (ContactPoint: label = recipient name, kind = delivery
	 * status, value = address, zone = when it was sent). Null filters select all: pointTypes
	 * (MessageMedium), stateFilters (DeliveryState), the response index and the status id.
	 */
	public final PagedResult getContactPoints(SessionInfo session, PageInfo page, String messageId, Vector pointTypes,
			Vector stateFilters, Integer gwbIndex, Integer statusId) throws ServiceException {
		XmlNode result = call(new AlertingRequest(session, page, messageId, pointTypes, stateFilters, gwbIndex, statusId),
				ALERTING_ACTIONS, "GetContactPointStatistics");
		PagedResult points = parsePage(result);
		XmlNode items = (XmlNode) result.getChild("Items");
		for (int i = 0; i < items.childCount(); i++) {
			XmlNode item = (XmlNode) items.childAt(i);
			ContactPoint point = new ContactPoint();
			point.setName(getStringProperty(item, "Name"));
			// The status stays as its raw text; it is not mapped to DeliveryState here.
			point.setStatus(getStringProperty(item, "Status"));
			point.setValue(getStringProperty(item, "Address"));
			point.setSentOn(TimestampZone.parseGmt(getStringProperty(item, "SentOn")));
			points.getItems().addElement(point);
		}
		AppHelper.traceExit(AlertingClient.class.getName(), "getContactPoints");
		return points;
	}

	/**
	 * Sends the message to the whole groups (recipients' secondary list) and the picked
	 * recipients (primary); answers the message's delivery status.
	 */
	public final DeliveryStatus sendMessage(MessageBase message, Address sender, SendContext context,
			RecipientLists recipients, SessionInfo session) {
		XmlNode result = call(new AlertingRequest(session, message, sender, context, recipients), ALERTING_ACTIONS, "SendMessage");
		// The trace is logged before the status is read.
		AppHelper.traceExit(AlertingClient.class.getName(), "sendMessage");
		// A missing Status passes null to fromLabel rather than throwing.
		return DeliveryStatus.fromLabel(getStringProperty(result, "Status"));
	}

	/** Pagination{TotalRowCount, PageIndex, PageSize} with no items yet. */
	private static PagedResult parsePage(XmlNode result) throws ServiceException {
		// Pagination must be present, and all three numbers are required.
		XmlNode pagination = (XmlNode) result.getChild("Pagination");
		PagedResult page = new PagedResult();
		page.setTotal((int) getLongProperty(pagination, "TotalRowCount", true));
		page.setPaging(new PageInfo((int) getLongProperty(pagination, "PageIndex", true),
				(int) getLongProperty(pagination, "PageSize", true)));
		// Starts empty; each caller appends the page's rows.
		page.setItems(new Vector());
		return page;
	}

	private static Address parseSender(XmlNode result) {
		// Sender must be present; its name, phone and email may each be null.
		XmlNode sender = (XmlNode) result.getChild("Sender");
		return new Address(getStringProperty(sender, "Name"), getStringProperty(sender, "Phone"), getStringProperty(sender, "Email"));
	}

	/** The texts of a list's items; null when the list is absent. */
	private static Vector parseTexts(XmlNode list) {
		if (list == null) {
			return null;
		}
		Vector texts = new Vector();
		for (int i = 0; i < list.childCount(); i++) {
			texts.addElement(list.childAt(i).toString());
		}
		return texts;
	}

	/** A list's items as Long ids. */
	private static Vector parseIds(XmlNode list) {
		Vector ids = new Vector();
		for (int i = 0; i < list.childCount(); i++) {
			// The text is trimmed first, so " 42 " reads as 42; any other text throws
			// NumberFormatException.
			ids.addElement(Long.valueOf(list.childAt(i).toString().trim()));
		}
		return ids;
	}
}
