/*
 * Tests the background check on single apps in two ways: whole runs of the service over five idle
 * minutes, and direct runs of PackageCheckTask through check(). check() sets a process, puts the
 * app on the recent list and reports whether it was force-stopped. The cases cover exempt apps,
 * thresholds per kind of app, uids tied to running services, and a paused wall.
 */
package com.solviren.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

// PackageCheckTask: what becomes of an app past 3 minutes in the background.
public class PackageCheckTest extends WallTest {
    static final int VISIBLE = RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    static final int PERCEPTIBLE = RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;

    @Test
    public void anAppLongInTheBackgroundIsStoppedOrDropped() throws Exception {
        install("k.a", 10001, 0);
        install("k.b", 10002, 0);
        // k.b is stored at state 1. It is expected to be killed in the background rather than
        // stopped, dropped from the recent list and reset to 0.
        AppContext.updatePackage("k.b", 1);
        process("k.a", FOREGROUND);
        start();
        idle(Duration.ofSeconds(1));
        // k.a leaves the front with a SERVICE-importance process and k.b with none, so they are
        // expected to end differently.
        front("k.b", SERVICE);
        front("k.c", null);
        idle(Duration.ofMinutes(5));
        assertTrue(within(20000, () -> stopped("k.a") && !service.recentPackages.contains("k.b")));
        assertFalse(stopped("k.b"));
        assertEquals("k.b", shadowActivityManager.getBackgroundPackage());
        assertEquals(0, PackageLookup.queryState("k.b"));
    }

    @Test
    public void withTheWallOffNothingHappens() throws Exception {
        WallFlags.paused = true;
        install("o.a", 10001, 0);
        process("o.a", FOREGROUND);
        start();
        idle(Duration.ofSeconds(1));
        front("o.b", CACHED);
        idle(Duration.ofMinutes(5));
        // within gives false here after polling for two seconds, which shows nothing was stopped
        // meanwhile.
        assertFalse(within(2000, () -> stopped("o.a")));
        assertTrue(service.recentPackages.contains("o.a"));
    }

    // checks pkg, a recent app in the background with a process at that importance (null: none); whether it was stopped
    boolean check(String pkg, Integer importance) {
        process(pkg, importance);
        service.recentPackages.add(pkg);
        new PackageCheckTask(service, new ProcessRecord(pkg)).run();
        return stopped(pkg);
    }

    @Test
    public void exemptAppsAreNotStopped() throws Exception {
        start();
        activity("e.home", Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT);
        install("e.ime", 10001, 0);
        // The setting names a component; PackageLookup keeps the part before the slash, e.ime.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "e.ime/.Keyboard");
        install("e.persistent", 10002, ApplicationInfo.FLAG_PERSISTENT);
        install("e.walled", 10003, 0);
        AppContext.updatePackage("e.walled", 2);
        // e.gone is never installed, and this app and the target app are exempt by name.
        for (String pkg : Arrays.asList("e.home", "e.ime", "e.persistent", "e.walled", "e.gone",
                app.getPackageName(), TargetApp.getTargetPackage())) {
            assertFalse(pkg, check(pkg, CACHED));
        }
        // With the screen off, the walled app is no longer spared.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertTrue(check("e.walled", CACHED));
    }

    @Test
    public void eachKindOfAppIsStoppedPastItsOwnImportance() throws Exception {
        start();
        install("i.user", 10001, 0);
        install("i.user2", 10002, 0);
        install("i.core", 1001, 0);
        install("i.core2", 1002, 0);
        install("i.system", 10003, ApplicationInfo.FLAG_SYSTEM);
        install("i.system2", 10004, ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // Thresholds by kind of app: a user app stops past VISIBLE, so PERCEPTIBLE (230) stops it
        // but VISIBLE (200) doesn't. An app with a uid below 10000 stops at SERVICE. A system or
        // updated system app stops only at CACHED.
        assertFalse(check("i.user", VISIBLE));
        assertTrue(check("i.user2", PERCEPTIBLE));
        assertFalse(check("i.core", PERCEPTIBLE));
        assertTrue(check("i.core2", SERVICE));
        assertFalse(check("i.system", SERVICE));
        assertTrue(check("i.system2", CACHED));

        Bundle config = new Bundle();
        config.putBoolean("verbose", true);
        WallManager.getInstance().applyConfig(config);
        // With verbose on, the same system app at SERVICE importance is expected to stop.
        assertTrue(check("i.system", SERVICE));
    }

    @Test
    public void anAppWhoseUidRunsAServiceIsStopped() throws Exception {
        start();
        install("u.service", 10001, 0);
        install("u.client", 10002, 0);
        install("u.core", 1027, 0);
        install("u.idle", 10003, 0);
        // uid 10001 runs a service, u.client is bound to a service running as 10009, and another
        // service runs as uid 1000. None of these apps has a process of its own.
        shadowActivityManager.setServices(Arrays.asList(service(10001, null), service(10009, "u.client"), service(1000, null)));
        assertTrue(check("u.service", null));
        assertTrue(check("u.client", null));
        assertTrue(check("u.core", null));
        assertFalse(check("u.idle", null));
        // An app with no process and no service tie is dropped from the recent list instead of
        // being stopped.
        assertFalse(service.recentPackages.contains("u.idle"));
    }

    static RunningServiceInfo service(int uid, String client) {
        RunningServiceInfo info = new RunningServiceInfo();
        info.uid = uid;
        info.clientPackage = client;
        return info;
    }
}
