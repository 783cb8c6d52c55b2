package app.presenters;

import app.model.SendRequest;

/**
 * The screen that chooses the groups to send to.
 */
public interface GroupsListener extends Presenter {
    /**
     * Takes a whole SendRequest, the type that RecipientStore keeps as the recipient summary.
     */
    void sendMessageTo(SendRequest sendRequest);

    void showGroupList();

    void filterGroups(String query);

    void openUserSettings();

    void loadGroups(int pageNumber, boolean refresh);

    void openSynchronization();

    void onGroupClick(int position);

    void loadAddressees();

    /**
     * The position is a long, while loadGroups takes an int page number.
     */
    void onLoadMore(long position);

    void onShowOnlySelected(boolean onlySelected);

    void onSessionExpired();

    void onCancel();

    void resetFilter();

    void onClose();
}
