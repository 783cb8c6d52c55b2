package app.presenters;

/**
 * An IMS item's details screen.
 */
public interface DetailsListener extends Presenter {
    /**
     * No call on this screen takes an argument.
     */
    void onCloseClick();

    void onGwbClick();

    void onCommentsClick();

    void onTagsClick();

    void onSave();

    void onLocationsClick();
}
