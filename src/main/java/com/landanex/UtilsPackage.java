/*
 * Package helpers: isAppInstall treats a null name or an unknown package as not installed, and
 * goToWebView opens a URL with ACTION_VIEW.
 */
package com.landanex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UtilsPackage {
	public static boolean isAppInstall(PackageManager pm, String packageName) {
		try {
			return packageName != null && pm.getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void goToWebView(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets a Service or other non-activity context start the activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
