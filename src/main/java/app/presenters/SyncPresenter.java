package app.presenters;

/**
 * The synchronization screen.
 */
public interface SyncPresenter extends Presenter {
    /**
     * This screen has two calls, and neither takes an argument.
     */
    void onCancel();

    void onFinish();
}
