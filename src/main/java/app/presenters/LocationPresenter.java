package app.presenters;

import app.model.Recipient;

/**
 * The IMS location picker.
 */
public interface LocationPresenter extends Presenter {
    void loadLocations(boolean refresh);

    void onAddLocation(String name);

    /**
     * A location arrives as a Recipient, while onAddLocation takes only a name.
     */
    void onLocationSelected(Recipient location);
}
