package app.model;

/**
 * Common shape of a contact point: a kind, an id, a value and a label.
 */
public interface Record {
    ContactPointType getKind();

    long getContactPointId();

    String getValue();

    String getLabel();
}
