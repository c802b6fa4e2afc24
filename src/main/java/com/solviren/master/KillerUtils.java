/*
 * Kills a package's background processes for any nonzero state. The lazily built singleton reports
 * the killer as started once, and synchronization keeps that report to the first caller.
 */
package com.solviren.master;

final class KillerUtils {
    private static KillerUtils instance;

    // the first use reports the killer as started
    static synchronized KillerUtils getInstance() {
        if (instance == null) {
            instance = new KillerUtils();
            ProcWallStatus.setProckillerState(1);
        }
        return instance;
    }

    static void applyState(String pkg, int state) {
        if (state != 0) {
            PackageLookup.getActivityManager().killBackgroundProcesses(pkg);
        }
    }
}
