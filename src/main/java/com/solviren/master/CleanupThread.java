/*
 * Runs CleanupUtils.cleanup on a separate thread; WallHandler starts it for message 13.
 */
package com.solviren.master;

final class CleanupThread extends Thread {
    CleanupThread(WallService service) {
    }

    public final void run() {
        CleanupUtils.cleanup();
    }
}
