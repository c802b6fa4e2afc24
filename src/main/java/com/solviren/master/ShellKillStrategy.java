package com.solviren.master;

import android.app.ActivityManager;

// system apps: killed only once cached
final class ShellKillStrategy extends KillStrategy {
    ShellKillStrategy() {
        super(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
    }
}
