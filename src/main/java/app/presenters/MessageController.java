package app.presenters;

/**
 * A message's details screen.
 */
public interface MessageController extends Presenter {
    void openGwbStatistics();

    void openDeliveryStatistics();

    void openAllContactPoints();

    void openVoiceContactPoints();

    void openTextContactPoints();

    void openMessageInfo();

    /**
     * Takes no page or flag, unlike the list screens' loadPage calls.
     */
    void reload();
}
