/*
 * Reports a version fixed at construction as the local version and always 0 as the remote version.
 * Given to selectVersion, it therefore compares that fixed value against 0.
 */
package dynamite.loader;

import android.content.Context;

final class FixedVersionSource implements ModuleVersionSource {

    /**
     * All getLocalVersion calls return this value.
     */
    private final int version;

    public FixedVersionSource(int version) {
        this.version = version;
    }

    @Override
    public final int getLocalVersion(Context context) {
        return version;
    }

    @Override
    public final int getRemoteVersion(Context context, boolean silent) {
        return 0;
    }
}
