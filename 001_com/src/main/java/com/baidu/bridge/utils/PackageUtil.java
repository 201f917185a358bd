/*
 * Small helpers that return package names: for a class's package, for the given context's own app,
 * and for the top activity of the most recent running task.
 */
package com.baidu.bridge.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
 	private static final String TAG = "PackageUtil";
    
    public static String getClassPackage(Class<?> c) {
        // Package.toString() includes a "package " prefix, so this is not the bare package name.
        return c == null ? null : c.getPackage().toString();
    }
	
	public static String getCurrentActivityPackageName(Context context) {
		String ret = null;
		if(context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				PackageInfo packageInfo;
				try {
					// Looks up the context's own package, so the result matches
					// context.getPackageName(); a failed lookup returns null.
					packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
					if (packageInfo == null) {
						return ret;
					}
				} catch (PackageManager.NameNotFoundException e) {
					LogUtil.d(TAG, e.toString());
					return ret;
				} //获取包名信息
				
				ret = packageInfo.packageName;
			}
		}
		return ret;
	}
	
	public static String getTopActivityPackageName(Context context) {
		String ret = null;
		if(context != null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Takes the first entry of getRunningTasks(1), the most recent task. On newer Android
			// versions this list is limited to the caller's own tasks.
			ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
			return cn.getPackageName();
		}
		return ret;
	}

}
