/*
 * Runs the wall. onCreate builds a handler on the main looper, registers with the WallManager
 * binder and starts run(). run() polls the app in front every second and queues handler messages
 * naming the app that just left. The records, lastPackage, firstSwitchPending and recentPackages
 * are shared across threads, so they use concurrent or volatile types.
 */
package com.solviren.master;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WallService extends Service implements Runnable {
    static final ConcurrentHashMap<String, ProcessRecord> records = new ConcurrentHashMap<String, ProcessRecord>();
    static volatile boolean firstSwitchPending = true;
    // the app last seen in front
    static volatile String lastPackage;

    WallHandler mHandler;
    final CopyOnWriteArrayList recentPackages = new CopyOnWriteArrayList();
    RunningAppScanner scanTask;
    long startTime;

    public void onCreate() {
        super.onCreate();
        mHandler = new WallHandler(this, getMainLooper());
        scanTask = new RunningAppScanner(this);
        startTime = System.currentTimeMillis();
        WallManager.getInstance().service = this;
        mHandler.post(this);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart with no intent passes null args; START_STICKY asks the system to restart the
        // service after it is killed.
        ProcWallStatus.setState(1, startTime, intent == null ? null : intent.getStringArrayExtra("args"));
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return WallManager.getInstance();
    }

    // once a second: tell the handler when the app in front changes
    public void run() {
        String pkg = PackageLookup.getForegroundPackage();
        // An empty result leaves lastPackage unchanged, and the first app seen only sets it
        // without sending anything.
        if (!TextUtils.isEmpty(pkg) && !pkg.equals(lastPackage)) {
            if (lastPackage != null) {
                mHandler.sendMessage(mHandler.obtainMessage(2, lastPackage));
                mHandler.sendMessage(mHandler.obtainMessage(7, lastPackage));
            }
            lastPackage = pkg;
        }
        // Reposting from within keeps the one-second loop going.
        mHandler.postDelayed(this, 1000L);
    }

    static String getLastPackage() {
        return lastPackage;
    }

    void notifyPackage(String pkg) {
        mHandler.sendMessage(mHandler.obtainMessage(8, pkg));
        // The task runs on a new thread, so it isn't ordered against the handler message.
        new Thread(new AppUiStartTask(pkg)).start();
    }

    void stopPackage(String pkg) {
        PackageLookup.getActivityManager().forceStopPackage(pkg);
    }

    void onRecentPackagesChanged() {
        mHandler.sendEmptyMessage(4);
    }
}
