/*
 * Holds the shared list of process records, plus a singleton whose fields name the packages the
 * wall treats apart.
 */
package com.solviren.master;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class WallState {
    private static final WallState instance = new WallState();
    static final List records = new CopyOnWriteArrayList();

    String homePackage;
    String inputMethodPackage;
    String wallpaperPackage;
    List walledPackages;
    List serviceUids;

    static WallState getInstance() {
        return instance;
    }

    static synchronized void addRecord(ProcessRecord record) {
        // Synchronized so the check and the add happen together. contains compares by identity,
        // since ProcessRecord keeps Object's equals.
        if (!records.contains(record)) {
            records.add(record);
        }
    }
}
