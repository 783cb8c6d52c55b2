package app.presenters;

/**
 * A contact's details screen.
 */
public interface ContactsPresenter extends Presenter {
    /**
     * index is an int here, while the list screens pass long positions.
     */
    void onItemClicked(int index);

    void loadContact(boolean refresh);
}
