package app.soap.envelope;

import java.util.Vector;

/**
 * An element of a SOAP header, with its attributes.
 */
public class SoapElement extends SoapNode {

    String namespace;
    String name;
    /** {namespace, name, value} triples, in order. */
    final Vector attributes = new Vector();

    public SoapElement() {
    }

    public void setAttribute(String namespace, String name, String value) {
        attributes.addElement(new String[]{namespace, name, value});
    }

    public final String getNamespace() {
        return namespace;
    }

    public final String getName() {
        return name;
    }

    /** {namespace, name, value} triples. */
    public final Vector getAttributes() {
        return attributes;
    }

    /** The child elements and texts, in order. */
    public final Vector getChildren() {
        return children;
    }
}
