// Stand-in for the GDT splash-ad SDK (an ad service that is not rebuilt here):
// loads for half a second, then shows a plain placeholder ad for the ids it is given for five seconds, ticking once a second.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAD {
	private static final int NO_AD_ERROR = 5004;
	private static final long LOAD_MILLIS = 500;
	private static final long SHOW_MILLIS = 5000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SplashADListener listener;
	private long millisLeft = SHOW_MILLIS;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (millisLeft <= 0) {
				dismiss();
				return;
			}
			listener.onADTick(millisLeft);
			millisLeft -= 1000;
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * fetchDelay is ignored here, and the ad always appears LOAD_MILLIS after construction; the
	 * GDT SDK instead takes fetchDelay as the longest time to spend fetching an ad.
	 */
	public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
			SplashADListener listener, int fetchDelay) {
		this.listener = listener;
		if (appId == null || appId.isEmpty() || posId == null || posId.isEmpty()) {
			handler.post(() -> listener.onNoAD(NO_AD_ERROR));
			return;
		}
		TextView ad = new TextView(activity);
		ad.setText("Splash ad " + appId + "/" + posId);
		ad.setGravity(Gravity.CENTER);
		ad.setTextColor(Color.BLACK);
		ad.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
		ad.setOnClickListener(v -> listener.onADClicked());
		skipContainer.setOnClickListener(v -> dismiss());
		handler.postDelayed(() -> {
			adContainer.addView(ad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			listener.onADPresent();
			tick.run();
		}, LOAD_MILLIS);
	}

	private void dismiss() {
		handler.removeCallbacks(tick);
		listener.onADDismissed();
	}
}
