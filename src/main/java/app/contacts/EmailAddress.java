package app.contacts;

import app.model.ContactPointType;
import app.model.Labeled;

/**
 * Representa el PIN de BlackBerry.
 *
 */

public final class EmailAddress
        extends AddressBase
        implements Labeled {

    String pin;

    /**
     * Holds a BlackBerry PIN; getPin and getValue return the same PIN string.
     */
    @Override
    public final ContactPointType getKind() {
        return ContactPointType.BLACKBERRY_CONTACT_POINT;
    }

    @Override
    public final String getPin() {
        return pin;
    }

    @Override
    public final String getValue() {
        return pin;
    }

    public final void setPin(String pin) {
        this.pin = pin;
    }
}
