package app.store;

/**
 * A store the app keeps data in on the device.
 */
public interface DataStore {
}
