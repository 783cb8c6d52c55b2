package messaging;

import app.request.ServiceException;
import app.xml.XmlNode;

/**
 * Base of the SOAP clients: the transport to the client's endpoint, and readers of an answer's
 * fields.
 */
public abstract class ServiceBase {

    /** The transport to the client's endpoint. */
    protected WebServiceCaller transport;

    public final void setTransport(WebServiceCaller transport) {
        this.transport = transport;
    }

    /** The text of the named child; null when it is missing or nil. */
    protected static String getStringProperty(XmlNode node, String name) {
        XmlNode child = (XmlNode) node.getChild(name);
        // A nil element counts as missing, so its text is never returned.
        return child == null || child.isNil() ? null : child.toString();
    }

    /**
     * The named child as a number; 0 when it is missing or not a number, unless it is required:
     * then that is a ServiceException.
     */
    protected static long getLongProperty(XmlNode node, String name, boolean required) throws ServiceException {
        String text = getStringProperty(node, name);
        try {
            // A missing field gives null, and its trim throws NullPointerException, caught below
            // like a bad number: " 17 " gives 17, "x" gives 0 when not required.
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            if (required) {
                throw new ServiceException(name + " is missing or not a number: " + text);
            }
            return 0;
        }
    }

    /** Whether the named child is "true" (any case) or "1". */
    protected static boolean isPropertyTrue(XmlNode node, String name) {
        String text = getStringProperty(node, name);
        // Null-safe: a missing field reads as false.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
