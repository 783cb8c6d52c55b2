package app.presenters;

/**
 * The login screen; its view calls the activity itself.
 */
public interface LoginController extends Presenter {
}
