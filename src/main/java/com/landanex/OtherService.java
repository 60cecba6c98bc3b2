/*
 * Shows a downloaded picture as a clickable floating overlay while the service runs. A new thread
 * fetches ImageUrlB through SplashActivityMine.getHttpBitmap, and the main thread then builds the
 * view. A click passes DownTypeB and DownurlB to SplashActivityMine.judgment. onDestroy drops a
 * pending post and removes the view, and showFloating is shared with BDService.
 */
package com.landanex;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class OtherService extends Service {
	/**
	 * Tied to the main looper so that the view is built and added on the main thread rather than
	 * on the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ImageView imageView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String ImageUrlB = intent.getStringExtra("ImageUrlB");
		final String DownurlB = intent.getStringExtra("DownurlB");
		final String DownTypeB = intent.getStringExtra("DownTypeB");
		new Thread() {
			public void run() {
				final Bitmap bitmap = SplashActivityMine.getHttpBitmap(ImageUrlB);
				// A null bitmap, as for a missing picture, leaves the service running with no
				// window.
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView = new ImageView(OtherService.this);
							imageView.setImageBitmap(bitmap);
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SplashActivityMine.judgment(OtherService.this, DownTypeB, DownurlB, null);
								}
							});
							showFloating(OtherService.this, imageView);
						}
					});
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (imageView != null) {
			getSystemService(WindowManager.class).removeView(imageView);
		}
	}

	/**
	 * Adds the view at the bottom edge, sized to its content, as an overlay window that does not
	 * take focus, so key events still reach the window below it.
	 */
	static void showFloating(Context context, View view) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.BOTTOM;
		context.getSystemService(WindowManager.class).addView(view, lp);
	}
}
