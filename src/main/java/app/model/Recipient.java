/*
 * A recipient with a string id and name and a settable display name.
 */
package app.model;

public interface Recipient {
    void setDisplayName(String displayName);

    String getId();

    String getName();
}
