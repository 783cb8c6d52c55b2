package app.model;

/**
 * A contact point that also has a PIN.
 */
public interface Labeled extends Record {
    String getPin();
}
