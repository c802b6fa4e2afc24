/*
 * Starts the service named by a prebuilt intent off the caller's thread, as ProcWallStatus does
 * for each change; failures are printed.
 */
package com.solviren.master;

import android.content.Intent;

final class StatusBroadcastTask implements Runnable {
    private Intent intent;

    StatusBroadcastTask(Intent intent) {
        this.intent = intent;
    }

    public final void run() {
        try {
            AppContext.getContext().startService(this.intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
