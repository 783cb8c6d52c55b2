package dynamite.loader;

/**
 * Result of comparing local and remote versions; fields are mutable and start at 0.
 */
public final class VersionSelection {

    /**
     * The local version of the module.
     */
    public int localVersion = 0;

    /**
     * The remote version of the module.
     */
    public int remoteVersion = 0;

    /**
     * The chosen side. Negative prefers the local module, positive prefers
     * the remote module, zero means neither version is available.
     */
    public int selection = 0;
}
