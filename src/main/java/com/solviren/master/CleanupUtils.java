package com.solviren.master;

import android.content.Context;

final class CleanupUtils {
    static void cleanup() {
        WallService.records.clear();
        WallState.records.clear();
        AppContext.getContext().getSharedPreferences("packages", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
