/*
 * Tests WallService end to end in Robolectric. It covers the status intents sent to the target app
 * at start, the recent list and reports as apps come to the front, and the sweep that stops
 * running apps not on the recent list. Intents are picked from the started services by action, and
 * every one must be addressed to the target package.
 */
package com.solviren.master;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class WallServiceTest extends WallTest {
    /**
     * Actions of the intents the service starts at the target app.
     */
    static final String STATE = "com.solviren.processwall.ACTION_PROCWALL_STATE";
    static final String UI_START = "com.solviren.processwall.ACTION_APP_UI_START";
    static final String LOG = "com.solviren.processwall.ACTION_LOG";

    @Test
    public void startSendsTheStatusToTheTargetApp() throws Exception {
        start("-a", "b");
        assertTrue(within(20000, () -> sent(STATE).size() > 0));
        Intent status = sent(STATE).get(0);
        assertEquals("com.solviren.processwall", status.getPackage());
        assertEquals(1, status.getIntExtra("procwall_state", 0));
        assertEquals(service.startTime, status.getLongExtra("start_time", 0));
        assertArrayEquals(new String[] {"-a", "b"}, status.getStringArrayExtra("args"));

        // The first getInstance reports the killer as started, so status intents after the next
        // start command are expected to carry prockiller_state 1.
        KillerUtils.getInstance();
        service.onStartCommand(new Intent(), 0, 2);
        // Later reports carry a larger sequence, which tells them apart from the first.
        int first = status.getIntExtra("sequence", 0);
        assertTrue(within(20000, () -> sent(STATE).stream().anyMatch(i -> i.getIntExtra("sequence", 0) > first)));
        for (Intent later : sent(STATE)) {
            if (later.getIntExtra("sequence", 0) > first) {
                assertEquals(1, later.getIntExtra("prockiller_state", 0));
            }
        }
    }

    @Test
    public void frontAppsJoinTheRecentListAndAreReported() throws Exception {
        // Only f.a and f.b have launcher activities, so only they count as having a UI.
        activity("f.a", Intent.CATEGORY_LAUNCHER);
        activity("f.b", Intent.CATEGORY_LAUNCHER);
        process("f.a", FOREGROUND);
        start();
        idle(Duration.ofSeconds(1));
        front("f.b", CACHED);
        front("com.android.systemui", CACHED);
        front("android", CACHED);
        front("f.c", CACHED);
        // within is needed because some of these intents are started from other threads.
        assertTrue(within(20000, () -> sent(LOG).size() == 4 && sent(UI_START).size() == 2));

        // The system UI and android packages are kept off the recent list.
        assertEquals(Arrays.asList("f.a", "f.b", "f.c"), service.recentPackages);
        assertEquals(Set.of("f.a", "f.b"), extras(UI_START, "pkg_name"));
        assertEquals(Set.of("f.b", "com.android.systemui", "android", "f.c"), extras(LOG, "pkg"));
        assertEquals(2, sent(LOG).get(0).getIntExtra("log", 0));
        assertTrue(WallService.records.get("f.b").backgroundSince > 0);
        assertEquals("f.c", WallService.getLastPackage());

        // Bringing f.b back moves it to the end and clears its timer, while f.c, now behind,
        // starts one.
        front("f.b", CACHED);
        assertEquals(Arrays.asList("f.a", "f.c", "f.b"), service.recentPackages);
        assertEquals(0, WallService.records.get("f.b").backgroundSince);
        assertTrue(WallService.records.get("f.c").backgroundSince > 0);
    }

    @Test
    public void theSweepStopsRunningAppsThatAreNotRecentWhileTheWallIsOn() throws Exception {
        WallFlags.paused = true;
        // s.w is walled but has no running process, yet the sweep is expected to stop it.
        AppContext.updatePackage("s.w", 2);
        process("s.a", FOREGROUND);
        process("s.x", CACHED);
        process("s.y", SERVICE);
        process(app.getPackageName(), SERVICE);
        process("com.solviren.processwall", CACHED);
        start();
        idle(Duration.ofSeconds(1));
        front("s.b", CACHED);
        assertFalse(within(7000, () -> stopped("s.x") || stopped("s.y") || stopped("s.w")));

        WallFlags.paused = false;
        front("s.c", CACHED);
        assertTrue(within(20000, () -> stopped("s.x") && stopped("s.y") && stopped("s.w")));
        // Kept are the apps that were in front, this app and the target app.
        for (String kept : Arrays.asList("s.a", "s.b", "s.c", app.getPackageName(), "com.solviren.processwall")) {
            assertFalse(kept, stopped(kept));
        }
    }

    Set<String> extras(String action, String key) {
        Set<String> values = new HashSet<>();
        for (Intent intent : sent(action)) {
            assertEquals("com.solviren.processwall", intent.getPackage());
            values.add(intent.getStringExtra(key));
        }
        return values;
    }
}
