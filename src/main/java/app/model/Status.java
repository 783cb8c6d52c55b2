/*
 * Exposes one string value; Item.getGroupType returns a Status.
 */
package app.model;

public interface Status {
    String getValue();
}
