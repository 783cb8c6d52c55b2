package app.service;

import android.support.v4.media.session.AppHelper;

import app.config.CryptoUtil;
import app.contacts.AddressBook;
import app.util.ApiClient;
import app.util.ServiceLocator;
import app.logging.LogTrace;
import app.model.Item;
import app.model.PageInfo;
import app.model.PagedResult;
import app.recipients.db.GroupContactStore;
import app.request.ServiceException;
import app.session.Session;

import com.obmerex.mobile.activities.SynchronizationActivity;

import messaging.MessagingServiceClient;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.Vector;

/**
 * synchronize groups and contacts into the local store and read them
 * remotely or locally
 */
public final class SyncService extends ServiceLocator {
	
	/**
	 * remote service
	 */
	private MessagingServiceClient remoteService;
	
	/**
	 * local store
	 */
	private GroupContactStore localStore;
	
	/**
	 * availability check used before fetching further pages
	 */
	private CryptoUtil spaceCheck;
	
	/**
	 * set when the synchronization is cancelled
	 */
	private volatile boolean cancelled;

	/**
	 * @param service
	 * the remote service
	 * @param store
	 * the local store
	 */
	public SyncService(MessagingServiceClient service, GroupContactStore store) {
		// With this constructor spaceCheck stays unset. synchronize checks the free space
		// through the static CryptoUtil.hasEnoughFreeSpace(), so either constructor serves it.
		this.localStore = store;
		this.remoteService = service;
	}
	
	/**
	 * @param service
	 * the remote service
	 * @param store
	 * the local store
	 * @param spaceCheck
	 * the availability check
	 */
	public SyncService(MessagingServiceClient service, GroupContactStore store, CryptoUtil spaceCheck) {
		this(service, store);
		this.spaceCheck = spaceCheck;
	}
	
	/**
	 * cancel the synchronization
	 */
	public final void cancel() {
		// The flag is volatile so a cancel from another thread is seen by the running loops. It is
		// only checked between requests, so a request already sent still completes.
		this.cancelled = true;

	}
	
	/**
	 * mark each mobile sync group with whether it is synced locally
	 * @param session
	 * the session
	 * @param groups
	 * the groups to check
	 */
	public final void attachContacts(Session session, Vector groups) {
		// Only mobile sync groups are updated. Other groups keep their synced flag as it was.
		for (int x = 0; x < groups.size(); x++) {
			Item group = (Item) groups.elementAt(x);
			if (group.isMobileSyncGroup()) {
				group.setSynced(this.localStore.isGroupSynced(group.getId(), session));
			} 
		}
	}
	
	/**
	 * get the contact details
	 * @param id
	 * the contact ID
	 * @param session
	 * the session
	 * @return
	 * the contact details
	 * @throws ServiceException
	 * if errors occur
	 */
	public final AddressBook getContactDetails(long id, Session session)
			throws ServiceException {
		AppHelper.traceEntry(SyncService.class.getName(), "getContactDetails",
				"Contact ID", String.valueOf(id), "Session", session);
		ApiClient.flush();
		String username = session.getUsername();
		String password = session.getPassword();
		Vector contacts = new Vector();
		// The remote call takes a list of IDs, so the single ID is wrapped in a one-element
		// vector.
		contacts.addElement(new Long(id));
		AddressBook addressBook = this.remoteService.getContactDetails(username, 
				password, contacts, session.getSessionInfo());
		LogTrace.exit(SyncService.class, "getContactDetails");
		return addressBook;
	}
	
	/**
	 * get the groups
	 * @param session
	 * the session
	 * @param pagination
	 * the pagination
	 * @param filter
	 * the filter
	 * @param ids
	 * the group IDs
	 * @return
	 * the groups
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getGroups(Session session, PageInfo pagination,
			String filter, Vector ids) throws ServiceException {
		if (filter == null) {
			AppHelper.traceEntry(SyncService.class.getName(), "getGroups", "Session",
					session);
		} else {
			AppHelper.traceEntry(SyncService.class.getName(), "getGroups", "Session",
					session, "Filter", filter);
		}
		ApiClient.flush();
		PagedResult result = null;
		String username = session.getUsername();
		String password = session.getPassword();
		
		// A non-empty ids vector wins and filter is then not sent. Null or empty ids fall back to
		// the filtered listing.
		if (ids != null && ids.size() > 0) {
			result = this.remoteService.getGroupsByIds(pagination, session.getSessionInfo(), username, password,
					ids);
		} else {
			result = this.remoteService.getGroups(username, password,
					session.getSessionInfo(), filter, false, pagination);
		}
		LogTrace.exit(SyncService.class, "getGroups");
		return result;
	}
	
	/**
	 * get the brief recipients with the given group's ID
	 * @param groupId
	 * the group's ID
	 * @param session
	 * the session
	 * @param pagination
	 * the pagination
	 * @param filters
	 * the filters
	 * @param ids
	 * the IDs
	 * @return
	 * the paged result
	 * @throws ServiceException
	 * if errors occur
	 */
	public final PagedResult getBriefRecipients(long groupId, Session session,
			PageInfo pagination, Hashtable filters, Vector ids)
			throws ServiceException {
		Hashtable inputs = new Hashtable(); 
		inputs.put("Session", session);
		inputs.put("Pagination", pagination);
		inputs.put("groupId", new Long(groupId));
		AppHelper.traceEntry(SyncService.class.getName(), "getBriefRecipients", inputs);
		ApiClient.flush();
		Vector groupIds = new Vector();
		groupIds.addElement(groupId);
		PagedResult result = this.remoteService
				.getBriefRecipientsByGroupIdsFiltered(groupIds, ids, filters, session.getUsername(), session.getPassword(), session.getSessionInfo(), pagination);
		LogTrace.exit(SyncService.class, "getBriefRecipients");
		return result;
	}
	
	/**
	 * get the local contact details
	 * @param id
	 * the contact ID
	 * @param session
	 * the session
	 * @return
	 * the contact details
	 */
	public final AddressBook getLocalContactDetails(long id, Session session) {
		
		AppHelper.traceEntry(SyncService.class.getName(), "getLocalContactDetails",
				"Contact ID", String.valueOf(id), "Session", session);
		ApiClient.flush();
		
		AddressBook addressBook = this.localStore.getContact(id, session);
		LogTrace.exit(SyncService.class, "getLocalContactDetails");
		return addressBook;
	}
	
	/**
	 * get the local groups
	 * @param session
	 * the session
	 * @param pagination
	 * the pagination
	 * @param filter
	 * the filter
	 * @param ids
	 * the group IDs
	 * @return
	 * the groups
	 */
	public final PagedResult getLocalGroups(Session session, PageInfo pagination,
			String filter, Vector ids) {
		AppHelper.traceEntry(SyncService.class.getName(), "getLocalGroups", "Session",
				session);
		ApiClient.flush();
		PagedResult result = this.localStore.getGroups(session, pagination, filter, ids);
		LogTrace.exit(SyncService.class, "getOfflineGroups");
		return result;
	}
	
	/**
	 * get the local brief recipients with the given group's ID
	 * @param groupId
	 * the group's ID
	 * @param session
	 * the session
	 * @param pagination
	 * the pagination
	 * @param filters
	 * the filters
	 * @param ids
	 * the IDs
	 * @return
	 * the paged result
	 */
	public final PagedResult getLocalBriefRecipients(long groupId, Session session,
			PageInfo pagination, Hashtable filters, Vector ids) {
		Hashtable inputs = new Hashtable(); 
		inputs.put("Session", session);
		inputs.put("Pagination", pagination);
		inputs.put("groupId", new Long(groupId));
		AppHelper.traceEntry(SyncService.class.getName(), "getLocalBriefRecipients", inputs);
		ApiClient.flush();
		Vector groupIds = new Vector();
		groupIds.addElement(groupId);
		PagedResult result = this.localStore
				.getContacts(groupId, session, pagination, filters, ids);
		LogTrace.exit(SyncService.class, "getOfflineBriefRecipients");
		return result;
	}
	
	/**
	 * synchronize the local store
	 * @param activity
	 * the synchronization activity
	 * @param session
	 * the session
	 * @throws ServiceException
	 * if errors occur
	 */
	public final void synchronize(SynchronizationActivity activity,
			Session session) throws ServiceException {
		AppHelper.traceEntry(SyncService.class.getName(), "synchronize", "Session",
				session);
		ApiClient.flush();
		// Reset at the start so a cancel left over from an earlier run does not stop this one at
		// once.
		this.cancelled = false;
		Vector groups = new Vector();
		activity.showGroupsInProgress();
		// syncGroups returns null when cancelled. The cancelled check must therefore stay before
		// syncedGroups is used.
		Vector syncedGroups = this.syncGroups(session);

		if (this.cancelled) {
			activity.onSyncCancelled();
			return;
		} else {

			activity.setGroups(syncedGroups);
			int groupSize = syncedGroups.size();

			for (int g = 0; g < groupSize; g++) {
				Item group = (Item) syncedGroups.elementAt(g);
				// Each group gets onGroupSyncStarted before its contacts are fetched. onGroupSynced
				// follows only once syncContacts returns without throwing and without a cancel,
				// which is checked after each group, so a cancelled group is never shown as done.
				activity.onGroupSyncStarted(group);
				this.syncContacts(session, group);
				if (this.cancelled) {
					activity.onSyncCancelled();
					return;
				}
				else
				{
					activity.onGroupSynced(group);
				}
			}
		}
		
		activity.onSyncCompleted();
		
		AppHelper.traceExit(SyncService.class.getName(), "synchronize");

		ApiClient.flush();

		for (Enumeration en = syncedGroups.elements(); en.hasMoreElements();) {
			Item syncedGroup = (Item) en.nextElement();
			syncedGroup.getId();
			syncedGroup.getDescription();
			syncedGroup.getName();
			syncedGroup.getPriority();
			Objects.toString(syncedGroup.getGroupType());
			syncedGroup.getGroupType().getValue();
		}
	}

	/**
	 * sync the given group
	 * @param session
	 * the session
	 * @param group
	 * the group to be synced
	 * @throws ServiceException
	 * if errors occur
	 */
	private void syncContacts(Session session, Item group)
			throws ServiceException {
		AppHelper.traceEntry(SyncService.class.getName(), "syncContacts", "Session",
				session, "GroupID", new Long(group.getId()));
		ApiClient.flush();
		// Contacts are fetched in pages of 200, starting at page 1. For example, 450 contacts take
		// pages 1, 2 and 3, the last holding 50. Every page is preceded by an availability check
		// that throws with code 13.
		int page = 0;
		PagedResult result = new PagedResult();
		while(true)
		{
			if (!this.cancelled)
			{
				if (!CryptoUtil.hasEnoughFreeSpace())
				{
					ServiceException.setErrorCode(13);
					throw new ServiceException();
				}
				page++;
				PageInfo pagination = new PageInfo(page, 200);
				Vector groupIds = new Vector();
				groupIds.addElement(new Long(group.getId()));
				PagedResult recipientPage = this.remoteService
						.getDetailedContacts(pagination, session.getSessionInfo(), session.getUsername(), session.getPassword(),
								groupIds);
				
				// Checked again after the request returns, so a page fetched after a cancel is not
				// stored.
				if (!this.cancelled) 
				{
					this.localStore.addContacts(session, recipientPage.getItems(), group.getId());
		
					if (recipientPage.isLastPage())
					{
						// The group is marked synced only after its last page is stored. A
						// cancelled or failed group is never marked.
						this.localStore.setGroupSynced(group.getId(), session);
						AppHelper.traceExit(SyncService.class.getName(), "syncContacts");
						ApiClient.flush();
						
						break;
					}
					continue;
				}
				if (page == 0)
					break;
			}
			// cancelled: drop the contacts stored for this group
			this.localStore.clearContacts(group.getId(), session);
			break;
		}
	}
	
	/**
	 * sync the groups
	 * @param session
	 * the session
	 * @return
	 * the synced groups, or null if cancelled
	 * @throws ServiceException
	 * if errors occur
	 */
	private Vector syncGroups(Session session)
			throws ServiceException {
		AppHelper.traceEntry(SyncService.class.getName(), "syncGroups", "Session",
				session);
		ApiClient.flush();
		int page = 0;
		PagedResult result = new PagedResult();
		Vector groups = new Vector();
		while(true) 
		{
			// Groups are fetched in pages of 200, with the mobile flag set and no filter.
			page++;
			PageInfo pageInfo = new PageInfo(page, 200);
			if (page == 1) {
				result = this.remoteService.getGroups(session.getUsername(), session.getPassword(),
						session.getSessionInfo(), null, true, pageInfo);
				// The local data is cleared only once the first page has arrived. A failed first
				// request therefore leaves the earlier data in place.
				this.localStore.clearData(session);
				// An empty first page ends the sync with code 11, after the store was already
				// cleared.
				if (result.getItems() == null || result.getItems().size() == 0) 
				{
					ServiceException.setErrorCode(11);
					throw new ServiceException();
				}
			} 
			else
			{
				// Later pages need free space on the device. Without it the store is cleared so a
				// partial group list is not kept, and code 13 is thrown.
				if (!CryptoUtil.hasEnoughFreeSpace()) 
				{
					this.localStore.clearData(session);
					ServiceException.setErrorCode(13);
					throw new ServiceException();
				}
				else
					result = this.remoteService.getGroups(session.getUsername(), session.getPassword(),
							session.getSessionInfo(), null, true, pageInfo);
			}
			
			// On cancel the store is cleared and null is returned instead of the groups read so
			// far.
			if (this.cancelled) 
			{
				this.localStore.clearData(session);
				groups = null;
				break;
			} 
			else 
			{
				// Groups are stored and collected page by page in the order the server returns
				// them.
				this.localStore.addGroups(session, result.getItems());
				int groupSize = result.getItems().size();
	
				for (int g = 0; g < groupSize; g++) {
					groups.addElement(result.getItems().elementAt(g));
				}
	
				if (result.isLastPage())
				{
					LogTrace.exit(SyncService.class, "syncGroups");
					
					break;
				}
			}
		}

		return groups;
	}

	/**
	 * check if mobile groups exist
	 * @param session
	 * the session
	 * @return
	 * true if at least one group is returned
	 * @throws ServiceException
	 * if errors occur
	 */
	public final boolean mobileGroupsExists(Session session) throws ServiceException {
		AppHelper.traceEntry(SyncService.class.getName(), "mobileGroupsExists", "Session", session);
		ApiClient.flush();
		// A page of size 1 is enough to tell whether any group exists.
		PagedResult result = remoteService.getGroups(session.getUsername(), session.getPassword(), session.getSessionInfo(), null, true, new PageInfo(1, 1));
		AppHelper.traceExit(SyncService.class.getName(), "mobileGroupsExists");
		ApiClient.flush();		
		return (result.getItems() != null && result.getItems().size() > 0);
	}
}
