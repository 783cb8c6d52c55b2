package app.login;

/**
 * A SOAP fault answered by the service: its fault code and the message to show.
 */
public final class LoginFailure extends RuntimeException {

    /** The fault code as the service sends it, e.g. "s:INVALID_SESSION_TOKEN". */
    public final String faultCode;
    /** The fault string. */
    public final String faultMessage;

    public LoginFailure(String faultCode, String faultMessage) {
        // The message reads as code then text, e.g. "s:INVALID_SESSION_TOKEN: " followed by the
        // fault string; a null part shows as "null".
        super(faultCode + ": " + faultMessage);
        this.faultCode = faultCode;
        this.faultMessage = faultMessage;
    }
}
