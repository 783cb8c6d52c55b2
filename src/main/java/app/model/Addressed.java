package app.model;

/**
 * A record with a sender, a recipient and a phone number.
 */
public interface Addressed extends Record {  
    String getSender();

    String getRecipient();

    String getPhoneNumber();
}
