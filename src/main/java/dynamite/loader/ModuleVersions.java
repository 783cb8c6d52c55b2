package dynamite.loader;

import android.content.Context;

/**
 * The module versions that other packages on the device offer. This build carries no module
 * provider, so no remote version is found.
 */
final class ModuleVersions {

    private ModuleVersions() {
    }

    /** The remote module's version; 0 means unavailable. */
    static int getRemoteVersion(Context context, boolean silent) {
        // Always 0, so every caller sees the remote module as unavailable.
        return 0;
    }
}
