/*
 * Item record for a group profile: an id, name, description, a Status group type and two flags.
 * Everything except priority comes from plain setters.
 */
package app.contacts;

import app.model.Item;
import app.model.Status;

public final class UserProfile
        implements Item {

    private long id;
    private String description;
    private String name;
    /**
     * Holds any Status, such as a MemberType constant. It is null until setGroupType runs.
     */
    private Status groupType;
    /**
     * Both flags start false. synced can be changed through setSynced from the Item interface, and
     * mobileSyncGroup through its own setter.
     */
    boolean mobileSyncGroup = false;
    boolean synced = false;


    public UserProfile() {
    }

    @Override
    public final Status getGroupType() {
        return groupType;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final boolean isSynced() {
        return synced;
    }

    /**
     * Returns 0 for every profile, and no field backs it.
     */
    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isMobileSyncGroup() {
        return mobileSyncGroup;
    }

    @Override
    public final void setSynced(boolean synced) {
        this.synced = synced;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * 0 until setId runs, so an unset profile reports id 0.
     */
    @Override
    public final long getId() {
        return id;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setMobileSyncGroup(boolean mobileSyncGroup) {
        this.mobileSyncGroup = mobileSyncGroup;
    }

    public final void setGroupType(Status groupType) {
        this.groupType = groupType;
    }
}
