package app.presenters;

/**
 * The feedback form.
 */
public interface FeedbackListener extends Presenter {
    /**
     * This is the form's only call to its presenter.
     */
    void onFeedbackSent();
}
