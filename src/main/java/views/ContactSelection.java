package views;

/**
 * Told when a contact row's check box changes.
 */
public interface ContactSelection {

    /**
     * position is the row's place in the list, not a contact id.
     */
    void setRecipientSelected(long position, boolean selected);
}
