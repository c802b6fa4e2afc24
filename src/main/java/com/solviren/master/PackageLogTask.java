/*
 * Sends a log request with code 2 for one package to the target package's service. The intent is
 * made explicit only when a target package is known, and failures are printed.
 */
package com.solviren.master;

import android.content.Intent;
import android.text.TextUtils;

final class PackageLogTask implements Runnable {
   private String pkgName;

   PackageLogTask(WallService service, String pkg) {
      this.pkgName = pkg;
   }

   public final void run() {
      KillerUtils.getInstance();

      try {
         String target = TargetApp.getTargetPackage();
         Intent intent = new Intent("com.solviren.processwall.ACTION_LOG");
         intent.putExtra("log", 2);
         intent.putExtra("pkg", this.pkgName);
         if(!TextUtils.isEmpty(target)) {
            intent.setPackage(target);
         }

         AppContext.getContext().startService(intent);
      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}
