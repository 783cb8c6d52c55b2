package ipc;

/**
 * Constants read by the binder proxies before they write a call.
 */
public final class ProxyConstants {

    /** Read before each call's arguments are written; it changes nothing in the parcel. */
    public static int value = 0;

    /**
     * Private, so no instance is made outside this class.
     */
    private ProxyConstants() {
    }
}
