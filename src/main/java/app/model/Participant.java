package app.model;

import app.cache.TimestampZone;

/**
 * A person with a name, email, number and contact.
 */
public interface Participant {
    TimestampZone getContact();
    
    String getEmail();

    String getNumber();

    String getName();
}
