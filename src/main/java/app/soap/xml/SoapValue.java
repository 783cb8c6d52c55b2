package app.soap.xml;

/**
 * A plain text value of a request body.
 */
public final class SoapValue {

    private final String value;

    public SoapValue(String namespace, String name, String value) {
        this.value = value;
    }

    /** Marks the value complete; a plain text needs nothing more. */
    public void finish() {
    }

    @Override
    public String toString() {
        return value;
    }
}
