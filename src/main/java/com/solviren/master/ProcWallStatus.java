/*
 * Holds the wall and killer states for the whole process and announces each change to the target
 * package's service. Each setter stores its value, then sends a snapshot with an incremented
 * sequence number.
 */
package com.solviren.master;

import android.content.Intent;
import android.text.TextUtils;

public final class ProcWallStatus {
    private static String[] args;
    private static int procwallState = 0;
    private static int prockillerState = 0;
    private static volatile boolean procwallSuccess = false;
    private static volatile boolean prockillerSuccess = false;
    private static int sequence = 0;
    private static long startTime;

    /**
     * State 1 expects objArr to hold a Long start time, then a String array. A missing or wrongly
     * typed element is printed and may leave only startTime updated, and the broadcast still goes
     * out.
     */
    public static void setState(int state, Object... objArr) {
        procwallState = state;
        switch (state) {
            case 1:
                try {
                    startTime = ((Long) objArr[0]).longValue();
                    args = (String[]) objArr[1];
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        broadcastState();
    }

    public static void setProckillerState(int state) {
        prockillerState = state;
        broadcastState();
    }

    private static void broadcastState() {
        String target = TargetApp.getTargetPackage();
        Intent intent = new Intent("com.solviren.processwall.ACTION_PROCWALL_STATE");
        intent.putExtra("sequence", ++sequence);
        intent.putExtra("start_time", startTime);
        intent.putExtra("procwall_state", procwallState);
        intent.putExtra("prockiller_state", prockillerState);
        intent.putExtra("args", args);
        intent.putExtra("is_procwall_success", procwallSuccess);
        intent.putExtra("is_prockiller_success", prockillerSuccess);
        if (!TextUtils.isEmpty(target)) {
            intent.setPackage(target);
        }
        // The intent is filled on the caller's thread with the current values; a new thread then
        // starts the service.
        new Thread(new StatusBroadcastTask(intent)).start();
    }
}
