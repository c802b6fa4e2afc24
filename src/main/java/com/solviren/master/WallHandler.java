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
         String tmp;
         String tmpArr[];
         switch(msg.what) {
         case 1:
            ProcessRecord appRecord = (ProcessRecord)msg.obj;
            if(appRecord.backgroundSince != 0L) {
               Message message = service.mHandler.obtainMessage();
               message.obj = appRecord;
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
            String tmpPkg = msg.obj.toString();
            ProcessRecord newRecord = WallService.records.get(tmpPkg);
            if(newRecord == null) {
               newRecord = new ProcessRecord(tmpPkg);
            }

            newRecord.backgroundSince = SystemClock.elapsedRealtime();
            service.mHandler.removeMessages(1, newRecord);
            WallState.getInstance();
            WallState.addRecord(newRecord);
            WallService.records.put(tmpPkg, newRecord);
            Message newMessage = service.mHandler.obtainMessage();
            newMessage.obj = newRecord;
            newMessage.what = 1;
            service.mHandler.sendMessageDelayed(newMessage, 90L * 1000L);
            break;

         case 3:
            String oldPkg = msg.obj.toString();
            ProcessRecord oldRecord = WallService.records.get(oldPkg);
            if(oldRecord != null) {
               oldRecord.backgroundSince = 0L;
               service.mHandler.removeMessages(1, oldRecord);
            }

            SystemCheck.getInstance();
            if(!SystemCheck.isExempt(oldPkg)) {
               try {
                  Thread thread = new Thread(new PackageLogTask(service, oldPkg));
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
            tmp = "";
            if(msg.arg1 == 1) {
               try {
                  tmpArr = msg.obj.toString().split(";");
                  if(tmpArr.length > 1) {
                     tmp = tmpArr[0];
                     pkg = tmpArr[1];
                  } else if(tmpArr.length > 0) {
                     tmp = tmpArr[0];
                  }
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            } else {
               tmp = PackageLookup.getForegroundPackage();
               pkg = msg.obj.toString();
            }

            if(!TextUtils.isEmpty(tmp) && !TextUtils.equals(pkg, tmp)) {
               Message protectMsg = service.mHandler.obtainMessage();
               protectMsg.obj = tmp;
               protectMsg.what = 3;
               service.mHandler.sendMessage(protectMsg);

               if(WallService.firstSwitchPending) {
                  service.notifyPackage(pkg);

                  WallService.firstSwitchPending = false;
               }

               service.notifyPackage(tmp);
            }
            break;

         case 8:
            pkg = msg.obj.toString();
            if(service.recentPackages.contains(pkg)) {
               service.recentPackages.remove(pkg);
               service.recentPackages.add(pkg);
            } else {
               boolean flag = true;
               if(!TextUtils.equals(pkg, "com.android.systemui")) {
                  if(TextUtils.equals(pkg, "android")) {
                     flag = false;
                  }
               } else {
                  flag = false;
               }

               if(flag) {
                  service.recentPackages.add(pkg);
                  service.onRecentPackagesChanged();
                  break;
               }
            }
            break;

         case 9:
            Iterator iterator = service.recentPackages.iterator();
            while(iterator.hasNext()) {
               String tmpStr = (String)iterator.next();
               if(!TextUtils.isEmpty(tmpStr)) {
                  String tmpStrJava = WallService.getLastPackage();
                  if(!TextUtils.equals(tmpStr, tmpStrJava)) {
                     service.stopPackage(tmpStr);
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
             if (!service.recentPackages.contains(pkg) && !WallFlags.paused) {
                 service.stopPackage(pkg);
            }
            break;

         case 13:
            Thread cleanupThread = new CleanupThread(service);
            cleanupThread.start();
            break;

         case 14:
            if (WallManager.getInstance().isActive()) {
               ProcessRecord handleTimerTimeout = (ProcessRecord)msg.obj;
               Thread pkgchkThread = new Thread(new PackageCheckTask(service, handleTimerTimeout));
               pkgchkThread.start();
            }
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }
}
