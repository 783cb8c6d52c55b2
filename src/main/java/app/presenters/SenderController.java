package app.presenters;

import app.contacts.Address;

/**
 * The sender details screen.
 */
public interface SenderController extends Presenter {
    /**
     * Takes the whole Address, with its readOnly flag included.
     */
    void validateAndSave(Address address);
}
