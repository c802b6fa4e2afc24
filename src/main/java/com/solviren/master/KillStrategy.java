/*
 * Decides whether a package's processes have sunk far enough in importance to be killed. Each
 * subclass fixes a threshold, and shouldKill compares the package's most important running process
 * against it.
 */
package com.solviren.master;

import android.app.ActivityManager;

import java.util.Iterator;
import java.util.List;

abstract class KillStrategy {
    // the least importance at which a background process is killed
    private final int threshold;

    KillStrategy(int threshold) {
        this.threshold = threshold;
    }

    // null processes: the running app processes
    boolean shouldKill(List processes, ProcessRecord record) {
        if (processes == null) {
            processes = PackageLookup.getActivityManager().getRunningAppProcesses();
        }
        // Lower importance numbers mean more important, so best keeps the smallest value seen;
        // starting at GONE stands for no process at all.
        int best = ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE;
        if (processes != null) {
            Iterator iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (info.pkgList != null && info.importance < best) {
                    for (String name : info.pkgList) {
                        if (name.equals(record.packageName)) {
                            best = info.importance;
                        }
                    }
                }
            }
        }
        // Needs a process and a best at or above the threshold. With threshold SERVICE (300), a
        // CACHED (400) process gives true and a VISIBLE (200) one gives false.
        return best < ActivityManager.RunningAppProcessInfo.IMPORTANCE_GONE && best >= threshold;
    }
}
