package com.solviren.master;

import android.app.ActivityManager;

// system apps: killed only once cached
final class SystemAppKillStrategy extends KillStrategy {
    SystemAppKillStrategy() {
        super(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }
}
