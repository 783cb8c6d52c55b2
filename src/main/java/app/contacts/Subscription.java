package app.contacts;

public final class Subscription {
    /**
     * Every field starts null or zero and none is checked by the setters.
     */
    Address profile;
    int priority;
    int level;
    long timestamp;

    public final int getPriority() {
        return priority;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final Address getProfile() {
        return profile;
    }

    public final int getLevel() {
        return level;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setProfile(Address profile) {
        this.profile = profile;
    }

    public final void setLevel(int level) {
        this.level = level;
    }
}
