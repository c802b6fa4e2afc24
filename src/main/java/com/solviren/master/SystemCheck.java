/*
 * Classifies packages in two ways. isExempt picks out the packages the wall must leave running,
 * and getProcessType maps a package's uid and flags to one of five constants for callers of the
 * singleton.
 */
package com.solviren.master;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

final class SystemCheck {
    private static final SystemCheck instance = new SystemCheck();

    static SystemCheck getInstance() {
        return instance;
    }

    // this app, the target app and persistent apps are never stopped
    static boolean isExempt(String pkg) {
        Context context = AppContext.getContext();
        // This is an exact name match with this app or the target app; any other package falls
        // back to the persistent flag, and an uninstalled one is not exempt.
        if (context.getPackageName().equals(pkg) || TargetApp.getTargetPackage().equals(pkg)) {
            return true;
        }
        try {
            return (context.getPackageManager().getApplicationInfo(pkg, 0).flags & ApplicationInfo.FLAG_PERSISTENT) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    int getProcessType(String pkg) {
        ApplicationInfo info;
        try {
            info = AppContext.getContext().getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gets its own constant instead of an exception.
            return 851968;
        }
        // The order matters because flags overlap. A uid below FIRST_APPLICATION_UID wins over any
        // flag. A package with both system flags, like the tests' i.system2, must meet the updated
        // check first or it would fall into the FLAG_SYSTEM branch. In the tests, uid 1001 gives
        // 393216.
        if (info.uid < Process.FIRST_APPLICATION_UID) {
            return 393216;
        }
        if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 196608;
        }
        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 131072;
        }
        return 65536;
    }
}
