package app.presenters;

/**
 * A group's contacts screen.
 */
public interface ContactsListListener extends Presenter {
    void loadPage(int pageNumber, boolean clear);

    /**
     * Positions here are long, unlike the int page number of loadPage.
     */
    void onItemClick(long position);

    void onScrollEnd(long position);

    void showAllContacts();

    void filterContacts(String text);
}
