package app.model;

/**
 * A contact point that has an address.
 */
public interface Announcement extends Record {
    String getAddress();
}
