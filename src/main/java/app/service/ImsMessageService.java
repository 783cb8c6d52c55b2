package app.service;

import android.support.v4.media.session.AppHelper;

import app.contacts.Group;
import app.util.ApiClient;
import app.logging.LogTrace;
import app.model.Conversation;
import app.model.Participant;
import app.model.PageInfo;
import app.model.PagedResult;
import app.model.Recipient;
import app.model.ResolvedRecipient;
import app.request.ServiceException;
import app.session.Session;

import messaging.MessagingServiceClient;

import java.util.Vector;

/**
 * Passes IMS requests through to the messaging client with the session and logs entry and exit
 * around each call. Only the reads of priorities and messages declare ServiceException; labels,
 * locations and the write calls do not. Arguments are forwarded unchanged, including pagination,
 * descending and sortField, so paging and filtering rules belong to the client. Nothing is cached
 * here, so every call goes to the remote service.
 */
public final class ImsMessageService {
	
	/**
	 * remote service
	 */
	MessagingServiceClient remoteService;
	
	/**
	 * @param messagingService
	 * the remote service
	 */
	public ImsMessageService(MessagingServiceClient messagingService) {
		this.remoteService = messagingService;
	}
	
	/**
	 * get the IMS priorities
	 * @param session
	 * the session
	 * @return
	 * the IMS priorities
	 * @throws ServiceException
	 * if errors occur
	 */
	public final Vector getIMSPriorities(Session session)
			throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMSPriorities",
				"SessionToken", session.getSessionInfo());
		ApiClient.flush();
		// Only the session token is logged on entry. The whole session is handed to the client.
		Vector priorities = this.remoteService.getImsPriorities(session);
		LogTrace.exit(ImsMessageService.class, "getIMSPriorities");
		return priorities;
	}
	
	/**
	 * get the IMS labels
	 * @param session
	 * the session
	 * @return
	 * the IMS labels
	 */
	public final Vector getIMSLabels(Session session) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMSLabels",
				"SessionToken", session.getSessionInfo());
		ApiClient.flush();
		Vector result = this.remoteService.getImsLabels(session);
		LogTrace.exit(ImsMessageService.class, "getIMSLabels");
		return result;
	}

	/**
	 * get the IMS locations
	 * @param session
	 * the session
	 * @return
	 * the IMS locations
	 */
	public final Vector getIMSLocations(Session session) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMSLocations",
				"SessionToken", session.getSessionInfo());
		ApiClient.flush();
		Vector result = this.remoteService.getImsLocations(session);
		LogTrace.exit(ImsMessageService.class, "getIMSLocations");
		return result;
	}
	
	/**
	 * get the IM messages
	 * @param session
	 * the session
	 * @param conversation
	 * the conversation
	 * @param pagination
	 * the pagination
	 * @param descending
	 * true to sort descending
	 * @param sortField
	 * the field to sort by
	 * @return
	 * the IM message
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getIMMessages(Session session,
			Conversation conversation, PageInfo pagination, boolean descending,
			String sortField) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMMessages",
				"SessionToken", session.getSessionInfo(), "Pagination", pagination);
		ApiClient.flush();
		// descending and sortField are passed as given. No default is applied here when sortField
		// is null.
		PagedResult result = this.remoteService.getImMessages(session,
				conversation, pagination, descending, sortField);
		LogTrace.exit(ImsMessageService.class, "getIMMessages");
		return result;
	}
	
	/**
	 * get the filtered IM messages
	 * @param session
	 * the session
	 * @param entity
	 * the entity
	 * @param pagination
	 * the pagination
	 * @param descending
	 * true to sort descending
	 * @param sortField
	 * the field to sort by
	 * @return
	 * the IM messages
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getFilteredIMMessages(Session session,
			Group entity, PageInfo pagination, boolean descending, String sortField)
			throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(),
				"getFilteredIMMessages", "SessionToken", session.getSessionInfo(),
				"Pagination", pagination);
		ApiClient.flush();
		// Same as getIMMessages, but narrowed by the given entity instead of a conversation.
		PagedResult result = this.remoteService.getFilteredImMessages(
				session, entity, pagination, descending, sortField);
		LogTrace.exit(ImsMessageService.class, "getFilteredIMMessages");
		return result;
	}
	
	/**
	 * get the IM message GWB entries
	 * @param session
	 * the session
	 * @param message
	 * the message
	 * @param pagination
	 * the pagination
	 * @return
	 * the IM messages
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getIMMessageGWB(Session session, Group message, PageInfo pagination)
			throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMMessageGWB", "SessionToken", session.getSessionInfo(),
				"Pagination", pagination);
		ApiClient.flush();
		PagedResult result = this.remoteService.getImMessageGwb(session, message, pagination);
		LogTrace.exit(ImsMessageService.class, "getIMMessageGWB");
		return result;
	}
	
	/**
	 * get the IM messages comments
	 * @param session
	 * the session
	 * @param message
	 * the message
	 * @param pagination
	 * the pagination
	 * @return
	 * the IM messages comments
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getIMMessageComments(Session session,
			Group message, PageInfo pagination) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMMessageComments", "SessionToken",
				session.getSessionInfo(), "Pagination", pagination);
		ApiClient.flush();
		PagedResult result = this.remoteService.getImMessageComments(session, message, pagination);
		LogTrace.exit(ImsMessageService.class, "getIMMessageComments");
		return result;
	}
	
	/**
	 * add location
	 * @param session
	 * the session
	 * @param message
	 * the message
	 * @param recipient
	 * the location to add
	 */
	public final void addLocation(Session session, Group message,
			Recipient recipient) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "addLocation", "SessionToken", session.getSessionInfo(),
				"ItemID", message.getId());
		ApiClient.flush();
		// The entity ID is logged before the call, so message must not be null even if the client
		// allows it.
		this.remoteService.addLocation(session, message,
				recipient);
		LogTrace.exit(ImsMessageService.class, "addLocation");
	}
	
	/**
	 * add label
	 * @param session
	 * the session
	 * @param message
	 * the message
	 * @param recipient
	 * the label to add
	 */
	public final void addLabel(Session session, Group message,
			ResolvedRecipient recipient) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "addLabel", "SessionToken", session.getSessionInfo(),
				"ItemID", message.getId());
		ApiClient.flush();
		this.remoteService.addLabel(session, message, recipient);
		LogTrace.exit(ImsMessageService.class, "addLabel");
	}
	
	/**
	 * save the IMS entity
	 * @param session
	 * the session
	 * @param message
	 * the message to be saved
	 */
	public final void saveIMSEntity(Session session, Group message) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "saveIMSEntity", "SessionToken", session.getSessionInfo(),
				"ItemID", message.getId());
		ApiClient.flush();
		// Nothing is returned. Whether the save took effect is left to the client.
		this.remoteService.saveImsEntity(session, message);
		AppHelper.traceExit(ImsMessageService.class.getName(), "saveIMSEntity");
		ApiClient.flush();
	}
	
	/**
	 * get the IM message details
	 * @param session
	 * the session
	 * @param message
	 * the message
	 */
	public final void getIMMessageDetails(Session session, Conversation message) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "getIMMessageDetails", "SessionToken", session.getSessionInfo());
		ApiClient.flush();
		// Nothing is returned here. Any details the client reads are not passed back by this
		// method.
		this.remoteService.getImMessageDetails(session, message);
		AppHelper.traceExit(ImsMessageService.class.getName(), "getIMMessageDetails");
		ApiClient.flush();
	}
	
	/**
	 * add comment
	 * @param session
	 * the session
	 * @param message
	 * the message
	 * @param comment
	 * the comment
	 */
	public final void addComment(Session session, Group message, Participant comment) throws ServiceException {
		AppHelper.traceEntry(ImsMessageService.class.getName(), "addComment", "SessionToken", session.getSessionInfo(),
				"ItemID", message.getId());
		ApiClient.flush();
		// The comment is sent as a Participant. The entity ID is logged first, so message must not
		// be null.
		this.remoteService.addComment(session, message,
				comment);
		LogTrace.exit(ImsMessageService.class, "addComment");
	}
}
