/*
 * Serves the UI app's binder calls by delegating to the shared flags, the stored package states,
 * the killer and the running service. The config bundle is guarded by the instance lock. Only its
 * "verbose" key takes effect, and useConfig copies it into WallFlags. resetState and getStartTime
 * go through the service field, which WallService.onCreate sets, so the service must be created
 * first.
 */
package com.solviren.master;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// The binder that the UI app gets from WallService.onBind.
public final class WallManager extends ProcWallManagerStub {
    private static WallManager instance;
    WallService service;
    private Bundle config = new Bundle();

    static synchronized WallManager getInstance() {
        if (instance == null) {
            instance = new WallManager();
        }
        return instance;
    }

    boolean isActive() {
        return !WallFlags.paused;
    }

    public void setEnabled(boolean enabled) {
        WallFlags.paused = !enabled;
    }

    public boolean isEnabled() {
        return isActive();
    }

    public void setPackageWall(String pkg, int value) {
        AppContext.updatePackage(pkg, value);
    }

    public int getPackageState(String pkg) {
        return PackageLookup.queryState(pkg);
    }

    public void setPackageKill(String pkg, int value) {
        KillerUtils.applyState(pkg, value);
    }

    public synchronized void setConfig(Bundle bundle) {
        // Copies the bundle so later changes by the caller don't reach the config, and null clears
        // it. Nothing is applied until a notifying call.
        config = bundle == null ? new Bundle() : new Bundle(bundle);
    }

    public synchronized void applyConfig(Bundle bundle) {
        mergeConfig(bundle);
        useConfig();
    }

    public synchronized void setConfigAndNotify(Bundle bundle, boolean notify) {
        setConfig(bundle);
        if (notify) {
            useConfig();
        }
    }

    public synchronized void updateConfig(Bundle first, Bundle second) {
        mergeConfig(first);
        // Merging second after first lets its keys win: a=1 then a=2 leaves a=2.
        mergeConfig(second);
        useConfig();
    }

    private void mergeConfig(Bundle bundle) {
        if (bundle != null) {
            config.putAll(bundle);
        }
    }

    private void useConfig() {
        // A missing key reads as false, so a config without "verbose" turns verbose off.
        WallFlags.verbose = config.getBoolean("verbose");
    }

    public synchronized Map getConfigMap() {
        // Builds a fresh map, so the caller can't change the stored bundle through it.
        Map map = new HashMap();
        Iterator keys = config.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            map.put(key, config.get(key));
        }
        return map;
    }

    // stop the recent apps but the last, then forget the records and stored states
    public void resetState() {
        // Both messages enter the handler queue and run in this order on the main looper.
        service.mHandler.sendEmptyMessage(9);
        service.mHandler.sendEmptyMessage(13);
    }

    public int getProcessCount() {
        return WallState.records.size();
    }

    public long getStartTime() {
        return service.startTime;
    }

    public String getForegroundPackage() {
        return PackageLookup.getForegroundPackage();
    }

    public List getRunningAppProcesses() {
        return PackageLookup.getActivityManager().getRunningAppProcesses();
    }
}
