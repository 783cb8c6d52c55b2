package dynamite.loader;

import android.content.Context;

/**
 * Chooses between a module's local and remote versions.
 */
public interface VersionSelector {

    /**
     * Picks from the local and remote versions the source reports.
     */
    VersionSelection selectVersion(Context context, ModuleVersionSource source);
}
