package network;

import app.model.OperationResult;

import messaging.AlertingClient;
import messaging.MessagingServiceClient;
import messaging.ServiceBase;
import messaging.WebServiceCaller;

/**
 * Creates the service clients, each with a transport to the endpoint URL it is given (the
 * result's message).
 */
public class RootCheckCallback {

    /**
     * Gives the client a new transport to endpoint.getUrl() and returns it with the type it was
     * passed.
     */
    private static <T extends ServiceBase> T connect(T client, OperationResult endpoint) {
        client.setTransport(new WebServiceCaller(endpoint.getUrl()));
        return client;
    }

    /** The recipient ("UserSystem/Mobile") service. */
    public MessagingServiceClient createMessagingClient(OperationResult endpoint) {
        return connect(new MessagingServiceClient(), endpoint);
    }

    /** The IMS service. */
    public MessagingServiceClient createImsClient(OperationResult endpoint) {
        // The IMS and account services use the recipient service's client class; only the endpoint
        // differs.
        return connect(new MessagingServiceClient(), endpoint);
    }

    /** The account service. */
    public MessagingServiceClient createGatewayClient(OperationResult endpoint) {
        return connect(new MessagingServiceClient(), endpoint);
    }

    /** The alerting service. */
    public AlertingClient createAlertingClient(OperationResult endpoint) {
        return connect(new AlertingClient(), endpoint);
    }

    /** The public session manager. */
    public AlertingClient createPublicAlertingClient(OperationResult endpoint) {
        // The same client class as the alerting service; the endpoint decides which service
        // answers.
        return connect(new AlertingClient(), endpoint);
    }
}
