package app.presenters;

/**
 * The conference settings screen.
 */
public interface ConferencePresenter extends Presenter {
    /**
     * This is the only call the screen makes to its presenter.
     */
    void onConferenceClosed();
}
