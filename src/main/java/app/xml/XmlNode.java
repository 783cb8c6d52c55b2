package app.xml;

import app.soap.xml.SoapEnvelope;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An element of an answer: its local name, xsi:type, child elements and text.
 */
public final class XmlNode {

    private final String name;
    private final String type;
    private final boolean nil;
    private final Vector children = new Vector();
    private String text = "";

    private XmlNode(String name, String type, boolean nil) {
        this.name = name;
        this.type = type;
        this.nil = nil;
    }

    /** Reads the element the parser stands on, up to its end tag. */
    public static XmlNode read(XmlPullParser parser) throws IOException, XmlPullParserException {
        String type = parser.getAttributeValue(SoapEnvelope.XSI, "type");
        if (type != null) {
            // Drops the prefix, so "xsd:string" becomes "string"; with no colon indexOf gives -1
            // and the whole value stays.
            type = type.substring(type.indexOf(':') + 1);
        }
        // Only the exact value "true" marks nil; "1" counts as not nil.
        XmlNode node = new XmlNode(parser.getName(), type, "true".equals(parser.getAttributeValue(SoapEnvelope.XSI, "nil")));
        StringBuilder text = new StringBuilder();
        // Children are read by recursion, so each call consumes exactly its own end tag and
        // returns standing on it.
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                node.children.addElement(read(parser));
            } else if (event == XmlPullParser.TEXT) {
                // Text around child elements is joined, so "a<b/>c" gives "ac".
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                // Stops a document that ends before this element's end tag instead of reading past
                // it.
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        node.text = text.toString();
        return node;
    }

    /** The local name. */
    public String getName() {
        return name;
    }

    public int childCount() {
        return children.size();
    }

    public Object childAt(int index) {
        return children.elementAt(index);
    }

    /** The first child element with this local name, or null. */
    public Object getChild(String name) {
        for (int i = 0; i < children.size(); i++) {
            XmlNode child = (XmlNode) children.elementAt(i);
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The local part of the element's xsi:type, or null. */
    public Object getType() {
        return type;
    }

    /** Whether the element is xsi:nil. */
    public boolean isNil() {
        return nil;
    }

    /** The element's text. */
    @Override
    public String toString() {
        return text;
    }
}
