/*
 * Captures the process-wide Context in onCreate and keeps an integer state per package in the
 * private "packages" preferences file. Every static helper here reads that Context, so onCreate
 * must have run before any of them is called.
 */
package com.solviren.master;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class AppContext extends Application {
    private static Context context;

    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean hasUi(String pkg) {
        return context.getPackageManager().getLaunchIntentForPackage(pkg) != null;
    }

    // the stored package states
    static SharedPreferences getPackageStates() {
        return context.getSharedPreferences("packages", Context.MODE_PRIVATE);
    }

    // state 2 walls the package; 0 forgets it
    public static void updatePackage(String pkg, int state) {
        // commit writes synchronously, so a queryState right after this call sees the new value.
        // Removing the key on 0 makes a forgotten package read back as the default 0.
        SharedPreferences.Editor editor = getPackageStates().edit();
        if (state == 0) {
            editor.remove(pkg);
        } else {
            editor.putInt(pkg, state);
        }
        editor.commit();
    }
}
