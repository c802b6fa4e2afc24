package com.solviren.master;

import android.app.ActivityManager;

// user apps: killed once no longer visible
final class UserAppKillStrategy extends KillStrategy {
    UserAppKillStrategy() {
        super(ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE + 1);
    }
}
