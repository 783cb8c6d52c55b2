package app.model;

import java.util.Vector;

/**
 * The devices a send goes to: text, voice, or a custom choice of voice and text labels. It starts
 * with text and voice, not custom, with null label lists.
 */
public final class Session {
    private Vector voiceLabels;
    private Vector textLabels;
    private boolean custom;
    private boolean text;
    private boolean voice;

    public Session() {
        this.text = true;
        this.voice = true;
    }

    // The argument is not used
    public Session(int ignored) {
        this.text = true;
        this.voice = true;
    }

    public final Vector getVoiceLabels() {
        return this.voiceLabels;
    }

    public final Vector getTextLabels() {
        return this.textLabels;
    }

    public final boolean isCustom() {
        return this.custom;
    }

    public final boolean isText() {
        return this.text;
    }

    public final boolean isVoice() {
        return this.voice;
    }

    public final void setVoiceLabels(Vector messages) {
        this.voiceLabels = messages;
    }

    public final void setText(boolean text) {
        this.text = text;
    }

    public final void setCustom(boolean custom) {
        this.custom = custom;
    }

    public final void setTextLabels(Vector messages) {
        this.textLabels = messages;
    }

    public final void setVoice(boolean voice) {
        this.voice = voice;
    }
}
