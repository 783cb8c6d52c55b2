package app.presenters;

/**
 * The get-word-back statistics screen.
 */
public interface GwbStatisticsListener extends Presenter {
    /**
     * index is an int, the same type GwbResponse.getIndex returns.
     */
    void onGwbClicked(int index);
}
