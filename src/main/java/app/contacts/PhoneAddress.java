/*
 * Phone contact point that keeps the country code, carrier and local number separately. It reports
 * itself as the text message kind and builds a dialable value from two of those parts.
 */
package app.contacts;

import app.model.Addressed;
import app.model.ContactPointType;

/**
 * Represents a phone number address for contacts.
 */
public final class PhoneAddress
        extends AddressBase
        implements Addressed {

    String countryCode;
    String carrier;
    String localNumber;

    @Override
    public final ContactPointType getKind() {
        // Kind is text message even though fields hold a phone number.
        return ContactPointType.TEXT_MESSAGE_CONTACT_POINT;
    }

    @Override
    public final String getNumber() {
        return localNumber;
    }

    @Override
    public final String getCountryCode() {
        return countryCode;
    }

    @Override
    public final String getCarrier() {
        return carrier;
    }

    /**
     * Concatenates a plus sign, the country code and the local number. For example, "52" and
     * "5512345678" give "+525512345678". The carrier is left out, and a null part appears as the
     * text "null".
     */
    @Override
    public final String getValue() {
        return "+" + countryCode + localNumber;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }
}
