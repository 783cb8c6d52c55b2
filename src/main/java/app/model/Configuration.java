package app.model;

/**
 * The client's configuration, as the service factory holds it.
 */
public interface Configuration {
}
