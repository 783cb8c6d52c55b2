package app.model;

/**
 * A record that has a body.
 */
public interface Announcement extends Record {
    String getBody();
}
