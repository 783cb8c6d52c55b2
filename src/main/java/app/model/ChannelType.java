/*
 * Fixed set of channel names, each constant wrapping one string value. Two instances count as
 * equal when their strings match, so a value built later by fromValue equals the constant it
 * names. normalize folds every channel without its own handling into TEXT.
 */
package app.model;

public final class ChannelType {
    public static final ChannelType SMS = new ChannelType("SMS");
    public static final ChannelType PIN = new ChannelType("PIN");
    public static final ChannelType EMAIL = new ChannelType("Email");
    public static final ChannelType VOICE = new ChannelType("Voice");
    public static final ChannelType TEXT = new ChannelType("Text");
    public static final ChannelType IM = new ChannelType("IM");
    public static final ChannelType EXPRESS_VOICE = new ChannelType("ExpressVoice");
    public static final ChannelType EXPRESS_MESSENGER = new ChannelType("ExpressMessenger");
    public static final ChannelType EMPTY = new ChannelType("");
    public static final ChannelType MOBILE_VOICE = new ChannelType("MobileVoice ");
    public static final ChannelType MOBILE_MESSENGER = new ChannelType("MobileMessenger");
    public static final ChannelType PAGER = new ChannelType("Pager");
    public static final ChannelType PUSH = new ChannelType("Push");
    public static final ChannelType FAX = new ChannelType("Fax");
    public static final ChannelType DESKTOP = new ChannelType("Desktop");
    public static final ChannelType TTY = new ChannelType("TTY");
    public static final ChannelType SOCIAL = new ChannelType("Social");
    public static final ChannelType WEB_ALERT = new ChannelType("WebAlert");
    private String value;

    private ChannelType(String value) {
        this.value = value;
    }

    /**
     * The channel with this value, equal to the constant of the same value (e.g. "SMS" gives SMS).
     */
    public static ChannelType fromValue(String value) {
        // Builds a new instance on every call rather than returning the shared constant, so
        // compare the result with equals, never with ==.
        return new ChannelType(value);
    }

    /**
     * Keeps VOICE, EXPRESS_VOICE, EMAIL, MOBILE_VOICE and MOBILE_MESSENGER as they are and maps
     * anything else to TEXT. For example, SMS or PAGER gives TEXT and EMAIL gives EMAIL. A null
     * argument fails every equals test, so it also gives TEXT.
     */
    public static ChannelType normalize(ChannelType type) {
        return !VOICE.equals(type) && !EXPRESS_VOICE.equals(type) && !EMAIL.equals(type) && !MOBILE_VOICE.equals(type) && !MOBILE_MESSENGER.equals(type) ? TEXT : type;
    }

    @Override
    public final boolean equals(Object other) {
        // Compares only the wrapped strings, case-sensitively; anything that is not a ChannelType,
        // null included, is unequal.
        return other instanceof ChannelType ? ((ChannelType)other).value.equals(this.value) : false;
    }
}
