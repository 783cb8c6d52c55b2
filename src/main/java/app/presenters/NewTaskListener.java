package app.presenters;

/**
 * The new IMS task form.
 */
public interface NewTaskListener extends Presenter {
    void onTagsClick();

    void onLocationsClick();

    void onPriorityClick();

    void onAssociateClick();

    /**
     * The flag has the same shape as TagsController.finishWithResult.
     */
    void onDone(boolean save);

    void onPrioritySelected(int selectedIndex);
}
