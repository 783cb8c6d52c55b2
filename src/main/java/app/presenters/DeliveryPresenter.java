package app.presenters;

/**
 * The delivery statistics screen.
 */
public interface DeliveryPresenter extends Presenter {
    /**
     * statusId is an int here; contactPointsKey takes it as a nullable Integer.
     */
    void onStatusClicked(int statusId);
}
