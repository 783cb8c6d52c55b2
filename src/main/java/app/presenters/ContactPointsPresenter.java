package app.presenters;

/**
 * A message's contact points screen.
 */
public interface ContactPointsPresenter extends Presenter {
    void onFilterFailed();

    void onFilterDelivered();

    void onFilterPending();

    void onFilterCleared();

    /**
     * This takes a long position, while loadPage takes an int page number.
     */
    void onListEndReached(long firstItem);

    void loadPage(int pageNumber, boolean refresh);
}
