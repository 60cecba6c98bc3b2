/*
 * Checks SplashActivityGdt against SplashAD, which here shows its ad 0.5 s after it is made and
 * ticks once a second. The tests cover the holder picture, the countdown, going on to
 * WelcomeActivity on dismissal, click, missing ad or no network, pausing, swallowed keys, and the
 * service that the banner extra selects.
 */
package com.landanex;

import static com.landanex.SplashActivityMineTest.assertShows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityGdtTest {
	static final String WELCOME = "activity started: com.landanex/.WelcomeActivity";

	static String launch(String extras, String actions, boolean offline, long seconds) throws Exception {
		return new Launch().launch("SplashActivityGdt", extras, actions, offline, seconds);
	}

	@Test
	public void showsHolderThenAdTicksThenGoesOnWhenDismissed() throws Exception {
		String out = launch("AppId=app1;AppKey=pos1", "", false, 7);
		assertShows(out, "screen: <picture 72x128> #1 [] <picture 48x24>", "screen: #1 [Splash ad app1/pos1] #2 [5关闭]",
				"[4关闭]", "[3关闭]", "[2关闭]", "[1关闭]", WELCOME, "screen: [Welcome]");
		// The 72x128 holder must be gone from every screen logged after the ad appears.
		assertTrue(out.lastIndexOf("72x128") < out.indexOf("Splash ad"));
	}

	@Test
	public void adClickNoAdOrOfflineGoesOnAtOnce() throws Exception {
		assertShows(launch("AppId=app1;AppKey=pos1", "1:click 1", false, 2), "[5关闭]", "1:click 1", WELCOME);
		// An empty AppKey makes SplashAD report no ad, so WelcomeActivity follows at once.
		assertShows(launch("AppId=app1;AppKey=", "", false, 1), WELCOME);
		assertShows(launch("", "", true, 1), WELCOME);
	}

	@Test
	public void wifiOnlyDeviceShowsBothSplashes() throws Exception {
		Launch launch = new Launch();
		launch.wifiOnly();
		assertShows(launch.launch("SplashActivityGdt", "AppId=app1;AppKey=pos1", "", false, 1), "[Splash ad app1/pos1]");
		assertShows(SplashActivityMineTest.launch("", "", false, 1), "[5s 跳过]");
	}

	@Test
	public void pausedWhileAdShowsGoesOnWhenResumed() throws Exception {
		String out = launch("AppId=app1;AppKey=pos1", "1:pause,8:resume", false, 9);
		// The ad is dismissed about five seconds after it appears, while the activity is still
		// paused, yet WelcomeActivity may start only after the resume at 8 s.
		assertTrue(out.indexOf(WELCOME) > out.indexOf("8:resume"));
	}

	@Test
	public void splashesSwallowBackAndHome() throws Exception {
		// After back at 1 s and home at 1.5 s, each splash still shows its countdown at 3, so
		// neither key left the screen.
		assertShows(launch("", "1:back,1.5:home", false, 3), "1.5:home", "[3关闭]");
		assertShows(SplashActivityMineTest.launch("", "1:back,1.5:home", false, 3), "1.5:home", "[3s 跳过]");
	}

	@Test
	public void bannerOwnerChoosesServiceAfterSplash() throws Exception {
		// Owner 1 maps advert_id and app_id to AppKeyB and AppIdB, and owner 3 maps content_show,
		// content and type to ImageUrlB, DownurlB and DownTypeB; an empty AppKey skips the ad so
		// that the service starts within 1 s.
		assertShows(launch("AppKey=;banner={\"owner\":\"1\",\"data\":{\"advert_id\":\"ad7\",\"app_id\":\"app9\"}}", "", false, 1),
				"service started: com.landanex/.BDService Bundle[{AppKeyB=ad7, AppIdB=app9}]");
		assertShows(launch("AppKey=;banner={\"owner\":\"3\",\"data\":{\"content_show\":\"p\",\"content\":\"c\",\"type\":\"2\"}}", "",
				false, 1), "service started: com.landanex/.OtherService Bundle[{DownTypeB=2, ImageUrlB=p, DownurlB=c}]");
		String out = launch("AppKey=;banner=not json", "", false, 1);
		assertShows(out, WELCOME);
		assertFalse(out.contains("service started"));
	}
}
