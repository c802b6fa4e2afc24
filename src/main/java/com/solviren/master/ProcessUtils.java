/*
 * Reads the running service entries and their uids, including the uid of a bound client package,
 * and whether the screen is interactive. Entries travel as Object and must be RunningServiceInfo
 * for the casts to hold.
 */
package com.solviren.master;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.List;

final class ProcessUtils {
    static List getEntries() {
        return PackageLookup.getActivityManager().getRunningServices(Integer.MAX_VALUE);
    }

    static int getUid(Object entry) {
        return ((ActivityManager.RunningServiceInfo) entry).uid;
    }

    // the uid of the package bound to the service, if any
    static List getRelatedUids(Object entry) {
        List uids = new ArrayList();
        String client = ((ActivityManager.RunningServiceInfo) entry).clientPackage;
        if (client != null) {
            try {
                // An unknown client package throws here and leaves the list empty, so callers get
                // zero or one uid.
                uids.add(AppContext.getContext().getPackageManager().getApplicationInfo(client, 0).uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return uids;
    }

    static boolean isScreenOn() {
        return ((PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }
}
