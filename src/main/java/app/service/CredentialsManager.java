package app.service;

import android.support.v4.media.session.AppHelper;

import app.contacts.ClientConfig;
import app.util.ApiClient;
import app.util.ServiceLocator;
import app.model.Credentials;
import app.model.RegionSelection;
import app.recipients.db.CredentialStore;
import app.store.DataStore;

/**
 * manage the credentials for the application
 */
public final class CredentialsManager extends ServiceLocator {
	
	/**
	 * credentials store
	 */
	private DataStore provider;

	/**
	 * @param credentialStore
	 * the credentials store
	 */
	public CredentialsManager(CredentialStore credentialStore) {
		// The field is typed DataStore, but every method casts it back to CredentialStore. Those
		// casts hold only because this constructor accepts nothing else.
		this.provider = credentialStore;
	}

	/**
	 * clear the credentials
	 */
	public final void clearCredentials() {

		AppHelper.traceEntry(CredentialsManager.class.getName(), "clearCredentials");
		ApiClient.flush();
		// Load, change, then save, so the other stored settings survive. Only prefix and suffix
		// are cleared here.
		ClientConfig storage = ((CredentialStore) this.provider).load();
		// Tag and strict flag stay stored. Blank prefix and suffix alone make
		// getCredentialsIfRemembered return null afterwards.
		storage.setPrefix(null);
		storage.setSuffix(null);
		((CredentialStore) this.provider).save(storage);
		AppHelper.traceExit(CredentialsManager.class.getName(), "clearCredentials");
		ApiClient.flush();
	}

	/**
	 * get the storage
	 * @return
	 * the storage
	 */
	public final ClientConfig getStore() {
		return ((CredentialStore) this.provider).load();
	}
	
	/**
	 * get the remembered credentials
	 * @return
	 * the remembered credentials, or null if none are saved
	 */
	public final Credentials getCredentialsIfRemembered() {
		
		AppHelper.traceEntry(CredentialsManager.class.getName(), "getCredentialsIfRemembered");
		ApiClient.flush();	
		String prefix;
		String suffix;
		String tag;
		ClientConfig storage = null;
		storage = ((CredentialStore) this.provider).load();
		prefix = storage.getPrefix();
		suffix = storage.getSuffix();
		// Credentials count as remembered only when prefix and suffix are non-blank after trim, so
		// "  " counts as empty. The stored tag must also equal getRegion().getName(), ignoring
		// case. getTag() must not be null here, or equalsIgnoreCase throws.
		if((prefix != null && prefix.trim().length() > 0) 
				&& (suffix != null && suffix.trim().length() > 0) 
				&& storage.getTag().equalsIgnoreCase(storage.getRegion().getName()))
		{
			AppHelper.logInfo(CredentialsManager.class.getName(), "getCredentialsIfRemembered", "Saved credentioals are found");
			ApiClient.flush();	
			
			boolean strictPrefix = storage.isStrict();
			tag = storage.getTag();
			
			return new Credentials(prefix, suffix, tag, strictPrefix);
		} else {
			AppHelper.logInfo(CredentialsManager.class.getName(), "getCredentialsIfRemembered", "Saved credentioals are found");
			ApiClient.flush();	
			return null;
		}
		
	}

	/**
	 * remember the credentials
	 * @param credentials
	 * the credentials
	 */
	public final void rememberCredentials(Credentials credentials) {

		AppHelper.traceEntry(CredentialsManager.class.getName(),
				"rememberCredentials");
		ApiClient.flush();
		// Prefix, suffix, tag and the strict flag (whether the login asks for a passcode) are
		// written.
		ClientConfig storage = ((CredentialStore) this.provider).load();
		storage.setPrefix(credentials.getUsername());
		storage.setSuffix(credentials.getPassword());
		storage.setTag(credentials.getTag());
		storage.setStrict(credentials.getPasscode());
		((CredentialStore) this.provider).save(storage);
		AppHelper.traceExit(CredentialsManager.class.getName(), "rememberCredentials");
		ApiClient.flush();
	}

	/**
	 * save the given storage
	 * @param storage
	 * the storage
	 */
	public final void saveStore(RegionSelection storage) {
		((CredentialStore) this.provider).save(storage);
	}
}
