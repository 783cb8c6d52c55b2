package app.model;

/**
 * A named entry with a status, a priority, an enabled flag and a lock.
 */
public interface Item {
    String getTitle();

    boolean isEnabled();

    Status getStatus();

    int getPriority();

    void setEnabled(boolean enabled);

    boolean isLocked();

    long getId();

    String getName();
}
