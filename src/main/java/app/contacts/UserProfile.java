package app.contacts;

import app.model.Item;
import app.model.Status;

public final class UserProfile
        implements Item {

    private long memberId;
    private String nickname;
    private String displayName;
    private Status type;
    /**
     * isLocked returns this flag, and isEnabled and setEnabled read and write blocked, so the
     * names and the fields do not line up.
     */
    boolean visible = false;
    boolean blocked = false;


    public UserProfile() {
    }

    @Override
    public final Status getStatus() {
        return type;
    }

    @Override
    public final String getTitle() {
        return nickname;
    }

    @Override
    public final boolean isEnabled() {
        return blocked;
    }

    /**
     * Priority is fixed at 0 for every profile.
     */
    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isLocked() {
        return visible;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        blocked = enabled;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public final long getId() {
        return memberId;
    }

    @Override
    public final String getName() {
        return displayName;
    }

    public final void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setType(Status type) {
        this.type = type;
    }
}
