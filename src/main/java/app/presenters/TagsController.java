package app.presenters;

import app.model.ResolvedRecipient;

/**
 * The IMS tag picker.
 */
public interface TagsController extends Presenter {
    void addTag(String tagName);

    void loadTags(boolean reload);

    /**
     * A tag arrives here as a ResolvedRecipient, while addTag takes only its name.
     */
    void toggleTag(ResolvedRecipient tag);

    void finishWithResult(boolean save);
}
