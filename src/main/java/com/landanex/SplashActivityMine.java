/*
 * Shows a splash image downloaded from the "ImageUrl" extra under a five-second countdown skip
 * label, then opens WelcomeActivity. When online, onCreate builds the layout, starts the picture
 * download on a worker thread and starts the countdown on the main-thread handler. The countdown
 * finishes through next, which uses the same canJump gate as onPause and onResume. Tapping the
 * image runs judgment, which acts on "DownType" by downloading a file in the background, opening a
 * web view or launching another app. Tapping the skip label leaves at once. GoTo also starts a
 * follow-up service chosen by the parsed banner "owner" field and finishes the activity.
 */
package com.landanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashActivityMine extends Activity {
	/**
	 * Seconds left on the label; counts down from 5 to 0, one per second.
	 */
	private int toMainTime = 5;

	private TextView skipView;
	private String url;
	private String type;
	private ImageView imageView;
	private String DownTypeB;
	private String DownurlB;
	private String ImageUrlB;
	private String AppKeyB;
	private String AppIdB;
	private String banner;
	private String downurl;
	private String bannertype;
	private String packageName;

	public  boolean canJump = false;
	/**
	 * Created during construction on the main thread, so messages run there and can touch views.
	 * What 0 is a tick and what 1 means time is up.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				skipView.setText(toMainTime + "s " + "跳过");
				// Labels run 5s, 4s, 3s, 2s, 1s, 0s over about five seconds; at 0 no further tick
				// is scheduled, and message 1 calls next instead.
				if (toMainTime == 0) {
					handler.sendEmptyMessage(1);
				} else {
				    toMainTime--;
					handler.sendEmptyMessageDelayed(0, 1000);
				}
			} else if (msg.what == 1) {
				next();
			}
		}
	};
	/**
	 * If canJump is false when the countdown ends, this only arms it, and the next onResume
	 * navigates.
	 */
	private void next() {
		if (canJump) {
			GoTo(WelcomeActivity.class_name);
		} else {
			canJump = true;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		canJump = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (canJump) {
			next();
		}
		canJump = true;
	}
	/**
	 * Same parsing as the ad splash: "owner" "1" reads advert_id and app_id, "3" reads the three
	 * banner fields. Errors are logged and leave the rest unset.
	 */
	private void getJson(String banner) {
		if (banner != null) {
			try {
				JSONObject object = new JSONObject(banner);
				bannertype = object.getString("owner");
				JSONObject jsonad = object.getJSONObject("data");
				if ("1".equals(bannertype)) {
					AppKeyB = jsonad.getString("advert_id");
					AppIdB = jsonad.getString("app_id");
				} else if ("3".equals(bannertype)) {
					ImageUrlB = jsonad.getString("content_show");
					DownurlB = jsonad.getString("content");
					DownTypeB = jsonad.getString("type");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getExtras() != null) {
			url = getIntent().getExtras().getString("ImageUrl");
			downurl = getIntent().getExtras().getString("Downurl");
			type = getIntent().getExtras().getString("DownType");
			banner = getIntent().getExtras().getString("banner");
			// Package that judgment checks before downloading under type "1".
			packageName=getIntent().getExtras().getString("my_bname");
			getJson(banner);
		}
		// The network check runs before the window setup, and only its result picks the branch
		// below.
		ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		NetworkInfo mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean internet = mobile != null && mobile.isConnectedOrConnecting();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView in the online branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (wifi | internet) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			RelativeLayout sl = new RelativeLayout(this);
			sl.setLayoutParams(lp);
			imageView = new ImageView(this);
			ViewGroup.LayoutParams imp = new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(imp);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					judgment();
				}

			});
			// The image stays empty until the download finishes, and stays empty if it fails.
			NormalLoadPictrue nlp = new NormalLoadPictrue();
			nlp.getPicture(url, imageView);
			sl.addView(imageView);
			// The first tick is queued and runs only after onCreate returns, so skipView, assigned
			// just below, exists by then.
			handler.sendEmptyMessage(0);

			skipView = new TextView(SplashActivityMine.this);
			skipView.setTextSize(12f);
			skipView.setPadding(4, 3, 4, 3);
			skipView.setTextColor(Color.WHITE);
			skipView.setGravity(Gravity.CENTER);
			// The skip label leaves directly, bypassing the canJump gate.
			skipView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoTo(WelcomeActivity.class_name);
				}

			});
			try {
				InputStream is = getApplication().getResources()
						.getAssets().open("open_ad_canel.png");
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				skipView.setBackground(new BitmapDrawable(bitmap));

				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			sl.addView(skipView, params);
			setContentView(sl);

		} else {
			GoTo(WelcomeActivity.class_name);
		}
	}

	/**
	 * next runs first, so a tap while resumed opens WelcomeActivity and finishes. The link action
	 * then runs with this activity as context either way.
	 */
	private void judgment() {
		next();
		judgment(SplashActivityMine.this, type, downurl, packageName);
	}

	/**
	 * Type "1" downloads downurl on a new thread unless packageName is installed. Type "2" opens
	 * downurl in a web view. Type "3" opens an activity of a hard-coded external package, passing
	 * downurl as "appId", and only if that package is installed. Any other type, or null, does
	 * nothing.
	 */
	static void judgment(Context context, String type, String downurl, String packageName) {
		if ("1".equals(type)) {
			new Thread(){
				   public void run() {
					   try{
					   // Takes the last path segment, e.g. "x/y/b.apk" gives "b.apk"; with no
					   // slash, lastIndexOf returns -1 and the whole string is used.
					   String fileName = downurl.substring(downurl
								.lastIndexOf("/") + 1);
						String savePath = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/downsplashs/" + fileName;
						if(!(UtilsPackage.isAppInstall(context.getPackageManager(), packageName)))
						httpUtils.getData(downurl, savePath);
					   }catch(Exception e){
						   e.printStackTrace();
					   }
				   }
			}.start();
			
		} else if ("2".equals(type)) {
			UtilsPackage.goToWebView(downurl, context);
		} else if ("3".equals(type)) {
			if (UtilsPackage.isAppInstall(
					context.getApplicationContext().getPackageManager(),
					"com.vqs.iphoneassess")) {
				Intent init=new Intent();
				init.setClassName("com.vqs.iphoneassess", "com.vqs.iphoneassess.activity.AppContentPagerActivity");
				init.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				init.putExtra("appId", downurl);
				context.startActivity(init);
			}
		}
	}

	/**
	 * One-shot loader. getPicture stores uri and imageView before starting the worker, and the
	 * worker fills picByte before posting to handle.
	 */
	class NormalLoadPictrue {
		private String uri;
		private ImageView imageView;
		private byte[] picByte;
		@SuppressLint("HandlerLeak")
		Handler handle = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					if (picByte != null) {
						Bitmap bitmap = BitmapFactory.decodeByteArray(
								picByte, 0, picByte.length);
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(uri);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setReadTimeout(10000);
					// Any status other than 200 sends no message, so the image stays blank; I/O
					// failures are only logged.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Reads the body in 1024-byte chunks; try-with-resources closes the stream
						// even when a read fails.
						try (InputStream fis = conn.getInputStream()) {
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							byte[] bytes = new byte[1024];
							int length = 0;
							while ((length = fis.read(bytes)) != -1) {
								bos.write(bytes, 0, length);
							}
							picByte = bos.toByteArray();
							bos.close();
						}

						// Posted only after picByte is assigned, so the handler sees the complete
						// array.
						Message m = new Message();
						m.what = 1;
						handle.sendMessage(m);
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		public void getPicture(String uri, ImageView imageView) {
			this.uri = uri;
			this.imageView = imageView;
			new Thread(runnable).start();

		}
	}

	/**
	 * Blocking fetch and decode; returns null on a malformed URL, an I/O failure or undecodable
	 * data.
	 */
	public static Bitmap getHttpBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}

	/**
	 * Same exit as the ad splash: start the target in this package, start the service picked by
	 * bannertype, then finish.
	 */
	private void GoTo(String className) {
		Intent init=new Intent();
		init.setClassName(getPackageName(), className);
		init.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		startActivity(init);
		if ("1".equals(bannertype)) {
			Intent i = new Intent(SplashActivityMine.this, BDService.class);
			i.putExtra("AppKeyB", AppKeyB);
			i.putExtra("AppIdB", AppIdB);
			startService(i);
		} else if ("3".equals(bannertype)) {
			Intent i = new Intent(SplashActivityMine.this, OtherService.class);
			i.putExtra("ImageUrlB", ImageUrlB);
			i.putExtra("DownurlB", DownurlB);
			i.putExtra("DownTypeB", DownTypeB);
			startService(i);
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home presses are consumed so the countdown can't be skipped by these keys.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
