/*
 * Binder interface for controlling and querying the process wall from another process.
 * ProcWallManagerStub maps each incoming transaction code to one of these methods, decodes the
 * arguments from the parcel and writes results back.
 */
package com.solviren.master;

import android.os.Bundle;
import android.os.IInterface;

import java.util.List;
import java.util.Map;

public interface IProcWallManager extends IInterface {
    int getPackageState(String pkg);

    void setPackageWall(String pkg, int value);

    void setPackageKill(String pkg, int value);

    void applyConfig(Bundle bundle);

    void setConfig(Bundle bundle);

    void setConfigAndNotify(Bundle bundle, boolean notify);

    void updateConfig(Bundle first, Bundle second);

    Map getConfigMap();

    void resetState();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    int getProcessCount();

    long getStartTime();

    String getForegroundPackage();

    List getRunningAppProcesses();
}
