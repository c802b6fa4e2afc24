/*
 * Answers queries about the device for the wall: the running processes, the app in front, the
 * home, keyboard and live-wallpaper packages, and the packages stored at a given state. Each
 * method asks a system service or the stored preferences afresh and keeps nothing between calls.
 * The package lookups return null when there is no answer instead of throwing.
 */
package com.solviren.master;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// Lookups of the running apps and of the packages that the wall treats apart.
final class PackageLookup {
    static ActivityManager getActivityManager() {
        return (ActivityManager) AppContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    }

    static String getForegroundPackage() {
        List processes = getActivityManager().getRunningAppProcesses();
        // The process list can be null. The first FOREGROUND process in list order wins, and the
        // first package it lists is returned.
        if (processes != null) {
            Iterator iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) iterator.next();
                if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && info.pkgList != null && info.pkgList.length > 0) {
                    return info.pkgList[0];
                }
            }
        }
        return null;
    }

    // the home launcher
    static String getHomePackage() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that also take CATEGORY_DEFAULT; with no match
        // the result is null.
        ResolveInfo info = AppContext.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    // the default input method
    static String getInputMethodPackage() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        // The setting holds package/class, so "e.ime/.Keyboard" yields "e.ime"; a value with no
        // slash is taken whole.
        int slash = id.indexOf('/');
        return slash < 0 ? id : id.substring(0, slash);
    }

    // the live wallpaper; none where there is no wallpaper service (Robolectric 4.18.1 on SDK 35 can't load WallpaperManager)
    static String getWallpaperPackage() {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(AppContext.getContext()).getWallpaperInfo();
            // A static wallpaper gives no WallpaperInfo, hence null.
            return info == null ? null : info.getPackageName();
        } catch (Throwable e) {
            return null;
        }
    }

    static List getPackageList(int state) {
        List packages = new ArrayList();
        Iterator entries = AppContext.getPackageStates().getAll().entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            // Comparing through Integer.valueOf skips non-int values. Because updatePackage stores
            // 0 by removing the key, asking for state 0 finds nothing it wrote.
            if (Integer.valueOf(state).equals(entry.getValue())) {
                packages.add(entry.getKey());
            }
        }
        return packages;
    }

    static int queryState(String pkg) {
        // An absent package reads as 0, the same as a forgotten one.
        return AppContext.getPackageStates().getInt(pkg, 0);
    }
}
