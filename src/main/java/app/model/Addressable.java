package app.model;

/**
 * Something that can be sent to, with a numeric id and a first and last name.
 */
public interface Addressable {
    String getLastName();

    long getId();

    String getFirstName();
}
