package app.presenters;

/**
 * The IMS search form.
 */
public interface SearchListener extends Presenter {
    /**
     * The result type and the filter both come as plain strings.
     */
    void onSearch(String resultType, String filter);

    void onTagsClick();
}
