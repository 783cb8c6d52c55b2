package app.presenters;

/**
 * The groups screen.
 */
public interface GroupsListListener extends Presenter {
    void showGroups();

    void filterGroups(String text);

    void returnToLogin();

    void closeScreen();

    void onRefresh();

    void openSettings();

    /**
     * page is an int, while onScrolledTo takes a long position.
     */
    void loadPage(int page, boolean isRefresh);

    void openSynchronization();

    void onGroupSelected(int position);

    void onScrolledTo(long position);
}
