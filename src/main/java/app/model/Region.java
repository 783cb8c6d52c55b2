package app.model;

/**
 * A server environment: its name and the endpoint of each service.
 */
public interface Region {

    /**
     * CredentialStore.load matches this against the stored choice; with duplicate names, the last
     * match wins.
     */
    String getName();

    /** The recipient ("UserSystem/Mobile") service. */
    String getUserSystemUrl();

    /** The alerting service. */
    String getAlertingUrl();

    /** The IMS service. */
    String getImsUrl();

    /** The public session manager. */
    String getPublicSessionManagerUrl();

    /** The account service. */
    String getAccountUrl();
}
