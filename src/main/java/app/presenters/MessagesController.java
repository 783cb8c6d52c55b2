package app.presenters;

/**
 * The message history, the main screen.
 */
public interface MessagesController extends Presenter {
    void openPrivacyPolicy();

    void openLogin();

    /**
     * Takes the message id as a String, as MessageDetails.getMessageId holds it.
     */
    void openMessageDetails(String messageId);

    void openScenarios();

    void openGroupsAndClose();

    void openGroups();

    void openSynchronization();

    void openSelectGroups();

    void openImsConsole();

    void openUserSettings();

    void loadMessages(int pageIndex, boolean reload);
}
