/*
 * Fetches messaging data from three remote services and turns each XmlNode response into model
 * objects such as groups, contacts, paged message lists and account settings. Each public method
 * builds an ImsRequest, RecipientsRequest or AccountServiceRequest from the caller's session data,
 * passes it to one of three private call helpers, and reads named properties of the returned node
 * through the inherited getters. Every helper first checks and then clears a static error code
 * held by ServiceException, invokes the inherited transport with an action made of a fixed
 * namespace plus the method name, and returns the envelope's response. Paged listings share
 * parsePagedItems, parseGroups and parseBriefRecipients. Two listings also write each item's
 * author into a static field of ImsRequest, so that value depends on which listing ran last.
 */
package messaging;

import android.support.v4.media.session.AppHelper;

import app.cache.TimestampZone;
import app.contacts.AddressBase;
import app.contacts.AddressBook;
import app.contacts.Address;
import app.contacts.CodedItem;
import app.contacts.Company;
import app.contacts.ConnectionRecord;
import app.contacts.EmailAddress;
import app.contacts.Group;
import app.contacts.GroupMember;
import app.contacts.GroupOwner;
import app.contacts.MemberType;
import app.contacts.NodePair;
import app.contacts.PhoneAddress;
import app.contacts.TextAddress;
import app.contacts.TimedPhoneAddress;
import app.contacts.TreeNode;
import app.contacts.UserProfile;
import app.model.ContactPointType;
import app.model.Conversation;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Participant;
import app.model.Recipient;
import app.model.ResolvedRecipient;
import app.model.SendRequest;
import app.model.SessionInfo;
import app.request.AccountServiceRequest;
import app.request.ImsRequest;
import app.request.RecipientsRequest;
import app.request.ServiceException;
import app.request.SoapRequest;

import app.trace.LogTrace;

import app.util.ApiClient;

import app.session.Session;

import app.xml.XmlNode;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class MessagingServiceClient extends ServiceBase {

	/**
	 * Builds one UserProfile per child of parent, in child order. When reading a child throws, the
	 * error is logged, ApiClient.recover() is called, that child is left out and the loop goes on.
	 * The result can therefore be shorter than parent.childCount(). A null parent fails at once on
	 * childCount().
	 */
	private static Vector parseGroups(XmlNode parent) {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"parseGroups"
				);
		ApiClient.checkConnection();
		Vector list = new Vector();
		for (int i = 0; i < parent.childCount(); i++) {
			XmlNode element = (XmlNode) parent.childAt(i);
			UserProfile entry = new UserProfile();
			try {
				entry.setId(getLongProperty(
						element,
						"Id",
						true
						));
				entry.setName(getStringProperty(
						element,
						"Name"
						));
				entry.setDescription(getStringProperty(
						element,
						"Description"
						));
				entry.setGroupType(MemberType
						.DYNAMIC
						.fromValue(getStringProperty(
								element, "GroupType"
								)));
				entry.setMobileSyncGroup(isPropertyTrue(
						element,
						"IsMobileSyncGroup"
						));
				// The entry is added only after every setter has succeeded, so a half-read profile
				// never reaches the list.
				list.addElement(entry);
			} catch (Exception e) {
				AppHelper.logError(e);
				ApiClient.recover();
			}
		}
		LogTrace.exit(MessagingServiceClient.class, "parseGroups");
		return list;
	}

	/**
	 * For each child of contactPoints, takes the node's type name without its prefix and maps it
	 * to a ContactPointType. It then builds the matching AddressBase subclass, sets the shared id
	 * and label, and appends it to contactInfo. Four types are handled; any other type, or one
	 * that fromString does not know, adds nothing. Unlike the parse helpers, a failure here is not
	 * caught, so one bad contact point aborts the whole call with the exception.
	 */
	private static void attachContactPoints(
			XmlNode contactPoints, 
			AddressBook contactInfo
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"parseContactPoints",
				"ContactID", 
				"" + contactInfo.getId()
				);
		ApiClient.checkConnection();

		for (int i = 0; i < contactPoints.childCount(); i++) {
			AddressBase contact = null;
			XmlNode item = (XmlNode) contactPoints.childAt(i);

			String modality = item.getType().toString();
			// Keeps the text after the first colon, so "ns:Name" becomes "Name". With no colon,
			// indexOf returns -1 and substring(0) keeps the whole string.
			modality = modality.substring(modality.indexOf(":") + 1);
			ContactPointType type = ContactPointType.fromString(modality);

			// An unrecognised type leaves contact null, so neither the shared fields below nor
			// addItem are applied to it.
			if (type == null) {
				"Unsupported Modality Type: ".concat(modality);
				ApiClient.checkConnection();
				continue;
			}

			// The four checks are separate ifs rather than else-ifs, but each compares against a
			// different constant. Each branch creates its own subclass and assigns it to contact,
			// so the shared steps below work on whichever one was built.
			if (type.equals(
					ContactPointType.VOICE_CONTACT_POINT
					)) {
				TimedPhoneAddress phone = new TimedPhoneAddress();
				contact = phone;
				// CascadeOrder and CountryID are both read as optional.
				phone.setCascadeOrder(getLongProperty(
						item,
						"CascadeOrder",
						false
						));
				phone.setCountryId(getLongProperty(
						item,
						"CountryID",
						false
						));
				phone.setCountryCode(getStringProperty(
						item,
						"CountryCode"
						));
				phone.setLocalNumber(getStringProperty(
						item,
						"Number"
						));
			}

			if (type.equals(
					ContactPointType.TEXT_MESSAGE_CONTACT_POINT
					)) {
				PhoneAddress phone = new PhoneAddress();
				contact = phone;
				phone.setLocalNumber(getStringProperty(
						item, "Number"
						));
				String code = getStringProperty(
						item,
						"CountryCode"
						);
				// A missing code and the value "0" are both stored as an empty string for
				// text-message numbers. The voice branch above stores the country code exactly as
				// read.
				if (code == null|| code.equals("0")) {
					code = "";
				}
				phone.setCountryCode(code);
				phone.setCarrier(getStringProperty(
						item,
						"Carrier"
						));
			}

			if (type.equals(
					ContactPointType.BLACKBERRY_CONTACT_POINT
					)) {
				EmailAddress rim = new EmailAddress();
				contact = rim;
				String email = getStringProperty(
						item,
						"Pin"
						);
				// The service returns the PIN as an address; keep only the PIN part
				String ending = "@blackberry.alertco.example";
				// Only a value that ends with the exact suffix is cut. The cut is the suffix's
				// length, so "ABC" followed by the suffix gives "ABC", and a value without it is
				// kept whole.
				if (email.endsWith(ending)) {
					email = email.substring(
							0,
							email.length() - ending.length()
							);
				}
				rim.setPin(email);
			}

			if (type.equals(
					ContactPointType.EMAIL_CONTACT_POINT
					)) {
				TextAddress email = new TextAddress();
				contact = email;
				email.setAddress(getStringProperty(
						item,
						"Address"
						));
			}

			// The id and label are common to every subclass, so they are set once here instead of
			// in each branch.
			if (contact != null) {
				contact.setContactPointId(getLongProperty(
						item,
						"ContactPointId",
						true
						));
				contact.setLabel(getStringProperty(
						item,
						"Label"
						));
			}

			if (contact != null) {
				contactInfo.addItem(contact);
			}

		}
		LogTrace.exit(MessagingServiceClient.class, "parseContactPoints");
	}

	/**
	 * Sends envelope to the IMS service and returns its response node. The response is read from
	 * the same envelope object after transport.invoke has filled it. Callers get whatever node the
	 * response holds and read their own properties from it.
	 */
	private XmlNode callImsService(
			ImsRequest envelope,
			String method
			) throws ServiceException {
		AppHelper.traceEntry(MessagingServiceClient.class.getName(),
						"callAlert",
						"method", 
						method
						);
		ApiClient.checkConnection();
		// A state of 9 makes the call throw a ServiceException without touching the network.
		if (ServiceException.getErrorCode() == 9) {
			throw new ServiceException();
		}
		// Resets the shared static code after the check above. A later call is then refused only
		// if something sets 9 again after this point.
		ServiceException.setErrorCode(0);

		AppHelper.logInfo(MessagingServiceClient.class.getName(),
						"callAlert",
						"Begin calling web sevice;",
						"endpoint",
						transport.getEndpoint()
						);
		ApiClient.checkConnection();
		String namespace = "http://schemas.alertco.example/2009/12/ims/IMobileIMSServiceContract/";
		// The action is the namespace with the method appended. For "GetLabels" it is that
		// namespace followed directly by GetLabels, with no separator added here.
		transport.invoke(
				namespace.concat(method),
				envelope.getEnvelope()
				);

		// The cast expects the response to be an XmlNode. Any other response type fails here with
		// a ClassCastException instead of reaching the caller.
		XmlNode result = (XmlNode) envelope.getEnvelope().getResponse();
		AppHelper.logInfo(MessagingServiceClient.class.getName(),
				"callAlert",
				"Calling alert ended "
				);
		ApiClient.checkConnection();
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"callAlert"
				);
		ApiClient.checkConnection();
		return result;
	}

	/**
	 * Same steps as callImsService: error-code check, reset, invoke, read the response. The
	 * differences are the recipient-service namespace and that it takes a RecipientsRequest.
	 */
	private XmlNode callUserService(
			RecipientsRequest envelope,
			String method
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"callUserService",
				"method",
				method
				);
		ApiClient.checkConnection();
		if (ServiceException.getErrorCode() == 9) {
			throw new ServiceException();
		}
		ServiceException.setErrorCode(0);

		AppHelper.logInfo(
				MessagingServiceClient.class.getName(),
				"callUserService",
				"Begin calling web sevice;",
				"endpoint",
				transport.getEndpoint()
				);
		ApiClient.checkConnection();
		String namespace = "http://schemas.alertco.example/ws/2008/09/UserSystem/Mobile/IRecipientService/";
		transport.invoke(
				namespace.concat(method),
				envelope.getEnvelope()
				);

		XmlNode result = (XmlNode) envelope.getEnvelope().getResponse();
		AppHelper.logInfo(
				MessagingServiceClient.class.getName(),
				"callUserService",
				"Calling alert ended"
				);
		ApiClient.checkConnection();
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"callUserService"
				);
		ApiClient.checkConnection();
		return result;
	}

	/**
	 * Same steps as the other two helpers, using the account-service namespace and any
	 * SoapRequest. getAccountSettings passes an AccountServiceRequest.
	 */
	private XmlNode callAccountService(
			SoapRequest envelope,
			String method
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"callAccountService",
				"method", 
				method
				);
		ApiClient.checkConnection();
		if (ServiceException.getErrorCode() == 9) {
			throw new ServiceException();
		}
		ServiceException.setErrorCode(0);

		AppHelper.logInfo(
				MessagingServiceClient.class.getName(),
				"callAccountService",
				"Begin calling web sevice;", 
				"endpoint", 
				transport.getEndpoint()
				);
		ApiClient.checkConnection();
		String namespace = "http://schemas.alertco.example/ws/2008/09/UserSystem/IAccountService/";
		transport.invoke(
				namespace.concat(method),
				envelope.getEnvelope()
				);

		XmlNode result = (XmlNode) envelope.getEnvelope().getResponse();
		AppHelper.logInfo(
				MessagingServiceClient.class.getName(),
				"callAccountService",
				"Calling alert ended"
				);
		ApiClient.checkConnection();
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"callAccountService"
				);
		ApiClient.checkConnection();
		return result;
	}

	/**
	 * Sends the group under the "UpdateIMSEntity" operation. The response node is not read, so
	 * success means only that no ServiceException was thrown.
	 */
	public final void saveImsEntity(Session sessionInfo, Group group) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"saveIMSEntity",
				"SessionToken", sessionInfo.getSessionInfo(),
				"ItemID", group.getId()
				);
		ApiClient.checkConnection();
		ImsRequest request = new ImsRequest(
				"UpdateIMSEntity", 
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				group
				);
		// The action comes from request.getOperation(), so it is the operation name stored in the
		// request rather than a literal in this method.
		XmlNode response = callImsService(
				request,
				request.getOperation()
				);
		LogTrace.exit(MessagingServiceClient.class, "saveIMSEntity");
	}

	/**
	 * No operation name is passed to this ImsRequest constructor, so the action used is whatever
	 * request.getOperation() returns for it. As with saveImsEntity, the response is not read.
	 */
	public final void addComment(
			Session sessionInfo,
			Group group,
			Participant comment
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"addComment",
				"SessionToken", sessionInfo.getSessionInfo(),
				"ItemID", group.getId()
				);
		ApiClient.checkConnection();
		ImsRequest request = new ImsRequest(
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				group,
				comment
				);
		XmlNode response = callImsService(
				request,
				request.getOperation()
				);
		LogTrace.exit(
				MessagingServiceClient.class,
				"addComment"
				);
	}

	/**
	 * Same shape as addComment: the label is attached through the request object and the reply
	 * node is not read.
	 */
	public final void addLabel(
			Session sessionInfo, 
			Group group,
			ResolvedRecipient label
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"addLabel",
				"SessionToken", sessionInfo.getSessionInfo(),
				"ItemID", group.getId()
				);
		ApiClient.checkConnection();
		ImsRequest request = new ImsRequest(
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				group, 
				label
				);
		XmlNode response = callImsService(
				request,
				request.getOperation()
				);
		LogTrace.exit(
				MessagingServiceClient.class,
				"addLabel"
				);
	}

	/**
	 * Same shape as addLabel, sending a Recipient as the location. No value is returned.
	 */
	public final void addLocation(
			Session sessionInfo, 
			Group group,
			Recipient location
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"addLocation",
				"SessionToken", sessionInfo.getSessionInfo(),
				"ItemID", group.getId()
				);
		ApiClient.checkConnection();
		ImsRequest request = new ImsRequest(
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				group, 
				location
				);
		XmlNode response = callImsService(
				request,
				request.getOperation()
				);
		LogTrace.exit(
				MessagingServiceClient.class,
				"addLocation"
				);
	}

	/**
	 * Calls "GetUserSettings" and reads three sections of the reply: Conferencing, GetWordBack and
	 * SenderInformation. Their fields are copied into a new ConnectionRecord. The Conferencing,
	 * GetWordBack and SenderInformation nodes are used without a null check.
	 */
	public final ConnectionRecord getAccountSettings(SessionInfo sessionInfo)
			throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getAccountSettings",
				"SessionToken", 
				sessionInfo
				);
		ApiClient.checkConnection();
		String method = "GetUserSettings";

		SoapRequest envelope = new AccountServiceRequest(
				sessionInfo
				);
		XmlNode content = callAccountService(envelope, method);

		ConnectionRecord settings = new ConnectionRecord();
		XmlNode connectionNode = (XmlNode) content
				.getChild("Conferencing");
		NodePair bridge = new NodePair();
		XmlNode internal = (XmlNode) connectionNode
				.getChild("InternalBridge");
		// parseConferencingSettings returns null for a missing bridge node, so either bridge in
		// the NodePair can be null.
		bridge.setInternalBridge(parseConferencingSettings(internal));
		XmlNode external = (XmlNode) connectionNode
				.getChild("ExternalBridge");
		bridge.setExternalBridge(parseConferencingSettings(external));
		String defaultBridgeType = getStringProperty(
				connectionNode,
				"DefaultConferenceBridgeType"
				);
		boolean forcedBridge = defaultBridgeType
				.equalsIgnoreCase("AssuranceNM");
		settings.setBridges(bridge);

		XmlNode getWordBackNode = (XmlNode) content
				.getChild("GetWordBack");
		// The maximum number of word-back responses is read from the GetWordBack section.
		settings.setMaxGwbResponses(getLongProperty(
				getWordBackNode,
				"MaxResponsesCount",
				true
				));

		XmlNode senderInformationNode = (XmlNode) content
				.getChild("SenderInformation");
		Address sender = new Address();
		sender.setName(getStringProperty(
				senderInformationNode,
				"Name"
				));
		sender.setEmail(getStringProperty(
				senderInformationNode,
				"Email"
				));
		sender.setPhone(getStringProperty(
				senderInformationNode,
				"Phone"
				));
		// The sender's "Locked" flag is stored as read-only on the Address.
		sender.setReadOnly(isPropertyTrue(
				senderInformationNode,
				"Locked"
				));
		settings.setSender(sender);

		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getAccountSettings"
				);
		ApiClient.checkConnection();

		return settings;
	}

	/**
	 * Calls "GetAddressesSummary" for the given recipients and groups and packs the counts and
	 * device labels into a new SendRequest. The label lists are required parts of the reply. The
	 * limitation section is optional.
	 */
	public final SendRequest getRecipientsCount(
			String username,
			String password,
			SessionInfo sessionInfo,
			Vector recipientIds,
			Vector groupIds
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getRecipientsCount"
				);
		ApiClient.checkConnection();
		String method = "GetAddressesSummary";

		RecipientsRequest envelope = new RecipientsRequest(
				username,
				password, 
				sessionInfo, 
				recipientIds,
				groupIds
				);

		XmlNode content = callUserService(envelope, method);

		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getRecipientsCount"
				);
		ApiClient.checkConnection();

		SendRequest request = new SendRequest();
		request.setRecipientsCount(getLongProperty(
				content,
				"RecipientsCount",
				true
				));
		request.setVoiceDeviceCount(getLongProperty(
				content,
				"VoiceDeviceCount",
				true
				));
		request.setTextDeviceCount(getLongProperty(
				content,
				"TextDeviceCount",
				true
				));

		// Each child's toString() is taken as one label, in child order. An empty list node gives
		// an empty Vector.
		XmlNode textLabelList = (XmlNode) content
				.getChild("TextDeviceLabelList");
		Vector textLabels = new Vector();
		for (int i = 0; i < textLabelList.childCount(); i++) {
			textLabels.addElement(textLabelList.childAt(
					i).toString());
		}
		request.setTextDeviceLabels(textLabels);

		XmlNode voiceLabelList = (XmlNode) content
				.getChild("VoiceDeviceLabelList");
		Vector voiceLabels = new Vector();
		for (int i = 0; i < voiceLabelList.childCount(); i++) {
			voiceLabels
			.addElement(voiceLabelList.childAt(i)
					.toString());
		}
		request.setVoiceDeviceLabels(voiceLabels);

		XmlNode limitations = (XmlNode) content
				.getChild("RecipientLimitationData");
		// Without RecipientLimitationData, the bypass flag, maximum count and bypass message are
		// not set, so they keep whatever values a new SendRequest starts with.
		if (limitations != null) {
			request.setBypassAllowed(isPropertyTrue(
					limitations,
					"CanBypass"
					));
			request.setMaxRecipientsCount(getLongProperty(
					limitations,
					"MaxRecipientsCount",
					true
					));
			request.setBypassMessage(getStringProperty(
					limitations,
					"BypassMessage"
					));
		}

		return request;
	}

	public final PagedResult getBriefRecipientsByGroupIdsFiltered(
			Vector groupIds,
			Vector recipientIds,
			Hashtable filters,
			String username,
			String password,
			SessionInfo sessionInfo, 
			PageInfo paging
			)
					throws ServiceException {
		// The table only gathers the session and paging for the entry trace. It is not sent to the
		// service.
		Hashtable context = new Hashtable();
		context.put(
				"SessionToken",
				sessionInfo
				);
		context.put(
				"Pagination",
				paging
				);
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getBriefRecipientByGroupIdsFiltered",
				context
				);
		ApiClient.checkConnection();
		String method = "GetMobileBriefRecipients";

		RecipientsRequest envelope = new RecipientsRequest(
				username,
				password, 
				sessionInfo,
				paging, 
				groupIds, 
				recipientIds, 
				filters
				);

		// Calls "GetMobileBriefRecipients" with the group ids, recipient ids and filters.
		XmlNode content = callUserService(envelope, method);
		// A null response is turned into an exception instead of failing on the null.
		if (content == null)
			throw new ServiceException();

		PagedResult list = new PagedResult();
		long foundIndex = getLongProperty(
				content,
				"FoundPageIndex",
				true
				);
		// The page number is replaced by the index the service reports, and the requested page
		// size is kept. A request for page 3 of size 20 with FoundPageIndex 2 yields PageInfo(2,
		// 20). The long is cast to int, so values beyond int range would wrap.
		paging = new PageInfo((int) foundIndex, paging.getPageSize());
		list.setPaging(paging);
		list.setTotal((int) getLongProperty(
				content,
				"VirtualRowsCount",
				true
				));

		XmlNode parent = (XmlNode) content
				.getChild("Recipients");
		// Each item holds only id, first name and last name; contact points are not loaded.
		list.setItems(parseBriefRecipients(parent));

		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getBriefRecipientByGroupIdsFiltered"
				);
		ApiClient.checkConnection();

		return list;
	}

	/**
	 * Builds one AddressBook per child with first name, id and last name. A child that throws is
	 * logged, ApiClient.recover() is called, and that child is skipped. The list can hold fewer
	 * entries than the node has children.
	 */
	private static Vector parseBriefRecipients(XmlNode parent) {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"parseBriefRecipients"
				);
		ApiClient.checkConnection();
		Vector list = new Vector();
		for (int i = 0; i < parent.childCount(); i++) {
			XmlNode element = (XmlNode) parent.childAt(i);
			AddressBook recipient = new AddressBook();
			try {
				recipient.setFirstName(getStringProperty(
						element,
						"FirstName"
						));
				recipient.setId(getLongProperty(
						element,
						"Id",
						true
						));
				recipient.setLastName(getStringProperty(
						element,
						"LastName"
						));
				list.addElement(recipient);
			} catch (Exception e) {
				AppHelper.logError(e);
				ApiClient.recover();
			}
		}
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"parseBriefRecipients"
				);
		ApiClient.checkConnection();
		return list;
	}

	/**
	 * Calls "GetRecipientDetails" and fills a new AddressBook from the Recipient child of the
	 * reply, including its contact points. Only that single Recipient child is read. The id is
	 * read with the flag false, while the list readers pass true.
	 */
	public final AddressBook getContactDetails(
			String username,
			String password,
			Vector ids, 
			SessionInfo sessionInfo
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getContactDetails",
				"SessionToken", 
				sessionInfo
				);
		ApiClient.checkConnection();
		String method = "GetRecipientDetails";

		RecipientsRequest envelope = new RecipientsRequest(
				username,
				password, 
				sessionInfo, 
				ids
				);

		XmlNode result = callUserService(envelope, method);
		XmlNode parent = (XmlNode) result.getChild("Recipient");

		AddressBook model = new AddressBook();
		model.setId(getLongProperty(
				parent,
				"Id",
				false
				));
		XmlNode contactsNode;
		model.setFirstName(getStringProperty(
				parent,
				"FirstName"
				));
		model.setLastName(getStringProperty(
				parent,
				"LastName"
				));

		contactsNode = (XmlNode) parent
				.getChild("ContactPointList");
		// Contact points are appended to the model in the order they appear under
		// ContactPointList.
		attachContactPoints(
				contactsNode,
				model
				);

		LogTrace.exit(
				MessagingServiceClient.class, 
				"getContactDetails");

		return model;
	}

	/**
	 * Uses the same "GetMobileBriefRecipients" action as the filtered listing, but through the
	 * constructor that takes type 6 and null filters. Each recipient is returned with its contact
	 * points. Unlike getBriefRecipientsByGroupIdsFiltered, the paging passed in is returned
	 * unchanged rather than rebuilt from the reply.
	 */
	public final PagedResult getDetailedContacts(
			PageInfo paging,
			SessionInfo sessionInfo,
			String username,
			String password,
			Vector ids
			) throws ServiceException {
		Hashtable context = new Hashtable();
		context.put(
				"SessionToken",
				sessionInfo
				);
		context.put(
				"Pagination",
				paging
				);
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getDetailedContacts",
				context
				);
		ApiClient.checkConnection();
		String method = "GetMobileBriefRecipients";
		int type = 6;

		RecipientsRequest envelope = new RecipientsRequest(
				type,
				username,
				password, 
				sessionInfo,
				paging, 
				ids, 
				null
				);
		XmlNode result = callUserService(envelope, method);
		PagedResult results = new PagedResult();

		results.setTotal((int) getLongProperty(
				result,
				"VirtualRowsCount",
				true
				));
		results.setPaging(paging);

		XmlNode recipients = (XmlNode) result
				.getChild("Recipients");
		Vector list = new Vector();
		// Nothing is caught inside this loop, so a failure in one recipient aborts the whole page
		// rather than skipping that entry.
		for (int i = 0; i < recipients.childCount(); i++) {
			XmlNode item = (XmlNode) recipients.childAt(i);
			AddressBook contactInfo = new AddressBook();
			contactInfo.setId(getLongProperty(
					item,
					"Id",
					true
					));

			XmlNode contacts = (XmlNode) item
					.getChild("ContactPointList");
			attachContactPoints(
					contacts,
					contactInfo
					);

			contactInfo.setFirstName(getStringProperty(
					item,
					"FirstName"
					));
			contactInfo.setLastName(getStringProperty(
					item,
					"LastName"
					));

			list.addElement(contactInfo);
		}
		results.setItems(list);

		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getDetailedContacts"
				);
		ApiClient.checkConnection();
		return results;
	}

	/**
	 * Builds the request from the session, the group, the paging and the sort options, then leaves
	 * all reply parsing to parsePagedItems.
	 */
	public final PagedResult getFilteredImMessages(
			Session sessionInfo,
			Group entity,
			PageInfo paging,
			boolean descending,
			String sortProperty
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getFilteredIMMessages",
				"SessionToken", sessionInfo.getSessionInfo(),
				"Pagination", paging
				);
		ApiClient.checkConnection();
		ImsRequest envelope = new ImsRequest(
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(),
				entity, 
				paging, 
				descending, 
				sortProperty
				);
		XmlNode result = callImsService(
				envelope,
				envelope.getOperation()
				);
		PagedResult packet = parsePagedItems(result);
		LogTrace.exit(
				MessagingServiceClient.class,
				"getFilteredIMMessages"
				);
		return packet;
	}

	/**
	 * Calls "GetMobileIMSEntityDetails" and writes name, description, status, alert id, location
	 * and labels into the passed message in place. Nothing is returned. Fields missing from the
	 * reply are left as they were on message.
	 */
	public final void getImMessageDetails(
			Session sessionInfo,
			Conversation message
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMMessageDetails",
				"SessionToken",
				sessionInfo.getSessionInfo()
				);
		ApiClient.checkConnection();

		String method = "GetMobileIMSEntityDetails";

		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				message
				);

		XmlNode result = callImsService(
				envelope,
				envelope.getOperation()
				);
		message.setName(getStringProperty(
				result,
				"Name"
				));
		message.setDescription(getStringProperty(
				result,
				"Description"
				));
		message.setStatus(getStringProperty(
				result,
				"Status"
				));
		message.setAlertId(getStringProperty(
				result,
				"AlertId"
				));

		// The Location node is optional. Without it, the location is left unset.
		XmlNode node = (XmlNode) result
				.getChild("Location");
		if (node != null) {
			GroupOwner owner = new GroupOwner();
			owner.setOwnerId(getStringProperty(
					node,
					"Id"
					));
			owner.setDisplayName(getStringProperty(
					node,
					"Name"
					));

			message.setLocation(owner);
		}

		node = (XmlNode) result.getChild("Labels");
		// Labels are optional. Each label is passed to addLabel in turn, so the last label in
		// the list is the one passed last.
		if (node != null)
			for (int i = 0; i < node.childCount(); i++) {
				XmlNode labelNode = (XmlNode) node
						.childAt(i);

				GroupMember label = new GroupMember();
				label.setMemberId(getStringProperty(
						labelNode,
						"Id"
						));
				label.setDisplayName(getStringProperty(
						labelNode,
						"Name"
						));

				message.addLabel(label);
			}

		LogTrace.exit(
				MessagingServiceClient.class,
				"getIMMessageDetails"
				);
	}

	/**
	 * Same as getFilteredImMessages, but the request is built from a Conversation instead of a
	 * Group.
	 */
	public final PagedResult getImMessages(
			Session sessionInfo,
			Conversation conversation,
			PageInfo paging,
			boolean descending,
			String sortProperty
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMMessages",
				"SessionToken", sessionInfo.getSessionInfo(),
				"Pagination", paging
				);
		ApiClient.checkConnection();
		ImsRequest envelope = new ImsRequest(
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(),
				conversation, 
				paging, 
				descending, 
				sortProperty
				);
		XmlNode result = callImsService(
				envelope,
				envelope.getOperation()
				);
		PagedResult packet = parsePagedItems(result);
		LogTrace.exit(
				MessagingServiceClient.class, 
				"getIMMessages"
				);
		return packet;
	}

	/**
	 * Calls "GetLabels". Each direct child of the reply becomes a GroupMember holding Id and Name,
	 * in reply order.
	 */
	public final Vector getImsLabels(Session sessionInfo) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMSLabels",
				"SessionToken",
				sessionInfo.getSessionInfo()
				);
		ApiClient.checkConnection();
		String method = "GetLabels";

		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword()
				);
		XmlNode parent = callImsService(
				envelope,
				envelope.getOperation()
				);
		Vector list = new Vector();
		for (int i = 0; i < parent.childCount(); i++) {
			XmlNode element = (XmlNode) parent.childAt(i);
			GroupMember model = new GroupMember();
			model.setMemberId(getStringProperty(
					element,
					"Id"
					));
			model.setDisplayName(getStringProperty(
					element,
					"Name"
					));
			list.addElement(model);
		}
		LogTrace.exit(
				MessagingServiceClient.class,
				"getIMSLabels"
				);
		return list;
	}

	/**
	 * Calls "GetLocations". Each direct child becomes a GroupOwner holding Id and Name, in reply
	 * order.
	 */
	public final Vector getImsLocations(Session sessionInfo) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMSLocations",
				"SessionToken",
				sessionInfo.getSessionInfo()
				);
		ApiClient.checkConnection();
		String method = "GetLocations";

		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword()
				);
		XmlNode parent = callImsService(
				envelope,
				envelope.getOperation()
				);
		Vector list = new Vector();
		for (int i = 0; i < parent.childCount(); i++) {
			XmlNode element = (XmlNode) parent.childAt(i);
			GroupOwner model = new GroupOwner();
			model.setOwnerId(getStringProperty(
					element,
					"Id"
					));
			model.setDisplayName(getStringProperty(
					element,
					"Name"
					));
			list.addElement(model);
		}
		LogTrace.exit(
				MessagingServiceClient.class,
				"getIMSLocations"
				);
		return list;
	}

	/**
	 * Calls "GetPriorities". Each child becomes a Company holding the priority's Id and Name, with
	 * the Hex of its Color child as the colour.
	 */
	public final Vector getImsPriorities(Session sessionInfo)
			throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMSPriorities",
				"SessionToken",
				sessionInfo.getSessionInfo()
				);
		ApiClient.checkConnection();

		String method = "GetPriorities";
		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword()
				);

		XmlNode parent = callImsService(
				envelope,
				envelope.getOperation()
				);
		Vector list = new Vector();
		for (int i = 0; i < parent.childCount(); i++) {
			XmlNode element = (XmlNode) parent.childAt(i);

			Company model = new Company();
			model.setCompanyId(getStringProperty(
					element,
					"Id"
					));
			model.setCompanyName(getStringProperty(
					element,
					"Name"
					));

			String value = getStringProperty(
					element,
					"Value"
					);

			// Unlike the priority reader in parsePagedItems, this loop does not check the Color
			// node for null before reading it.
			XmlNode colors = (XmlNode) element
					.getChild("Color");
			long id = getLongProperty(
					colors,
					"Id",
					true
					);
			String name = getStringProperty(
					colors,
					"Name"
					);
			String hex = getStringProperty(
					colors,
					"Hex"
					);
			model.setColor(hex);
			list.addElement(model);
		}
		LogTrace.exit(
				MessagingServiceClient.class,
				"getIMSPriorities"
				);
		return list;
	}

	/**
	 * Reads a reply made of a Pagination node and an Items node. It returns a PagedResult whose
	 * total and page come from Pagination and whose items are one Group per Items child, in order.
	 * Shared by getImMessages and getFilteredImMessages. Pagination and Items are used without
	 * null checks.
	 */
	public static PagedResult parsePagedItems(
			XmlNode parent
			) throws ServiceException {
		PagedResult list = new PagedResult();

		XmlNode result = (XmlNode) parent
				.getChild("Pagination");
		list.setTotal((int) getLongProperty(
				result,
				"TotalRowCount",
				true
				));
		// Unlike the recipient listings, both page index and page size come from the reply, so the
		// caller's requested paging is not used here.
		list.setPaging(new PageInfo(
				(int) getLongProperty(
						result,
						"PageIndex",
						true
						),
						(int) getLongProperty(
								result,
								"PageSize",
								true
								)
				));

		XmlNode itemsNode = (XmlNode) parent
				.getChild("Items");
		Vector items = new Vector();
		for (int x = 0; x < itemsNode.childCount(); x++) {
			Group element = new Group();
			XmlNode item = (XmlNode) itemsNode
					.childAt(x);

			element.setGroupId(getStringProperty(
					item,
					"Id"
					));
			element.setName(getStringProperty(
					item,
					"Name"
					));

			// The category is the node's xsi:type, and a null type stays null.
			element.setKind(item.getType() == null ? null : item
					.getType().toString());
			element.setParentId(getStringProperty(
					item,
					"ParentId"
					));

			// LastModified is parsed by TimestampZone.parseGmt, so the stored value is read as
			// GMT.
			element.setLastModified(TimestampZone
					.parseGmt(getStringProperty(
							item,
							"LastModified"
							)));

			boolean isContainer;
			try {
				isContainer = isPropertyTrue(
						item,
						"HasChildren"
						);
			} catch (Exception e) {
				isContainer = false;
			}

			element.setPermissions(getStringProperty(
					item,
					"Permissions"
					));

			XmlNode priorityNode = (XmlNode) item
					.getChild("Priority");
			// Priority is optional. When it is present, its Color child is optional too. Without
			// Color the Company gets no colour, and without Priority the Group gets no priority.
			if (priorityNode != null) {
				Company model = new Company();
				model.setCompanyId(getStringProperty(
						priorityNode,
						"Id"
						));
				model.setCompanyName(getStringProperty(
						priorityNode,
						"Name"
						));

				String value = getStringProperty(
						priorityNode,
						"Value"
						);

				XmlNode colors = (XmlNode) priorityNode
						.getChild("Color");
				if (colors != null) {
					long id = getLongProperty(
							colors,
							"Id",
							true
							);
					String name = getStringProperty(
							colors,
							"Name"
							);
					String hex = getStringProperty(
							colors,
							"Hex"
							);
					model.setColor(hex);
				}
				element.setPriority(model);
			}

			items.addElement(element);

		}
		list.setItems(items);

		Date now = new Date();
		long current = now.getTime();
		return list;

	}

	/**
	 * Turns one bridge node into a TreeNode and returns null when the node is null. The default
	 * phone, selected index, the two include flags and the conference id list are copied.
	 */
	private static TreeNode parseConferencingSettings(XmlNode content) throws ServiceException {
		TreeNode model = null;
		if (content != null) {
			model = new TreeNode();
			model.setDefaultPhone(getStringProperty(
					content, 
					"DefaultPhone"
					));
			model.setSelectedConferenceIndex(getLongProperty(
					content, 
					"SelectedConferenceIndex",
					true));
			model.setIncludeConferenceId(isPropertyTrue(
					content, 
					"DefaultIncludeConferenceId"
					));
			model.setIncludePhone(isPropertyTrue(
					content, 
					"DefaultIncludePhone"
					));

			Vector children = new Vector();
			XmlNode idsNode = (XmlNode) content
					.getChild("ConferenceIds");
			// A missing ConferenceIds node gives an empty Vector, not null. Each child's
			// toString() becomes one id.
			if (idsNode != null)
				for (int i = 0; i < idsNode.childCount(); i++) {
					children.addElement(idsNode
							.childAt(i).toString());
				}
			model.setConferenceIds(children);
		}
		return model;
	}

	// -------------------Get Groups------------------------

	public final PagedResult getGroups(
			String username,
			String password,
			SessionInfo sessionInfo,
			String query, 
			boolean mobileOnly, 
			PageInfo paging
			) throws ServiceException {
		// Calls "GetGroups" with a text query and a mobile-only flag. The groups are parsed by
		// parseGroups, so a child that fails to parse is skipped rather than failing the call.
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getGroups",
				"SessionToken", sessionInfo,
				"Pagination", paging
				);
		ApiClient.checkConnection();
		String method = "GetGroups"; 

		RecipientsRequest envelope = new RecipientsRequest(
				username,
				password,
				query,
				sessionInfo, 
				paging, 
				mobileOnly
				);
		XmlNode result = callUserService(envelope, method);

		PagedResult list = new PagedResult();
		long foundIndex = getLongProperty(
				result,
				"FoundPageIndex",
				true
				);
		// As in the filtered recipient listing, the reported FoundPageIndex replaces the requested
		// page number and the requested size is kept.
		paging = new PageInfo((int) foundIndex, paging.getPageSize());
		list.setPaging(paging);
		list.setTotal((int) getLongProperty(
				result,
				"VirtualRowsCount",
				true
				));

		XmlNode groupsNode = (XmlNode) result
				.getChild("Groups");

		list.setItems(parseGroups(groupsNode));
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getGroups"
				);
		ApiClient.checkConnection();
		return list;
	}

	public final PagedResult getGroupsByIds(
			PageInfo paging,
			SessionInfo sessionInfo,
			String username,
			String password,
			Vector ids
			) throws ServiceException {
		// Pages the id list on the client side and sends only the current page's ids to
		// "GetGroups". The total returned is the full count of ids passed in, not a count from the
		// service.
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getGroupsByIds",
				"SessionToken", sessionInfo,
				"Pagination", paging
				);
		ApiClient.checkConnection();

		// Keep only the ids that fall on the requested page
		Vector paged = new Vector();
		// Pages are numbered from 1. With 45 ids and size 20, page 2 takes indices 20 to 39 (20
		// ids) and page 3 takes 40 to 44 (5 ids). Page 4 takes none. A page number of 0 makes the
		// break condition true at i = 0, so it takes none as well.
		for (int i = 0; i < ids.size(); i++) {
			if (i < (paging.getPageNumber() - 1)
					* paging.getPageSize())
				continue;
			if (i >= paging.getPageNumber()
					* paging.getPageSize())
				break;
			paged
			.addElement(ids.elementAt(i));
		}
		// An empty slice, caused by an empty id list or a page past the end, fails before any
		// network call.
		if (paged.size() == 0)
			throw new ServiceException(
					"Paging error");

		String method = "GetGroups";
		RecipientsRequest envelope = new RecipientsRequest(
				username,
				password, 
				sessionInfo,
				paged,
				paging
				);
		XmlNode result = callUserService(envelope, method);

		PagedResult list = new PagedResult();
		list.setPaging(paging);
		list.setTotal(ids.size());
		XmlNode groupsNode = (XmlNode) result
				.getChild("Groups");

		list.setItems(parseGroups(groupsNode));
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getGroupsByIds"
				);
		ApiClient.checkConnection();
		return list;
	}

	/**
	 * Calls "GetIMSEntityComments" for the message and returns one CodedItem per comment, with id,
	 * creation time, text and author. The page in the result comes from the reply's Pagination
	 * node, not from the paging argument.
	 */
	public final PagedResult getImMessageComments(
			Session sessionInfo,
			Group message,
			PageInfo paging
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMMessageComments",
				"SessionToken", sessionInfo.getSessionInfo(),
				"Pagination", paging
				);
		ApiClient.checkConnection();
		String method = "GetIMSEntityComments";
		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				message,
				paging
				);

		PagedResult list = new PagedResult();

		Vector items = new Vector();

		XmlNode result = callImsService(envelope, envelope.getOperation());

		XmlNode paginationNode = (XmlNode) result
				.getChild("Pagination");
		message.setCreatedAt(getLongProperty(
				paginationNode,
				"TotalRowCount",
				true
				));

		// The paging argument is overwritten with the service's page index and size before it is
		// stored in the result.
		paging = new PageInfo(
				(int) getLongProperty(
						paginationNode,
						"PageIndex",
						true
						),
						(int) getLongProperty(
								paginationNode,
								"PageSize",
								true
								)
				);

		list.setPaging(paging);
		list.setTotal((int) getLongProperty(
				paginationNode,
				"TotalRowCount",
				true
				));

		XmlNode parent = (XmlNode) result
				.getChild("Items");
		for (int i = 0; i < parent.childCount(); i++) {
			CodedItem model = new CodedItem();

			XmlNode item = (XmlNode) parent
					.childAt(i);

			item.getChild("CommentId");
			model.setId(getStringProperty(
					item,
					"CommentId"
					));
			// CreatedOn is parsed as a GMT timestamp, the same way parsePagedItems reads
			// LastModified.
			model.setCreatedOn(TimestampZone
					.parseGmt(getStringProperty(
							item,
							"CreatedOn"
							)));
			model.setText(getStringProperty(
					item,
					"Message"
					));
			model.setAuthor(getStringProperty(
					item,
					"UserName"
					));
			long userId = getLongProperty(
					item,
					"UserId",
					true
					);
			items.addElement(model);
			// After the loop, this static holds the author of the last item on the page. An empty
			// page leaves the previous value in place.
			ImsRequest.maxSessionWordBackId = model
					.getAuthor();
		}
		list.setItems(items);

		Date now = new Date();
		long current = now.getTime();
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getIMMessageComments"
				);
		ApiClient.checkConnection();

		return list;
	}

	/**
	 * Calls "GetGwbs" and returns one CodedItem per response, with id, date, free-form text and an
	 * author string built from username and modality. Paging and total come from the reply's
	 * Pagination node, as in getImMessageComments.
	 */
	public final PagedResult getImMessageGwb(
			Session sessionInfo,
			Group message,
			PageInfo paging
			) throws ServiceException {
		AppHelper.traceEntry(
				MessagingServiceClient.class.getName(),
				"getIMMessageGWB",
				"SessionToken", sessionInfo.getSessionInfo(),
				"Pagination", paging
				);
		ApiClient.checkConnection();
		String method = "GetGwbs";

		ImsRequest envelope = new ImsRequest(
				method,
				sessionInfo.getSessionInfo(),
				sessionInfo.getUsername(),
				sessionInfo.getPassword(), 
				message,
				paging
				);

		PagedResult list = new PagedResult();
		Vector items = new Vector();

		XmlNode result = callImsService(envelope, envelope.getOperation());

		XmlNode paginationNode = (XmlNode) result
				.getChild("Pagination");
		message.setCreatedAt(getLongProperty(
				paginationNode,
				"TotalRowCount",
				true
				));

		paging = new PageInfo(
				(int) getLongProperty(
						paginationNode,
						"PageIndex",
						true
						),
						(int) getLongProperty(
								paginationNode,
								"PageSize",
								true
								)
				);

		list.setPaging(paging);
		list.setTotal((int) getLongProperty(
				paginationNode,
				"TotalRowCount",
				true
				));

		XmlNode parent = (XmlNode) result
				.getChild("Items");
		for (int n = 0; n < parent.childCount(); n++) {
			CodedItem model = new CodedItem();
			XmlNode item = (XmlNode) parent
					.childAt(n);
			model.setId(getStringProperty(
					item,
					"ResponseId"
					));
			model.setCreatedOn(TimestampZone
					.parseGmt(getStringProperty(
							item,
							"ResponseDate"
							)));
			model.setText(getStringProperty(
					item,
					"FreeFormResponse"
					));
			// A missing username, or one containing "anyType{}", becomes an empty string.
			String username = "";
			if (getStringProperty(
					item,
					"Username"
					) != null) {
				if (getStringProperty(
						item,
						"Username"
						).indexOf("anyType{}") == -1) {
					username = getStringProperty(
							item,
							"Username"
							).toString();
				}
			}
			// The modality follows the same rule and, when present, is prefixed with " via ".
			String modality = "";
			if (getStringProperty(
					item,
					"Modality"
					) != null) {
				if (getStringProperty(
						item,
						"Modality"
						).indexOf("anyType{}") == -1) {
					modality = " via "
							+ getStringProperty(
									item,
									"Modality"
									);
				}
			}
			// Username "u1" with modality "Voice" gives "u1 via Voice". A missing username gives "
			// via Voice" with a leading space, and when both are missing the author is "".
			model.setAuthor(username + modality);

			items.addElement(model);
			// Same rule as in getImMessageComments: the static ends with the last response's author
			// on the page.
			ImsRequest.maxSessionWordBackId = model
					.getAuthor();
		}
		list.setItems(items);

		Date now = new Date();
		long current = now.getTime();
		AppHelper.traceExit(
				MessagingServiceClient.class.getName(),
				"getIMMessageGWB"
				);
		ApiClient.checkConnection();

		return list;
	}
}
