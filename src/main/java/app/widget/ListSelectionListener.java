package app.widget;

/**
 * Told when a row's check box changes; confirmed once the user has agreed to a change that asks.
 */
public interface ListSelectionListener {

    /**
     * confirmed is false on a first tap and true when a confirmation's Yes sends the change again.
     */
    void onGroupChecked(long position, boolean checked, boolean confirmed);
}
