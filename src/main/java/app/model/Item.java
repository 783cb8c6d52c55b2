package app.model;

/**
 * A recipient group: its id, name, description, group type and priority, whether it is
 * synchronized and whether it is a mobile sync group.
 */
public interface Item {
    String getDescription();

    boolean isSynced();

    Status getGroupType();

    int getPriority();

    void setSynced(boolean synced);

    boolean isMobileSyncGroup();

    long getId();

    String getName();
}
