package app.presenters;

/**
 * The screen an activity presents, as its view holds it.
 */
public interface Presenter {
}
