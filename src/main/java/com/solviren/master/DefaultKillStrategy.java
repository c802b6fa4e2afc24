/*
 * A KillStrategy whose threshold is service importance, so cached processes qualify too.
 */
package com.solviren.master;

import android.app.ActivityManager;

final class DefaultKillStrategy extends KillStrategy {
    DefaultKillStrategy() {
        super(ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE);
    }
}
