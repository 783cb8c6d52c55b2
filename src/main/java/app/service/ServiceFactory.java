/*
 * Builds each service with the clients and stores it needs. Every remote client is made by the
 * connector from an OperationResult that pairs a URL from the configured region with the cache
 * flag. Services backed only by local data take their store's singleton. The secondary store, set
 * only by the four-argument constructor, decides just whether the sync service gets a CryptoUtil.
 */
package app.service;

import app.config.CryptoUtil;
import app.contacts.ClientConfig;
import app.model.Configuration;
import app.model.OperationResult;
import app.recipients.db.CredentialStore;
import app.recipients.db.GroupContactStore;
import app.recipients.db.RecipientStore;
import app.recipients.db.SettingsStore;
import messaging.AlertingClient;
import messaging.MessagingServiceClient;
import network.RootCheckCallback;

public final class ServiceFactory {

    /**
     * Always a ClientConfig, since both constructors take one, and the casts below rely on that.
     */
    private Configuration config;
    private RootCheckCallback connector;
    private GroupContactStore secondaryStore;
    private GroupContactStore primaryStore;
    /**
     * A new empty store made per factory and handed out only through getCache.
     */
    private final GroupContactStore cache;

    /**
     * Credential and settings services use store singletons and need no URL or connector.
     */
    public final CredentialsManager createCredentialsManager() {
        CredentialStore credentialStore = CredentialStore.getInstance();
        return new CredentialsManager(credentialStore);
    }

    public final SyncService createSyncService() {
        String aUrl = ((ClientConfig)this.config).getRegion().getUserSystemUrl();
        boolean cacheEnabled = ((ClientConfig)this.config).isCacheEnabled();
        OperationResult operationResult = new OperationResult(aUrl, cacheEnabled);

        // Both branches use the messaging client and the primary store's context-bound instance. A
        // secondary store only adds a CryptoUtil and is never passed itself.
        if (this.secondaryStore == null) {
            MessagingServiceClient client = this.connector.createMessagingClient(operationResult);
            GroupContactStore store = this.primaryStore.getContextBoundInstance();
            return new SyncService(client, store);
        } else {
            MessagingServiceClient client = this.connector.createMessagingClient(operationResult);
            GroupContactStore store = this.primaryStore.getContextBoundInstance();
            CryptoUtil cryptoUtil = new CryptoUtil();
            return new SyncService(client, store,  cryptoUtil);
        }
    }

    public final ImsMessageService createImsService() {
        // The IMS client uses the region's IMS URL, and this service gets no store.
        String baseUrl = ((ClientConfig)this.config).getRegion().getImsUrl();
        boolean useCache = ((ClientConfig)this.config).isCacheEnabled();

        OperationResult operationResult = new OperationResult(baseUrl, useCache);

        MessagingServiceClient client = this.connector.createImsClient(operationResult);
        return new ImsMessageService(client);
    }

    /**
     * Needs two clients: alerting and messaging, each on its service URL of the region. The
     * store is the RecipientStore singleton.
     */
    public final MessageService createMessageService() {
        String alertingUrl = ((ClientConfig)this.config).getRegion().getAlertingUrl();
        boolean enableCache = ((ClientConfig)this.config).isCacheEnabled();
        OperationResult alertingResult = new OperationResult(alertingUrl, enableCache);

        AlertingClient alerting = this.connector.createAlertingClient(alertingResult);
        // The messaging client uses the user system URL, the same one the sync service uses.
        String serviceUrl = ((ClientConfig)this.config).getRegion().getUserSystemUrl();
        boolean cacheEnabled = ((ClientConfig)this.config).isCacheEnabled();

        OperationResult operationResult = new OperationResult(serviceUrl, cacheEnabled);

        MessagingServiceClient messagingClient = this.connector.createMessagingClient(operationResult);
        RecipientStore recipients = RecipientStore.getInstance();

        return new MessageService(alerting, messagingClient, recipients);
    }

    public final GroupContactStore getCache() {
        return this.cache;
    }

    /**
     * The public alerting client uses the public session manager, and the gateway client uses the
     * account service.
     */
    public final AccountService createAccountService() {
        String publicSessionManagerUrl = ((ClientConfig)this.config).getRegion().getPublicSessionManagerUrl();
        boolean enabled = ((ClientConfig)this.config).isCacheEnabled();

        OperationResult operationResult = new OperationResult(publicSessionManagerUrl, enabled);

        AlertingClient client = this.connector.createPublicAlertingClient(operationResult);
        String accountUrl = ((ClientConfig)this.config).getRegion().getAccountUrl();
        boolean isCacheEnabled = ((ClientConfig)this.config).isCacheEnabled();

        OperationResult gatewayResult = new OperationResult(accountUrl, isCacheEnabled);

        MessagingServiceClient gateway = this.connector.createGatewayClient(gatewayResult);
        return new AccountService(client, gateway);
    }

    public final SettingsService createSettingsService() {
        SettingsStore settings = SettingsStore.getInstance();
        return new SettingsService(settings);
    }

    public ServiceFactory(ClientConfig config, RootCheckCallback connector, GroupContactStore primaryStore) {
        // The cache is created in the constructor that both constructors run, so getCache never
        // returns null.
        this.cache = new GroupContactStore();
        this.config = config;
        this.connector = connector;
        this.primaryStore = primaryStore;
    }

    public ServiceFactory(ClientConfig config, RootCheckCallback connector, GroupContactStore primaryStore, GroupContactStore secondaryStore) {
        // Chains to the three-argument form so the fields and the cache are set the same way
        // before the secondary store is added.
        this(config, connector, primaryStore);
        this.secondaryStore = secondaryStore;
    }
}
