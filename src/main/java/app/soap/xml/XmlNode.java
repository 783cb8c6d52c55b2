package app.soap.xml;

import java.util.Vector;

/**
 * An element of a request body: its name (with its prefix), attributes and named children in
 * order. A child whose value is an XmlNode is written under the child's name.
 */
public final class XmlNode {

    final String name;
    /** {name, value} pairs, in order. */
    final Vector attributes = new Vector();
    /** {name, value} pairs, in order. */
    final Vector children = new Vector();

    public XmlNode(String namespace, String name) {
        this.name = name;
    }

    public void addChild(String name, Object value) {
        children.addElement(new Object[]{name, value});
    }

    public void addAttribute(String name, String value) {
        attributes.addElement(new String[]{name, value});
    }

    public void addValue(XmlValue value) {
        children.addElement(new Object[]{value.name, value});
    }

    public int getChildCount() {
        return children.size();
    }
}
