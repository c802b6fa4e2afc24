/*
 * Runs the service's message loop for package lifecycle events. Message 2 marks a package as
 * backgrounded and schedules message 1 every 90 seconds; once the background time exceeds three
 * minutes, message 14 starts a PackageCheckTask. Message 3 cancels that timer when the package
 * returns. Messages 7, 8, 9, 11 and 12 track and act on recentPackages, and 4 and 13 start worker
 * threads. Any Throwable is printed, and handling continues.
 */
package com.solviren.master;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Iterator;

public final class WallHandler extends Handler {
   private WallService wall;

   public WallHandler(WallService service, Looper looper) {
      super(looper);
      this.wall = service;
   }

   public final void handleMessage(Message msg) {
      try {
         WallService service = this.wall;
         String pkg;
         String frontPkg;
         String[] parts;
         switch(msg.what) {
         case 1:
            ProcessRecord appRecord = (ProcessRecord)msg.obj;
            // A record brought to the foreground has backgroundSince 0, so its pending check ends
            // here without rescheduling.
            if(appRecord.backgroundSince != 0L) {
               Message message = service.mHandler.obtainMessage();
               message.obj = appRecord;
               // Example: backgrounded at 0, the check at about 90 s re-queues. At about 180 s it
               // passes if more than 180000 ms have elapsed; otherwise it passes at about 270 s.
               if(SystemClock.elapsedRealtime() - appRecord.backgroundSince > 3L * 60L * 1000L) {
                  message.what = 14;
                  service.mHandler.sendMessage(message);
               } else {
                  message.what = 1;
                  service.mHandler.sendMessageDelayed(message, 90L * 1000L);
               }
            }
            break;

         case 2:
            pkg = msg.obj.toString();
            ProcessRecord record = WallService.records.get(pkg);
            if(record == null) {
               // A new record is made only for a package not yet in records, so existing ones keep
               // cached fields such as processType.
               record = new ProcessRecord(pkg);
            }

            record.backgroundSince = SystemClock.elapsedRealtime();
            // Dropping any pending message 1 for this record keeps a single timeout chain,
            // restarted from now.
            service.mHandler.removeMessages(1, record);
            WallState.addRecord(record);
            WallService.records.put(pkg, record);
            Message newMessage = service.mHandler.obtainMessage();
            newMessage.obj = record;
            newMessage.what = 1;
            service.mHandler.sendMessageDelayed(newMessage, 90L * 1000L);
            break;

         case 3:
            pkg = msg.obj.toString();
            ProcessRecord frontRecord = WallService.records.get(pkg);
            if(frontRecord != null) {
               frontRecord.backgroundSince = 0L;
               service.mHandler.removeMessages(1, frontRecord);
            }

            // Switches to the foreground are logged only for packages that SystemCheck does not
            // exempt.
            if(!SystemCheck.isExempt(pkg)) {
               try {
                  Thread thread = new Thread(new PackageLogTask(service, pkg));
                  thread.start();
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }
            break;

         case 4:
            Thread scannerThread = new Thread(service.scanTask);
            scannerThread.start();
            break;

         case 5:
            msg.obj.toString();
            PackageLookup.getForegroundPackage();
            break;

         case 6:
            msg.obj.toString();
            break;

         case 7:
            pkg = "";
            frontPkg = "";
            if(msg.arg1 == 1) {
               try {
                  // With arg1 set to 1, obj holds "front;other": "a;b" gives front a and other b,
                  // and "a" alone leaves other empty.
                  parts = msg.obj.toString().split(";");
                  if(parts.length > 1) {
                     frontPkg = parts[0];
                     pkg = parts[1];
                  } else if(parts.length > 0) {
                     frontPkg = parts[0];
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            } else {
               frontPkg = PackageLookup.getForegroundPackage();
               pkg = msg.obj.toString();
            }

            // Nothing happens unless the front package is known and differs from the other one.
            // The other package is notified only while firstSwitchPending is still set.
            if(!TextUtils.isEmpty(frontPkg) && !TextUtils.equals(pkg, frontPkg)) {
               Message frontMsg = service.mHandler.obtainMessage();
               frontMsg.obj = frontPkg;
               frontMsg.what = 3;
               service.mHandler.sendMessage(frontMsg);

               if(WallService.firstSwitchPending) {
                  service.notifyPackage(pkg);

                  WallService.firstSwitchPending = false;
               }

               service.notifyPackage(frontPkg);
            }
            break;

         case 8:
            pkg = msg.obj.toString();
            // A package already present is removed and re-added without calling
            // onRecentPackagesChanged. com.android.systemui and android are never added.
            if(service.recentPackages.contains(pkg)) {
               service.recentPackages.remove(pkg);
               service.recentPackages.add(pkg);
            } else {
               boolean tracked = true;
               if(!TextUtils.equals(pkg, "com.android.systemui")) {
                  if(TextUtils.equals(pkg, "android")) {
                     tracked = false;
                  }
               } else {
                  tracked = false;
               }

               if(tracked) {
                  service.recentPackages.add(pkg);
                  service.onRecentPackagesChanged();
                  break;
               }
            }
            break;

         case 9:
            Iterator iterator = service.recentPackages.iterator();
            // Stops recent packages in iteration order until reaching the one equal to
            // getLastPackage, which is kept along with all after it; empty names are skipped.
            while(iterator.hasNext()) {
               String recent = (String)iterator.next();
               if(!TextUtils.isEmpty(recent)) {
                  String last = WallService.getLastPackage();
                  if(!TextUtils.equals(recent, last)) {
                     service.stopPackage(recent);
                     continue;
                  }
                  break;
               }
            }
            break;

         case 11:
            pkg = msg.obj.toString();
            if (!TextUtils.isEmpty(pkg) && service.recentPackages.contains(pkg)) {
               service.recentPackages.remove(pkg);
            }
            break;

         case 12:
            pkg = msg.obj.toString();
             // Requests queued by the scanner stop nothing while WallFlags.paused is true, which
             // is its starting value.
             if (!service.recentPackages.contains(pkg) && !WallFlags.paused) {
                 service.stopPackage(pkg);
            }
            break;

         case 13:
            Thread cleanupThread = new CleanupThread(service);
            cleanupThread.start();
            break;

         case 14:
            // The check thread starts only while WallManager is active; otherwise the timed-out
            // record gets no further messages.
            if (WallManager.getInstance().isActive()) {
               ProcessRecord timedOutRecord = (ProcessRecord)msg.obj;
               Thread checkThread = new Thread(new PackageCheckTask(service, timedOutRecord));
               checkThread.start();
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
