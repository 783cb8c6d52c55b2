package app.presenters;

/**
 * An IMS item's get-word-back responses screen.
 */
public interface GwbListener extends Presenter {
    void loadPage(int pageNumber, boolean refresh);

    /**
     * lastItem is an int, while the other list screens take long positions.
     */
    void onItemVisible(int lastItem);
}
