/*
 * Shows a Baidu banner as a floating overlay while the service runs: onStartCommand sets the app
 * id from AppIdB before it builds the banner for AppKeyB, then hands the banner to
 * OtherService.showFloating, and onDestroy takes it off the WindowManager again.
 */
package com.landanex;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;

import com.baidu.mobads.AdView;

public class BDService extends Service {
	private AdView adView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AdView.setAppSid(this, intent.getStringExtra("AppIdB"));
		adView = new AdView(this, intent.getStringExtra("AppKeyB"));
		OtherService.showFloating(this, adView);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			getSystemService(WindowManager.class).removeView(adView);
		}
	}
}
