package app.presenters;

import app.contacts.Subscription;

/**
 * The user settings screen.
 */
public interface UserSettingsPresenter extends Presenter {
    void sendFeedbackEmail(boolean withAttachments);

    void attachLogs();

    void sendLogReport();

    /**
     * Takes a Subscription, while ConnectionPresenter takes a RegionSelection.
     */
    void onSettingsSaved(Subscription settings);
}
