package app.presenters;

/**
 * The compose screen's get-word-back responses.
 */
public interface GwbController extends Presenter {
    /**
     * This is the only call the screen makes, and it takes no argument.
     */
    void onSend();
}
