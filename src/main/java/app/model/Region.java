package app.model;

/**
 * A server environment: its name and the endpoint of each service.
 */
public interface Region {

    String getName();

    /** The recipient ("UserSystem/Mobile") service. */
    String getHost();

    /** The alerting service. */
    String getPath();

    /** The IMS service. */
    String getPort();

    /** The public session manager. */
    String getRealm();

    /** The account service. */
    String getProtocol();
}
