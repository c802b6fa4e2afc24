package com.solviren.master;

public final class ProcessRecord {
    public String packageName;
    public int uid;
    // 0 until SystemCheck.getProcessType tells it
    public int processType;
    // elapsedRealtime when the app left the front; 0 while no timer runs
    public long backgroundSince;

    public ProcessRecord(String pkg) {
        this.packageName = pkg;
        try {
            this.uid = AppContext.getContext().getPackageManager().getApplicationInfo(pkg, 0).uid;
        } catch (Throwable e) {
            this.uid = 0;
        }
    }
}
