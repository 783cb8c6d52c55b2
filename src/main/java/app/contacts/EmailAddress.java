package app.contacts;

import app.model.ContactPointType;
import app.model.Labeled;

/**
 * Representa la direccion de correo.
 *
 */

public final class EmailAddress
        extends AddressBase
        implements Labeled {

    String email;

    /**
     * Holds a BlackBerry PIN; getLabel and getValue return the same PIN string.
     */
    @Override
    public final ContactPointType getKind() {
        return ContactPointType.BLACKBERRY_CONTACT_POINT;
    }

    @Override
    public final String getLabel() {
        return email;
    }

    @Override
    public final String getValue() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }
}
