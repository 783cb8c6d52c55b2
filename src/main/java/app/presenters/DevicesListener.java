package app.presenters;

import app.model.SendContext;

/**
 * The devices screen.
 */
public interface DevicesListener extends Presenter {
    void onCustomDevicesToggled(boolean custom);

    /**
     * The send context comes with this call; a toggle carries only a position.
     */
    void save(SendContext sendContext);

    void toggleDevice(int position);
}
