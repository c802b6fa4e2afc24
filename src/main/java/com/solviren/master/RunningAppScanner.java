/*
 * Sweeps packages that may be running and asks WallHandler to stop them one at a time. Candidates
 * are list 2 from PackageLookup plus every package of each running app process, merged in a set so
 * each name appears once.
 */
package com.solviren.master;

import android.app.ActivityManager;
import android.os.Message;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class RunningAppScanner implements Runnable {
   private WallService wall;

   RunningAppScanner(WallService service) {
      this.wall = service;
   }

   public final void run() {
      try {
         List packages = PackageLookup.getPackageList(2);
         Set candidates = new HashSet(packages);
         Iterator processes = PackageLookup.getActivityManager().getRunningAppProcesses().iterator();

         while(processes.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo)processes.next();
            if(info.pkgList != null) {
               for(String name : info.pkgList) {
                  candidates.add(name);
               }
            }
         }

         Iterator names = candidates.iterator();

         while(names.hasNext()) {
            String name = (String)names.next();
            if(!TextUtils.isEmpty(name)) {
               // Exempt packages and those in recentPackages are skipped. Each remaining package
               // gets message 12, which rechecks recents and the paused flag before stopping it.
               if(!SystemCheck.isExempt(name) && !this.wall.recentPackages.contains(name)) {
                  Message message = this.wall.mHandler.obtainMessage();
                  message.obj = name;
                  message.what = 12;
                  this.wall.mHandler.sendMessage(message);

                  try {
                     // The 3 second pause follows each message sent, so 10 qualifying packages
                     // keep this thread busy about 30 seconds.
                     Thread.sleep(3000L);
                  } catch (Throwable e) {
                     e.printStackTrace();
                  }
               }
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
