/*
 * Two independent switches that start enabled and not paused. The fields are package-private, so
 * other app.model classes can write them directly.
 */
package app.model;

public final class ProcessingFlags {
    boolean paused = false;
    boolean enabled = true;

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final boolean isPaused() {
        return this.paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
