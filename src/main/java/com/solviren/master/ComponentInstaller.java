package com.solviren.master;

public final class ComponentInstaller {
    public static String getTargetPackage() {
        return "com.solviren.processwall";
    }
}
