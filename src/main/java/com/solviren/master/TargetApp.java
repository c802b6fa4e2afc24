/*
 * Names the fixed package that the wall reports to and that SystemCheck exempts.
 */
package com.solviren.master;

public final class TargetApp {
    public static String getTargetPackage() {
        return "com.solviren.processwall";
    }
}
