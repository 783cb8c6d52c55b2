package app.presenters;

import model.Scenario;

/**
 * The scenarios screen.
 */
public interface ScenarioController extends Presenter {
    void openScenarioDetails(Scenario scenario);

    /**
     * Positions are long here, while loadPage takes an int page number.
     */
    void onScenarioClick(long position);

    void loadPage(int pageNumber, boolean refresh);

    void loadMoreIfNeeded(long position);
}
