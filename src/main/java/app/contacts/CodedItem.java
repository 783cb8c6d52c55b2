/*
 * Plain data holder for a Participant entry: an id, a creation timestamp, the text and the author.
 * Each is stored by its own setter and returned unchanged by the matching getter.
 */
package app.contacts;

import app.cache.TimestampZone;
import app.model.Participant;

/**
 * An IMS comment or get-word-back response: its id, when it was made, its text and its author.
 */
public final class CodedItem implements Participant {
    /**
     * All four fields start null, and each getter returns null until its setter has run.
     */
    TimestampZone createdOn;
    String id;
    String author;
    String text;


    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final String getAuthor() {
        return author;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final TimestampZone getCreatedOn() {
        return createdOn;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setCreatedOn(TimestampZone createdOn) {
        this.createdOn = createdOn;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }
}
