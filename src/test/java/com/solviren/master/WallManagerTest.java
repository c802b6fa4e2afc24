/*
 * Tests WallManager as the UI app reaches it, by transacting raw parcels on the binder from onBind
 * under the IProcWallManager descriptor. call() writes the interface token and the arguments,
 * checks the reply for an exception and returns it positioned at the result. Each test pairs
 * setter codes with getter codes to check round trips of state, config and status.
 */
package com.solviren.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

// The UI app's calls, through transact on the binder that onBind returns.
public class WallManagerTest extends WallTest {
    static final String DESCRIPTOR = "com.solviren.processwall.server.IProcWallManager";
    IBinder binder;

    @Before
    public void bind() {
        // start() runs onCreate, which registers the service with WallManager before the binder is
        // used.
        binder = start().onBind(new Intent());
    }

    // Integer and Boolean as ints, String, Bundle behind its flag, null as a null bundle
    Parcel call(int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (Object arg : args) {
            if (arg instanceof String) {
                data.writeString((String) arg);
            } else if (arg instanceof Bundle) {
                // A non-null Bundle is preceded by a 1 flag; a null argument writes 0, which reads
                // as a null Bundle.
                data.writeInt(1);
                ((Bundle) arg).writeToParcel(data, 0);
            } else {
                // Booleans become 1 or 0 and Integers their value, so call(5, "p.a", 2) writes the
                // token, then "p.a", then 2.
                data.writeInt(arg == null || Boolean.FALSE.equals(arg) ? 0 : arg instanceof Integer ? (Integer) arg : 1);
            }
        }
        assertTrue(binder.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        // The interface transaction replies with the descriptor alone and has no exception header
        // to read.
        if (code != IBinder.INTERFACE_TRANSACTION) {
            reply.readException();
        }
        return reply;
    }

    static Bundle bundle(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else {
            // Non-Boolean values are stored as strings, which is why the config map holds "1" for
            // bundle("x", 1).
            bundle.putString(key, String.valueOf(value));
        }
        return bundle;
    }

    Map config() throws Exception {
        return call(9).readHashMap(getClass().getClassLoader());
    }

    @Test
    public void enablingTurnsTheWallOnAndOff() throws Exception {
        call(2, true);
        assertFalse(WallFlags.paused);
        assertEquals(1, call(3).readInt());
        call(2, false);
        assertTrue(WallFlags.paused);
        assertEquals(0, call(3).readInt());
    }

    @Test
    public void packageStatesAreStoredAndKillsApplied() throws Exception {
        // Storing 0 removes the entry, so p.a then reads 0, like p.c, which was never set.
        call(5, "p.a", 2);
        call(5, "p.b", 1);
        assertEquals(2, call(8, "p.a").readInt());
        assertEquals(1, call(8, "p.b").readInt());
        assertEquals(0, call(8, "p.c").readInt());
        call(5, "p.a", 0);
        assertEquals(0, call(8, "p.a").readInt());

        call(7, "p.c", 0);
        assertEquals(null, shadowActivityManager.getBackgroundPackage());
        call(7, "p.b", 1);
        assertEquals("p.b", shadowActivityManager.getBackgroundPackage());
    }

    @Test
    public void configIsReplacedMergedAndApplied() throws Exception {
        // Code 4 replaces the whole config and code 6 merges into it: x then y leaves both, then z
        // alone replaces them.
        call(4, bundle("x", 1));
        call(6, bundle("y", "s"));
        assertEquals(Map.of("x", "1", "y", "s"), config());
        call(4, bundle("z", 3));
        assertEquals(Map.of("z", "3"), config());
        // The cast keeps null as one argument instead of a null varargs array. It sends a null
        // Bundle, which clears the config.
        call(4, (Object) null);
        assertEquals(Map.of(), config());

        // With the notify flag false, the config is stored but verbose stays off until a call with
        // true.
        call(11, bundle("verbose", true), false);
        assertFalse(WallFlags.verbose);
        call(11, bundle("verbose", true), true);
        assertTrue(WallFlags.verbose);
        call(6, bundle("verbose", false));
        assertFalse(WallFlags.verbose);

        Bundle first = bundle("a", 1);
        first.putBoolean("verbose", true);
        // The second bundle's a=2 overrides the first's a=1, while verbose from the first is still
        // applied.
        call(14, first, bundle("a", 2));
        assertEquals(Map.of("a", "2", "verbose", true), config());
        assertTrue(WallFlags.verbose);
        call(14, null, bundle("b", 3));
        assertEquals(Map.of("a", "2", "b", "3", "verbose", true), config());
    }

    @Test
    public void statusTellsRecordsStartTimeAndTheAppInFront() throws Exception {
        process("t.a", FOREGROUND);
        idle(java.time.Duration.ofSeconds(1));
        front("t.b", CACHED);
        front("t.c", null);
        // Only t.a (now CACHED) and t.c (in front) still have processes, so code 15 is expected to
        // return two.
        assertEquals(2, call(1).readInt());
        assertEquals(service.startTime, call(12).readLong());
        assertEquals("t.c", call(13).readString());
        assertEquals(2, call(15).readArrayList(getClass().getClassLoader()).size());
        assertEquals(DESCRIPTOR, call(IBinder.INTERFACE_TRANSACTION).readString());
    }

    @Test
    public void resetStopsTheRecentAppsButTheLastAndForgetsTheStates() throws Exception {
        // the wall is off, so that a sweep can't stop an app in front before it joins the recent list
        WallFlags.paused = true;
        process("r.a", FOREGROUND);
        idle(java.time.Duration.ofSeconds(1));
        front("r.b", CACHED);
        front("r.c", CACHED);
        call(5, "r.a", 2);
        call(5, "r.b", 1);
        // Idling for zero time runs the handler messages the reset queued, in order.
        call(10, 0);
        idle(java.time.Duration.ZERO);
        assertTrue(stopped("r.a") && stopped("r.b"));
        // r.c, the last app to come forward, is spared.
        assertFalse(stopped("r.c"));
        assertTrue(within(20000, () -> WallService.records.isEmpty() && WallState.records.isEmpty()
                && PackageLookup.queryState("r.a") == 0 && PackageLookup.queryState("r.b") == 0));
    }
}
