package com.solviren.master;

import android.app.ActivityManager;

// user apps: killed once no longer visible
final class NativeKillStrategy extends KillStrategy {
    NativeKillStrategy() {
        super(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE + 1);
    }
}
