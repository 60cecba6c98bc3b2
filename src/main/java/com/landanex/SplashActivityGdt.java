/*
 * Shows a full-screen splash ad from the SplashAD SDK over a bundled placeholder image, then opens
 * WelcomeActivity. onCreate reads the app and slot ids and two JSON strings from the launching
 * intent. It stacks the placeholder, the ad container and a skip label, and requests an ad only
 * when Wi-Fi or mobile data is connected or connecting. From then on the SDK drives the screen
 * through the listener callbacks. Every exit runs through GoTo, which also starts a follow-up
 * service chosen by the parsed "owner" field and finishes the activity, while canJump, shared by
 * next, onPause and onResume, keeps a dismissal from navigating while the activity is in the
 * background.
 */
package com.landanex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.io.InputStream;

import org.json.JSONObject;

public class SplashActivityGdt extends Activity implements SplashADListener {
	private SplashAD splashAD;
	private ImageView splashHolder;
	/**
	 * Starts false, becomes true after each onResume and false again on onPause; next uses it as a
	 * two-step gate.
	 */
	public  boolean canJump = false;
	private String DownTypeB;
	private String DownurlB;
	private String ImageUrlB;
	private String AppKeyB;
	private String AppIdB;
	private String banner;
	/**
	 * Used only when the intent has no extras; with extras both are overwritten, with null if a
	 * key is absent.
	 */
	private String appId="YOUR_GDT_APP_ID";
	private String posId="YOUR_GDT_POS_ID";
	private String bannertype;
	private TextView skipView;
	private String quiet;
	private String quiettype;
	
	/**
	 * The "owner" value picks which "data" fields are read: "1" fills AppKeyB and AppIdB, "3"
	 * fills the three banner fields, and any other owner reads none. A parse error or missing key
	 * is logged and stops parsing, so an owner read before "data" fails stays set with null
	 * payload fields, and GoTo still forwards those nulls.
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
	     /**
	      * Only quiettype is kept; the "data" lookup just throws if the key is missing, and that
	      * exception is swallowed without logging.
	      */
	     private void getJsons(String quiet) {
		if (quiet != null) {
			try {
				JSONObject object = new JSONObject(quiet);
				quiettype = object.getString("owner");
				object.getJSONObject("data");
				} catch (Exception e) {
				
			}

		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().getExtras()!=null){
			posId=getIntent().getExtras().getString("AppKey");
			appId = getIntent().getExtras().getString("AppId");
			banner=getIntent().getExtras().getString("banner");
			quiet=getIntent().getExtras().getString("quiet");
	   getJson(banner);
		getJsons(quiet);		
		}
		// requestWindowFeature must run before setContentView, which happens further down.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		RelativeLayout sl = new RelativeLayout(this);
		sl.setLayoutParams(lp);

		ViewGroup.LayoutParams adp = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout adContainer = new RelativeLayout(this);
		adContainer.setLayoutParams(adp);

		//background color if the image doesn't fill the view
		splashHolder = new ImageView(this);
		splashHolder.setBackgroundColor(Color.WHITE);

		//set  img
		AssetManager assetManager = getApplication().getResources()
				.getAssets();
		// If the asset is missing, the failure is logged and the holder shows only its white
		// background.
		try {
			InputStream inputStream = assetManager
					.open("splash_holders.jpg");
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			splashHolder.setImageBitmap(bitmap);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		holderParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holderParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Add order sets stacking: placeholder at the bottom, ad container over it, skip label
		// added last so it stays on top.
		sl.addView(splashHolder, holderParams);
		sl.addView(adContainer);
		setContentView(sl);

		//skip button
		skipView = new TextView(SplashActivityGdt.this);
		skipView.setTextSize(12f);
		skipView.setPadding(4, 3, 4, 3);
		skipView.setTextColor(Color.WHITE);
		skipView.setGravity(Gravity.CENTER);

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

		// Connecting or connecting-in-progress on either network counts as online.
		ConnectivityManager con=(ConnectivityManager)getSystemService(Activity.CONNECTIVITY_SERVICE);
		boolean wifi=con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		NetworkInfo mobile=con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		boolean internet=mobile!=null&&mobile.isConnectedOrConnecting();
		if(wifi|internet){
			// Constructing SplashAD is the only ad request; the listener callbacks below all come
			// from it.
			splashAD = new SplashAD(this, adContainer, skipView, appId, posId,
					this, 3000);
		}else{
			// Offline: no ad is requested and the app moves on at once.
			GoTo(WelcomeActivity.class_name);
		}

	}
	@Override
	public void onADPresent() {
		Log.i("AD_DEMO", "SplashADPresent");
		// Hides the placeholder so the ad drawn in the container beneath it is visible.
		splashHolder.setVisibility(View.INVISIBLE); 
	}

	@Override
	public void onADClicked() {
		Log.i("AD_DEMO", "SplashADClicked");
		// A click leaves at once, without going through the canJump gate.
		GoTo(WelcomeActivity.class_name);
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		Log.i("AD_DEMO", "SplashADTick "+ millisUntilFinished + "ms");
		// Rounds to whole seconds, e.g. 2600 ms gives 2.6, which rounds to 3 and displays "3关闭".
		skipView.setText(String.format("%d关闭", Math.round(millisUntilFinished / 1000f)));
	}

	@Override
	public void onADDismissed() {
		Log.i("AD_DEMO", "SplashADDismissed");
		// Routed through next so a dismissal while paused waits for onResume.
		next();
	}

	/**
	 * Starts the target by class name within this package, then the service picked by bannertype,
	 * with no service for other owners. Finishes last so this splash does not stay in the back
	 * stack.
	 */
	private void GoTo(String className) {
		Intent init=new Intent();
		init.setClassName(getPackageName(), className);
		init.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		startActivity(init);
		if ("1".equals(bannertype)) {
			Intent i = new Intent(SplashActivityGdt.this, BDService.class);
			i.putExtra("AppKeyB", AppKeyB);
			i.putExtra("AppIdB", AppIdB);

			startService(i);
		} else if ("3".equals(bannertype)) {
			Intent i = new Intent(SplashActivityGdt.this, OtherService.class);
			i.putExtra("ImageUrlB", ImageUrlB);
			i.putExtra("DownurlB", DownurlB);
			i.putExtra("DownTypeB", DownTypeB);

			startService(i);
		}
		finish();
	}


	@Override
	public void onNoAD(int errorCode) { 
		Log.i("AD_DEMO", "LoadSplashADFail, eCode=" + errorCode);
		GoTo(WelcomeActivity.class_name);
	}

	/**
	 * A first call while canJump is false only arms it; a call while it is true navigates.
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
		// Trace: a dismissal while paused calls next with canJump false and sets it true; this
		// check then sees true and next navigates. On the first resume canJump is still false, so
		// it is only set to true.
		if (canJump) {
			next();
		}
		canJump = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home presses are consumed so the splash can't be left early by these keys.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
