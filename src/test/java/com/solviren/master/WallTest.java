/*
 * Base class for the Robolectric tests. It resets the wall's static state before each test, starts
 * WallService through onCreate and onStartCommand as the host does, and fakes the device with
 * installed packages, launcher activities and a process table. front() swaps the foreground app
 * and lets a second of main-looper time pass so the one-second poll sees it. within() waits for
 * effects of background threads, while sent() and stopped() read what the service did.
 */
package com.solviren.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

// Starts WallService as the host does and plays the device's processes around it.
@RunWith(RobolectricTestRunner.class)
public abstract class WallTest {
    static final int FOREGROUND = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    static final int SERVICE = RunningAppProcessInfo.IMPORTANCE_SERVICE;
    static final int CACHED = RunningAppProcessInfo.IMPORTANCE_CACHED;

    final Application app = RuntimeEnvironment.getApplication();
    final ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    final ShadowActivityManager shadowActivityManager = shadowOf(activityManager);
    private final Map<String, Integer> processes = new LinkedHashMap<>();
    WallService service;

    @Before
    public final void resetWall() {
        // Static fields outlive a service instance, so each test starts with empty records, no
        // last app and the wall on.
        WallService.records.clear();
        WallState.records.clear();
        WallService.lastPackage = null;
        WallService.firstSwitchPending = true;
        WallFlags.paused = false;
        WallFlags.verbose = false;
        shadowActivityManager.setProcesses(new ArrayList<>());
    }

    WallService start(String... args) {
        Intent intent = new Intent(app, WallService.class).putExtra("args", args);
        // create runs onCreate, then startCommand runs onStartCommand with the intent and its
        // args, as the system would.
        service = Robolectric.buildService(WallService.class, intent).create().startCommand(0, 1).get();
        return service;
    }

    static void install(String pkg, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    // an activity of pkg that answers ACTION_MAIN in those categories
    static void activity(String pkg, String... categories) throws Exception {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        for (String category : categories) {
            filter.addCategory(category);
        }
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    // pkg runs one process at that importance; null: it has none
    void process(String pkg, Integer importance) {
        // Removing first moves a re-added package to the end of the insertion-ordered map, so the
        // process list follows the order in which apps were last set.
        processes.remove(pkg);
        if (importance != null) {
            processes.put(pkg, importance);
        }
        List<RunningAppProcessInfo> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : processes.entrySet()) {
            // Every fake process gets pid 1 and lists only its own package.
            RunningAppProcessInfo info = new RunningAppProcessInfo(entry.getKey(), 1, new String[] {entry.getKey()});
            info.importance = entry.getValue();
            list.add(info);
        }
        // The whole list is replaced each time, so it always mirrors the map.
        shadowActivityManager.setProcesses(list);
    }

    // brings pkg in front: the app that was there goes to the background with a process at that importance
    void front(String pkg, Integer left) {
        // The entries are copied because process() changes the map inside the loop.
        for (Map.Entry<String, Integer> entry : new ArrayList<>(processes.entrySet())) {
            if (entry.getValue() == FOREGROUND) {
                // Every app at FOREGROUND drops to left, or loses its process when left is null.
                process(entry.getKey(), left);
            }
        }
        process(pkg, FOREGROUND);
        // One second lets WallService.run, which reposts itself every 1000 ms, see the new app in
        // front.
        idle(Duration.ofSeconds(1));
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // whether what the background threads do shows within that time; the main looper runs meanwhile
    static boolean within(long millis, Callable<Boolean> condition) throws Exception {
        // Each 50 ms pass idles the main looper so that handler work queued by other threads runs
        // before the check. For example, within(20000, ...) gives up after about 400 passes.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    List<Intent> sent(String action) {
        while (true) {
            try {
                List<Intent> found = new ArrayList<>();
                // Each call rescans every started service and keeps the matches in start order.
                for (Intent intent : shadowOf(app).getAllStartedServices()) {
                    if (action.equals(intent.getAction())) {
                        found.add(intent);
                    }
                }
                return found;
            } catch (java.util.ConcurrentModificationException e) {
                // a background thread was starting a service
            }
        }
    }

    boolean stopped(String pkg) {
        // True once forceStopPackage has been called for pkg.
        return shadowActivityManager.isPackageForceStopped(pkg);
    }
}
