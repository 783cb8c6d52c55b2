package app.presenters;

import app.model.Conversation;

/**
 * The IMS console.
 */
public interface ConsoleListener extends Presenter {
    void loadPage(int pageNumber, boolean isRefresh);

    void openSettings();

    void openSearch();

    void openNewTask();

    void openDetails(Conversation container);

    void onItemSelected(Conversation container);

    void closeAfter(Conversation selected);

    /**
     * These are the two settings consolePageKey takes, so each sort order keys its own pages.
     */
    void setDescending(boolean descending);

    void setSortField(String key);
}
