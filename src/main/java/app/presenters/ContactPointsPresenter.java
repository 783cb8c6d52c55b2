package app.presenters;

/**
 * A message's contact points screen.
 */
public interface ContactPointsPresenter extends Presenter {
    void onFilterFirst();

    void onFilterSecond();

    void onFilterThird();

    void onFilterCleared();

    void onListEndReached(long firstItem);

    void loadPage(int pageNumber, boolean refresh);
}
