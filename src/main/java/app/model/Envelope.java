package app.model;

/**
 * A record with sender, receiver and creation and update times.
 */
public interface Envelope extends Record {
    String getFrom();

    long getCreatedAt();

    String getTo();

    long getUpdatedAt();
}
