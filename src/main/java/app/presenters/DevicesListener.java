package app.presenters;

import app.model.SendContext;

/**
 * The devices screen.
 */
public interface DevicesListener extends Presenter {
    void onSelectAllToggled(boolean selectAll);

    void save(SendContext sendContext);

    void toggleDevice(int position);
}
