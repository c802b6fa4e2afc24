/*
 * Clears both record collections and every stored package state, committing synchronously.
 */
package com.solviren.master;

final class CleanupUtils {
    static void cleanup() {
        WallService.records.clear();
        WallState.records.clear();
        AppContext.getPackageStates().edit().clear().commit();
    }
}
