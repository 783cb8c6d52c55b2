package app.presenters;

/**
 * The screen that picks a group's members.
 */
public interface ContactsLookupListener extends Presenter {
    /**
     * Has the same filter and paging calls as ContactsListListener, plus the selection calls.
     */
    void reloadSelection();

    void showAllContacts();

    void filterContacts(String text);

    void loadPage(int pageNumber, boolean clear);

    void onItemClick(long position);

    void finishSelection();

    void onScrollEnd(long position);
}
