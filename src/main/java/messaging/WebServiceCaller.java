package messaging;

import app.soap.xml.SoapEnvelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The transport of one client: POSTs an envelope to the client's endpoint and reads the answer
 * back into it. A SOAP fault comes out as app.login.LoginFailure; an I/O error as the original
 * IOException (UnknownHostException, ConnectException...), unchecked.
 */
public final class WebServiceCaller {

    /**
     * 30 s to connect, then up to 120 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 120000;

    private final String endpoint;

    public WebServiceCaller(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void invoke(String soapAction, SoapEnvelope envelope) {
        try {
            // Serialized before connecting, so its length is known for fixed-length streaming.
            byte[] request = envelope.toXml();
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            try {
                connection.setConnectTimeout(CONNECT_TIMEOUT);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                // The header carries the action in double quotes.
                connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
                // Exactly request.length bytes are sent, without buffering the body.
                connection.setFixedLengthStreamingMode(request.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request);
                }
                int status = connection.getResponseCode();
                // From status 400 up the body comes from the error stream, which may hold a SOAP
                // fault.
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                if (in == null) {
                    throw new IOException("HTTP " + status + " from " + endpoint);
                }
                try (InputStream answer = in) {
                    // Parsed even on an error status, so a fault in the body is raised here before
                    // the plain HTTP error below.
                    envelope.parse(answer);
                }
                if (status >= 400) {
                    throw new IOException("HTTP " + status + " from " + endpoint);
                }
            } finally {
                // Runs on every path, including a failed parse.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Leaves unchecked but unwrapped, so callers can still catch UnknownHostException or
            // ConnectException.
            WebServiceCaller.<RuntimeException>rethrow(e);
        } catch (XmlPullParserException e) {
            throw new RuntimeException("unreadable answer from " + endpoint, e);
        }
    }

    /** Throws a checked exception unchanged, without declaring it. */
    private static <E extends Throwable> void rethrow(Throwable error) throws E {
        // The cast is erased at run time, so the original exception is thrown as it is.
        throw (E) error;
    }
}
