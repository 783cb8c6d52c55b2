/*
 * Supplies module versions and chooses between a local and a remote module. The local version
 * comes from static fields of a module descriptor class loaded through the application's class
 * loader, and the remote one from ModuleVersions. selectVersion combines both values from any
 * ModuleVersionSource into a VersionSelection. The variant given at construction decides only
 * which side wins when the two versions are equal.
 */
package dynamite.loader;

import android.content.Context;

import java.lang.reflect.Field;

final class DescriptorVersionSource implements ModuleVersionSource, VersionSelector {

    @Override
    public final int getRemoteVersion(Context context, boolean silent) {
        return ModuleVersions.getRemoteVersion(context, silent);
    }

    /**
     * Reads MODULE_VERSION from the bundled providerinstaller module
     * descriptor. Returns 0 if the class is missing, its MODULE_ID does not
     * match or reading it fails.
     */
    @Override
    public final int getLocalVersion(Context context) {
        String moduleId = "providerinstaller";
        try {
            ClassLoader classLoader =
                    context.getApplicationContext().getClassLoader();
            // The capacity 61 is the length of the fixed package prefix (44) plus the class suffix
            // (17), so with the 17-character module id the builder holds the 78-character name
            // without growing.
            Class<?> clazz =
                    classLoader.loadClass(
                            new StringBuilder(61 + moduleId.length()).append("com.google.android.gms.dynamite.descriptors.").append(moduleId).append(".ModuleDescriptor").toString());
            Field moduleIdField = clazz.getDeclaredField("MODULE_ID");
            Field moduleVersionField = clazz.getDeclaredField("MODULE_VERSION");
            // Both fields are static, hence get(null); a missing field or a null MODULE_ID throws
            // and ends in the generic catch, which returns 0.
            if (moduleIdField.get(null).equals(moduleId)) {
                return moduleVersionField.getInt(null);
            }
            new StringBuilder(String.valueOf(moduleIdField.get(null)).length() + 51 + moduleId.length());
            return 0;
        } catch (ClassNotFoundException e) {
            new StringBuilder(moduleId.length() + 45);
            return 0;
        } catch (Exception e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                "Failed to load module descriptor class: ".concat(message);
            }
            return 0;
        }
    }

    public final VersionSelection selectVersion(Context context,
            ModuleVersionSource source) {
        // Reads the local version first and asks for the remote one silently only when there is no
        // local version. If both are zero, selection is 0. Otherwise variant 2 keeps local on a
        // tie (local 5, remote 5 gives -1), while every other variant takes remote on a tie (the
        // same numbers give 1).
        switch (variant) {
            case 2:
                VersionSelection versionSelection = new VersionSelection();
                versionSelection.localVersion = source.getLocalVersion(context);
                if (versionSelection.localVersion != 0) {
                    versionSelection.remoteVersion = source.getRemoteVersion(
                            context, false);
                } else {
                    versionSelection.remoteVersion = source.getRemoteVersion(
                            context, true);
                }
                if (versionSelection.localVersion == 0
                        && versionSelection.remoteVersion == 0) {
                    versionSelection.selection = 0;
                } else if (versionSelection.localVersion
                        >= versionSelection.remoteVersion) {
                    versionSelection.selection = -1;
                } else {
                    versionSelection.selection = 1;
                }
                return versionSelection;
            default:
                VersionSelection versionSelection2 = new VersionSelection();
                versionSelection2.localVersion = source.getLocalVersion(context);
                if (versionSelection2.localVersion != 0) {
                    versionSelection2.remoteVersion = source.getRemoteVersion(
                            context, false);
                } else {
                    versionSelection2.remoteVersion = source.getRemoteVersion(
                            context, true);
                }
                if (versionSelection2.localVersion == 0
                        && versionSelection2.remoteVersion == 0) {
                    versionSelection2.selection = 0;
                } else if (versionSelection2.remoteVersion
                        >= versionSelection2.localVersion) {
                    versionSelection2.selection = 1;
                } else {
                    versionSelection2.selection = -1;
                }
                return versionSelection2;
        }
    }

    /**
     * Read only by selectVersion: 2 selects the local-on-tie branch, and any other value selects
     * the remote-on-tie branch.
     */
    public final int variant;

    public DescriptorVersionSource(int variant) {
        this.variant = variant;
    }
}
