package app.model;

/**
 * Something that can be sent to, with a numeric id and a display name.
 */
public interface Addressable {
    String getDisplayName();

    long getId();

    String getAddress();
}
