package app.model;

/**
 * Common shape of a stored record: a kind, a time, a value and text.
 */
public interface Record {
    ContactPointType getKind();

    long getTimestamp();

    String getValue();

    String getText();
}
