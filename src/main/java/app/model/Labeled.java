package app.model;

/**
 * A record that also has a label.
 */
public interface Labeled extends Record {
    String getLabel();
}
