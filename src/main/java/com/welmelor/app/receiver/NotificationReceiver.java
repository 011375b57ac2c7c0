/*
 * Handles a tap on the incoming-call notification. If the app with the hard-coded package is not
 * alive, its launch intent is started with the caller id packed into a nested bundle. Otherwise
 * this app's task is brought to the front and the incoming-call video screen opens with the caller
 * id. setTopApp uses isRunningForeground to skip the task move when the app is already in front.
 */
package com.welmelor.app.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirolor.smartentry.activity.CallVideo2Activity;
import com.welmelor.app.utils.Utils;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent ins) {
        //要启动或者将香蕉从后台运行到前台

        Log.e("lxb","NotificationReceiver---点击了通知，需要启动或者将香蕉从后台运行到前台");
        //1.先看APP是否存活
        if (!Utils.isAppaLive(context,"com.nortalin.ucloud")){
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.nortalin.ucloud");
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            Bundle bundle=new Bundle();
            // The caller id sits inside a bundle under EXTRA_BUNDLE, not as a top-level extra, so
            // the launched app has to read it from that bundle.
            bundle.putString("call_client",ins.getStringExtra("call_client"));
            launchIntentForPackage.putExtra("EXTRA_BUNDLE",bundle);
            context.startActivity(launchIntentForPackage);
        }else {
            //APP存活则将香蕉从后台运行到前台
            setTopApp(context);
            Intent it;
            it = new Intent(context, CallVideo2Activity.class);
            // These extras mark the call as incoming rather than dialed by the user. NEW_TASK is
            // needed because a receiver's context is not an activity.
            it.putExtra("is_call_out",false);
            it.putExtra("iscoming",true);
            it.putExtra("call_client",ins.getStringExtra("call_client"));
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }

    public static void setTopApp(Context context){
        if (!isRunningForeground(context)){
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 running tasks and moves to the front the first one whose top
            // activity belongs to this package. If no task matches, nothing happens.
            List<ActivityManager.RunningTaskInfo> lta = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo ra : lta) {
                if(ra.topActivity.getPackageName().equals(context.getPackageName())){
                    activityManager.moveTaskToFront(ra.id,0);
                    return;
                }
            }
        }
    }

    /**
     * 判断App是否在前台运行
     * @return true在前台，false否自
     */
    public static boolean isRunningForeground (Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        // Returns true only when a single process both has foreground importance and carries the
        // app's main process name. Any other process of the app does not count.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
            if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(context.getApplicationInfo().processName)){
                return true;
            }
        }
        return false;
    }
}
