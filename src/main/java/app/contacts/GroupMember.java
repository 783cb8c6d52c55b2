/*
 * Group member identity holding an id and a display name. Both are null until set and are returned
 * unchanged.
 */
package app.contacts;

import app.model.ResolvedRecipient;

public final class GroupMember
        implements ResolvedRecipient {
    String memberId;
    String memberName;

    public GroupMember() {
    }

    public final void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    @Override
    public final void setDisplayName(String memberName) {
        this.memberName = memberName;
    }

    @Override
    public final String getId() {
        return this.memberId;
    }

    @Override
    public final String getName() {
        return this.memberName;
    }
}
