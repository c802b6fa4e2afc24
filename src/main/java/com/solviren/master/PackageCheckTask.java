/*
 * Decides what to do with a package whose process has stayed in the background past WallHandler's
 * timeout. Each run refreshes the shared WallState: the home, input method and wallpaper packages,
 * list 2, and the UIDs gathered from ProcessUtils entries. It then walks an ordered series of
 * checks, where the first match fixes a result code. Only two bits of that code lead to stopping
 * the package or dropping it from recentPackages.
 */
package com.solviren.master;

import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class PackageCheckTask implements Runnable {
   private WallService wall;
   private ProcessRecord record;

   PackageCheckTask(WallService service, ProcessRecord record) {
      this.wall = service;
      this.record = record;
   }

   public final void run() {
      try {
         WallState state = WallState.getInstance();
         ProcessRecord target = this.record;
         state.homePackage = PackageLookup.getHomePackage();
         state.inputMethodPackage = PackageLookup.getInputMethodPackage();
         state.wallpaperPackage = PackageLookup.getWallpaperPackage();
         state.walledPackages = PackageLookup.getPackageList(2);
         // A set drops duplicate UIDs, so a UID listed by several entries appears once in
         // serviceUids. An entry with UID 0 is skipped along with its related UIDs.
         Set uidSet = new HashSet();
         List uidList;
         List entries = ProcessUtils.getEntries();
         if(entries != null && entries.size() != 0) {
            Iterator iterator = entries.iterator();

            while(iterator.hasNext()) {
               Object entry = iterator.next();
               if(entry != null) {
                  int uid = ProcessUtils.getUid(entry);
                  if(uid != 0) {
                     uidSet.add(uid);
                     uidSet.addAll(ProcessUtils.getRelatedUids(entry));
                  }
               }
            }

            uidList = new ArrayList(uidSet);
         } else {
            uidList = new ArrayList();
         }

         state.serviceUids = uidList;
         // 524288 stops the package, 16777216 drops it from the recent list
         int result;
         // Each break leaves this block with result set. Results without bit 524288 or 16777216
         // cause no action, for example 65536 for an empty name or 131072 for an exempt, home,
         // input method or wallpaper package.
         decide: {
            if(TextUtils.isEmpty(target.packageName)) {
               result = 65536;
               break decide;
            }

            if(SystemCheck.isExempt(target.packageName)) {
               result = 131072;
               break decide;
            }

            // Packages in list 2 are protected only while the screen is on; with the screen off
            // they continue through the remaining checks.
            if(ProcessUtils.isScreenOn()) {
               Iterator packages = state.walledPackages.iterator();

               while(packages.hasNext()) {
                  if(TextUtils.equals((String)packages.next(), target.packageName)) {
                     result = 262144;
                     break decide;
                  }
               }
            }

            // The type is looked up only while the record holds 0, then cached on it for later
            // checks and runs.
            if(target.processType == 0) {
               target.processType = SystemCheck.getInstance().getProcessType(target.packageName);
            }

            if(TextUtils.equals(target.packageName, state.inputMethodPackage) || TextUtils.equals(target.packageName, state.homePackage) || TextUtils.equals(target.packageName, state.wallpaperPackage)) {
               result = 131072;
               break decide;
            }

            if(target.processType == 851968) {
               result = 0;
               break decide;
            }

            // The state is read here but used only if the final branch removes the package from
            // recents.
            int packageState = PackageLookup.queryState(target.packageName);
            if(target.processType == 131072 && WallFlags.verbose) {
               result = 524288;
               break decide;
            }

            // A UID match stops the package. A system UID in the set also stops any package of
            // type 393216, whatever its own UID.
            if(state.serviceUids != null && target.processType != 0) {
               Iterator uids = state.serviceUids.iterator();

               while(uids.hasNext()) {
                  Integer uid = (Integer)uids.next();
                  if(uid != null) {
                     if(uid.intValue() == target.uid) {
                        result = 524288;
                        break decide;
                     }

                     if(uid.intValue() == Process.SYSTEM_UID && target.processType == 393216) {
                        result = 524288;
                        break decide;
                     }
                  }
               }
            }

            // Type 65536 uses UserAppKillStrategy, 131072 and 196608 use SystemAppKillStrategy,
            // and others use DefaultKillStrategy. If shouldKill returns false, a foreground
            // package or an inactive WallManager ends with no action.
            KillStrategy strategy;
            switch(target.processType) {
            case 65536:
               strategy = new UserAppKillStrategy();
               break;
            case 131072:
            case 196608:
               strategy = new SystemAppKillStrategy();
               break;
            default:
               strategy = new DefaultKillStrategy();
               break;
            }

            if(strategy.shouldKill(null, target)) {
               result = 524288;
            } else if(TextUtils.equals(PackageLookup.getForegroundPackage(), target.packageName)) {
               result = 4194304;
            } else if(!WallManager.getInstance().isActive()) {
               result = 33554432;
            } else {
               // Before removal, the package is updated through AppContext with 0. A non-zero
               // queried state is then applied through KillerUtils.
               AppContext.updatePackage(target.packageName, 0);
               if(packageState != 0) {
                  KillerUtils.getInstance();
                  KillerUtils.applyState(target.packageName, packageState);
               }

               result = 16777216;
            }
         }

         if((result & 524288) != 0) {
            this.wall.stopPackage(this.record.packageName);
         } else if((result & 16777216) != 0) {
            // handleMessage is called directly rather than sending, so message 11 removes the
            // package from recentPackages on this worker thread at once.
            Message message = this.wall.mHandler.obtainMessage();
            message.obj = this.record.packageName;
            message.what = 11;
            this.wall.mHandler.handleMessage(message);
         }

      } catch (Throwable e) {
         e.printStackTrace();
      }
   }
}
