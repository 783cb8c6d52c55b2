package app.model;

import app.cache.TimestampZone;

/**
 * A comment or response with an id, a time, a text and an author.
 */
public interface Participant {
    TimestampZone getCreatedOn();
    
    String getId();

    String getAuthor();

    String getText();
}
