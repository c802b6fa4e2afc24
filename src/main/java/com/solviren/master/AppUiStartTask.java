/*
 * Asks the target package's service to handle a UI start for another package. The request is sent
 * only for a non-empty package that is not the target itself and that AppContext reports as having
 * UI. Any failure is printed.
 */
package com.solviren.master;

import android.content.Intent;
import android.text.TextUtils;

public final class AppUiStartTask implements Runnable {
   private String pkgName;

   public AppUiStartTask(String pkg) {
      this.pkgName = pkg;
   }

   public final void run() {
      try {
         String target = TargetApp.getTargetPackage();
         if(!TextUtils.isEmpty(this.pkgName) && !this.pkgName.equals(target) && AppContext.hasUi(this.pkgName)) {
            Intent intent = new Intent("com.solviren.processwall.ACTION_APP_UI_START");
            intent.putExtra("pkg_name", this.pkgName);
            if(!TextUtils.isEmpty(target)) {
               intent.setPackage(target);
            }

            AppContext.getContext().startService(intent);
         }

      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}
