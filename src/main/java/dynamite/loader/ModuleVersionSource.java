package dynamite.loader;

import android.content.Context;

/**
 * Supplies a module's local and remote version numbers, where 0 means unavailable.
 */
public interface ModuleVersionSource {

    /**
     * Gets the local version of the module.
     */
    public int getLocalVersion(Context context);

    /**
     * Gets the remote version of the module.
     */
    public int getRemoteVersion(Context context, boolean silent);
}
