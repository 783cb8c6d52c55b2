/*
 * Closed set of six contact point kinds, each named by one string. fromString turns that name back
 * into its constant, and toString gives the name, so fromString(kind.toString()) returns the same
 * constant. Equality compares the names.
 */
package app.model;

public final class ContactPointType {
    public static final ContactPointType SMS_CONTACT_POINT = new ContactPointType("SMSContactPoint");
    public static final ContactPointType BLACKBERRY_CONTACT_POINT = new ContactPointType("BlackBerryContactPoint");
    public static final ContactPointType EMAIL_CONTACT_POINT = new ContactPointType("EmailContactPoint");
    public static final ContactPointType VOICE_CONTACT_POINT = new ContactPointType("VoiceContactPoint");
    public static final ContactPointType TEXT_MESSAGE_CONTACT_POINT = new ContactPointType("TextMessageContactPoint");
    public static final ContactPointType IM_CONTACT_POINT = new ContactPointType("IMContactPoint");
    private String value;

    private ContactPointType(String value) {
        this.value = value;
    }

    /**
     * Matching is exact and case-sensitive: "SMSContactPoint" gives SMS_CONTACT_POINT, while
     * "smscontactpoint" gives null. A null text throws NullPointerException at the first equals
     * call.
     */
    public static ContactPointType fromString(String text) {
        if (text.equals("SMSContactPoint")) {
            return SMS_CONTACT_POINT;
        } else if (text.equals("BlackBerryContactPoint")) {
            return BLACKBERRY_CONTACT_POINT;
        } else if (text.equals("EmailContactPoint")) {
            return EMAIL_CONTACT_POINT;
        } else if (text.equals("VoiceContactPoint")) {
            return VOICE_CONTACT_POINT;
        } else if (text.equals("TextMessageContactPoint")) {
            return TEXT_MESSAGE_CONTACT_POINT;
        } else {
            // Any name not among the six gives null, so callers must check for it.
            return text.equals("IMContactPoint") ? IM_CONTACT_POINT : null;
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof ContactPointType ? ((ContactPointType)other).value.equals(this.value) : false;
    }

    @Override
    public final String toString() {
        return this.value;
    }
}
