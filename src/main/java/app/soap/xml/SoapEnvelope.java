package app.soap.xml;

import android.util.Xml;

import app.login.LoginFailure;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A SOAP 1.1 envelope: the request's header and body, written as XML, and the answer read back
 * into it.
 */
public final class SoapEnvelope {

    public static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";

    /** The request body (an {@link XmlNode}). */
    public Object body;
    /** The request's header elements; none for a call without a session. */
    public Element[] header;

    /** prefix to namespace, in the order they were added. */
    private final Map namespaces = new LinkedHashMap();
    private app.xml.XmlNode response;

    public SoapEnvelope() {
        namespaces.put("soap", SOAP);
        namespaces.put("xsi", XSI);
        namespaces.put("xsd", XSD);
    }

    public void addNamespace(String prefix, String uri) {
        namespaces.put(prefix, uri);
    }

    /** The answer: the first element inside the body's first element, or null when it is empty. */
    public Object getResponse() {
        return response;
    }

    /** The request as XML. */
    public byte[] toXml() {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        out.append("<soap:Envelope");
        for (Iterator it = namespaces.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            out.append(" xmlns:").append(entry.getKey()).append("=\"").append(escape((String) entry.getValue())).append('"');
        }
        out.append("><soap:Header>");
        if (header != null) {
            for (int i = 0; i < header.length; i++) {
                writeElement(out, header[i]);
            }
        }
        out.append("</soap:Header><soap:Body>");
        XmlNode node = (XmlNode) body;
        if (node != null) {
            writeValue(out, node.name, node);
        }
        out.append("</soap:Body></soap:Envelope>");
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    private String qualify(String namespace, String name) {
        if (namespace == null || namespace.isEmpty()) {
            return name;
        }
        for (Iterator it = namespaces.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            if (namespace.equals(entry.getValue())) {
                return entry.getKey() + ":" + name;
            }
        }
        return null;
    }

    private void writeElement(StringBuilder out, Element element) {
        String name = qualify(element.getNamespace(), element.getName());
        out.append('<').append(name == null ? element.getName() : name);
        if (name == null) {
            out.append(" xmlns=\"").append(escape(element.getNamespace())).append('"');
            name = element.getName();
        }
        for (int i = 0; i < element.getAttributeCount(); i++) {
            String attributeName = qualify(element.getAttributeNamespace(i), element.getAttributeName(i));
            out.append(' ').append(attributeName == null ? element.getAttributeName(i) : attributeName)
                    .append("=\"").append(escape(element.getAttributeValue(i))).append('"');
        }
        out.append('>');
        for (int i = 0; i < element.getChildCount(); i++) {
            if (element.getType(i) == Node.ELEMENT) {
                writeElement(out, element.getElement(i));
            } else {
                out.append(escape(element.getText(i)));
            }
        }
        out.append("</").append(name).append('>');
    }

    private void writeValue(StringBuilder out, String name, Object value) {
        out.append('<').append(name);
        if (value == null) {
            out.append(" xsi:nil=\"true\"/>");
            return;
        }
        if (value instanceof XmlNode) {
            XmlNode node = (XmlNode) value;
            for (int i = 0; i < node.attributes.size(); i++) {
                String[] attribute = (String[]) node.attributes.get(i);
                out.append(' ').append(attribute[0]).append("=\"").append(escape(attribute[1])).append('"');
            }
            out.append('>');
            for (int i = 0; i < node.children.size(); i++) {
                Object[] child = (Object[]) node.children.get(i);
                writeValue(out, (String) child[0], child[1]);
            }
        } else if (value instanceof XmlValue) {
            XmlValue typed = (XmlValue) value;
            if (typed.value == null) {
                out.append(" xsi:nil=\"true\"/>");
                return;
            }
            out.append(" xsi:type=\"xsd:string\">").append(escape(typed.value.toString()));
        } else {
            out.append('>').append(escape(value.toString()));
        }
        out.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Reads an answer into this envelope. A SOAP fault is thrown as {@link LoginFailure}.
     */
    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, null);
        parser.nextTag();
        app.xml.XmlNode envelope = app.xml.XmlNode.read(parser);
        app.xml.XmlNode soapBody = (app.xml.XmlNode) envelope.getChild("Body");
        if (soapBody == null || soapBody.childCount() == 0) {
            throw new IOException("no SOAP body");
        }
        app.xml.XmlNode wrapper = (app.xml.XmlNode) soapBody.childAt(0);
        if ("Fault".equals(wrapper.getName())) {
            throw new LoginFailure(text(wrapper, "faultcode"), text(wrapper, "faultstring"));
        }
        response = wrapper.childCount() == 0 ? null : (app.xml.XmlNode) wrapper.childAt(0);
    }

    private static String text(app.xml.XmlNode node, String name) {
        Object child = node.getChild(name);
        return child == null ? null : child.toString();
    }
}
