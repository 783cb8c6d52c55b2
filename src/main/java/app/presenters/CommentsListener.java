package app.presenters;

/**
 * An IMS item's comments screen.
 */
public interface CommentsListener extends Presenter {
    /**
     * The page number is an int, and the flag is passed as given.
     */
    void loadPage(int pageNo, boolean isRefresh);

    void addComment(String content);
}
