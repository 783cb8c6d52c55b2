package app.soap.envelope;

import java.util.Vector;

/**
 * A node of a SOAP header tree: it makes elements and holds child elements and text in order.
 */
public class SoapNode {

    /** Child type of an element. */
    public static final int ELEMENT = 2;
    /** Child type of a text. */
    public static final int TEXT = 4;

    /** The children, in order: {@link SoapElement}s and Strings. */
    final Vector children = new Vector();

    /** A new element, not yet attached; the namespace is null for a name that carries its prefix. */
    public SoapElement createElement(String namespace, String name) {
        SoapElement element = new SoapElement();
        element.namespace = namespace;
        element.name = name;
        return element;
    }

    /** Adds an element ({@link #ELEMENT}) or a text ({@link #TEXT}). */
    public void addChild(int type, Object child) {
        if (type != ELEMENT && type != TEXT) {
            throw new IllegalArgumentException("child type " + type);
        }
        children.addElement(child);
    }
}
