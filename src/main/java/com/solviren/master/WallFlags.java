/*
 * Switches shared across threads; paused starts true, which blocks message 12.
 */
package com.solviren.master;

public final class WallFlags {
   public static volatile boolean paused = true;
   public static volatile boolean verbose = false;
}
