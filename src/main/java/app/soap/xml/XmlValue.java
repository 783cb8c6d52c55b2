package app.soap.xml;

/**
 * A string value of a request body, written with its xsi:type.
 */
public final class XmlValue {

    public String name;
    /** The value's Java type; the requests set String. */
    public Object type;
    Object value;

    public void setValue(Object value) {
        this.value = value;
    }
}
