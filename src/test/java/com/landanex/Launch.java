/*
 * Runs the app under Robolectric in 100 ms steps of simulated main-looper time and returns a text
 * log. launch builds the start intent. On each step, startAll turns the starts the app asked for
 * into controllers, windows renders every window as text and logs it when it changes, and due
 * actions such as 1:click 2 go through act. At the end, every file saved under external storage is
 * listed.
 */
package com.landanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The start (README): runs the app under Robolectric as Android would, and prints what it shows and starts. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Running activities in the order they started; the last one is the top that act drives.
	 */
	final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	final List<ServiceController<? extends Service>> services = new ArrayList<>();
	/**
	 * Views that take a click, numbered from 1 in the order the last windows call met them.
	 */
	final List<View> clickable = new ArrayList<>();
	final StringBuilder out = new StringBuilder();

	@Test
	public void run() throws Exception {
		// System properties choose the run: activity, extras and actions as for launch, plus
		// offline, wifionly and seconds, which defaults to 8.
		if (Boolean.getBoolean("wifionly")) {
			wifiOnly();
		}
		System.out.print(launch(System.getProperty("activity"), System.getProperty("extras", ""),
				System.getProperty("actions", ""), Boolean.getBoolean("offline"), Long.getLong("seconds", 8)));
	}

	String launch(String activity, String extras, String actions, boolean offline, long seconds) throws Exception {
		if (offline) {
			offline();
		}
		// No activity means the package's launcher intent; otherwise the name is relative to the
		// package, so SplashActivityGdt becomes com.landanex.SplashActivityGdt.
		Intent intent = activity == null ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, app.getPackageName() + "." + activity);
		// Splits on ';' and then at the first '=': AppId=app1;AppKey=pos1 gives two string extras,
		// a piece with no name before '=' is dropped, and so no value may hold ';'.
		for (String extra : extras.split(";")) {
			int is = extra.indexOf('=');
			if (is > 0) {
				intent.putExtra(extra.substring(0, is), extra.substring(is + 1));
			}
		}
		// NEW_TASK because the start comes from the application context, not from an activity.
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		String shown = "";
		// Steps run from 0 to seconds in 100 ms steps with both ends included, so 1 second gives
		// 11 steps; an action runs only if its time times 1000 rounds to one of them.
		for (long millis = 0; millis <= 1000 * seconds; millis += 100) {
			startAll();
			String now = windows();
			if (!now.equals(shown)) {
				out.append(String.format("%5.1fs%s%n", millis / 1000f, now));
				shown = now;
			}
			for (String action : actions.split(",")) {
				if (action.contains(":") && Math.round(Float.parseFloat(action.split(":")[0]) * 1000) == millis) {
					out.append(action).append('\n');
					act(action.split(":")[1].split(" "));
				}
			}
			// The real-time sleep first gives background threads, such as picture downloads, a
			// chance to finish; then the looper runs whatever falls due in the next 100 ms.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		try (Stream<Path> files = Files.walk(Environment.getExternalStorageDirectory().toPath())) {
			files.filter(Files::isRegularFile).forEach(f -> out.append("saved: " + f + " " + f.toFile().length() + " bytes\n"));
		}
		return out.toString();
	}

	/** Starts the activities (Robolectric hands them newest first) and services the app asked for, and ends the
	 * activities that finished, as Android does. */
	void startAll() throws Exception {
		List<Intent> started = new ArrayList<>();
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			// Adding at the front restores the order in which they were started.
			started.add(0, i);
		}
		for (Intent i : started) {
			out.append("activity started: " + describe(i));
			// Only this app's activities are built; intents for URLs or for other apps are only
			// logged.
			if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
				activities.add(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
			}
		}
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			out.append("service started: " + describe(i));
			// Runs onCreate and then onStartCommand with flags 0 and start id 1.
			services.add(Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
					.create().startCommand(0, 1));
		}
		for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
			if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				activities.remove(controller);
			}
		}
	}

	static String describe(Intent intent) {
		// This app's components print short, as com.landanex/.BDService, other intents print as a
		// URI, and extras follow as Bundle text.
		String text = intent.getComponent() != null ? intent.getComponent().flattenToShortString() : intent.toUri(0);
		return (intent.getExtras() == null ? text : text + " " + intent.getExtras()) + "\n";
	}

	void act(String[] action) {
		// top is fetched before the action is read, so every action needs a running activity.
		ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
		if (action[0].equals("click")) {
			// click N is 1-based and refers to the #N of the last logged screen.
			clickable.get(Integer.parseInt(action[1]) - 1).performClick();
		} else if (action[0].equals("pause")) {
			top.pause();
		} else if (action[0].equals("resume")) {
			top.resume();
		} else if (action[0].equals("stop")) {
			services.forEach(ServiceController::destroy);
		} else {
			// Any word other than the ones above counts as home; a down event and an up event make
			// one key press.
			int code = action[0].equals("back") ? KeyEvent.KEYCODE_BACK : KeyEvent.KEYCODE_HOME;
			top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			top.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		}
	}

	/** What each window shows: its texts and its pictures with their size; #N marks the views that take a click. */
	String windows() {
		StringBuilder now = new StringBuilder();
		clickable.clear();
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
		for (View window : wm.getViews()) {
			// Overlay windows, as added by OtherService.showFloating, print as floating windows,
			// and all others print as screens.
			boolean floating = ((WindowManager.LayoutParams) window.getLayoutParams()).type
					== WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			now.append(floating ? "\n   floating window:" : "\n   screen:");
			describe(window, now);
		}
		return now.toString();
	}

	void describe(View view, StringBuilder now) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.hasOnClickListeners()) {
			clickable.add(view);
			now.append(" #").append(clickable.size());
		}
		if (view instanceof TextView) {
			now.append(" [").append(((TextView) view).getText()).append("]");
		}
		// Plain colour backgrounds are not bitmaps, so the text banners show no picture.
		Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground();
		if (picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap() != null) {
			now.append(" <picture ").append(picture.getIntrinsicWidth()).append("x").append(picture.getIntrinsicHeight()).append(">");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(((ViewGroup) view).getChildAt(i), now);
		}
	}

	void offline() {
		ConnectivityManager con = app.getSystemService(ConnectivityManager.class);
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(con).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
	}

	/** A device with no mobile radio, on a connected wifi. */
	void wifiOnly() {
		ConnectivityManager con = app.getSystemService(ConnectivityManager.class);
		// null drops the mobile network entirely rather than marking it disconnected.
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(con).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}
}
