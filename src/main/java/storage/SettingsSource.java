package storage;

/**
 * Where the user's settings are kept.
 */
public interface SettingsSource {
}
