package app.presenters;

import app.model.RegionSelection;

/**
 * The connection settings screen.
 */
public interface ConnectionPresenter extends Presenter {
    /**
     * Takes a RegionSelection, the same type CredentialStore.save accepts.
     */
    void onSettingsSaved(RegionSelection settings);
}
