package app.model;

/**
 * A configuration that holds the chosen server environment.
 */
public interface RegionSelection extends Configuration {
}
