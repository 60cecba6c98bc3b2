/*
 * Checks SplashActivityMine through the Launch log against a local HTTP server: the picture with
 * its five-second skip countdown, a bad picture, skipping, and what a picture click does for each
 * DownType. The static helpers url, assertShows, launch and install are shared with the other
 * tests.
 */
package com.landanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityMineTest {
	static String url;

	/** Serves src/main/assets on 127.0.0.1 (the 72x128 splash_holders.jpg, the 109 bytes of open_ad_canel.png). */
	static String url() throws IOException {
		if (url == null) {
			// Port 0 picks a free port; the server starts once and is reused while url stays set.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				File file = new File("src/main/assets" + exchange.getRequestURI().getPath());
				// A missing file gets 404 with length -1, which means no body.
				exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? file.length() : -1);
				if (file.isFile()) {
					Files.copy(file.toPath(), exchange.getResponseBody());
				}
				exchange.close();
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return url;
	}

	/** Asserts that out holds the parts in this order. */
	static void assertShows(String out, String... parts) {
		int at = 0;
		for (String part : parts) {
			// Each search starts where the previous part was found, so the parts must appear in
			// order; because at is not moved past a match, two equal parts can match the same
			// place.
			at = out.indexOf(part, at);
			assertTrue("no " + part + " in\n" + out, at >= 0);
		}
	}

	static String launch(String extras, String actions, boolean offline, long seconds) throws Exception {
		return new Launch().launch("SplashActivityMine", extras, actions, offline, seconds);
	}

	static void install(String packageName) {
		// Makes the PackageManager report packageName as installed for the rest of the test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(packageName);
	}

	@Test
	public void showsPictureAndCountsDownThenGoesOn() throws Exception {
		String out = launch("ImageUrl=" + url() + "/splash_holders.jpg", "", false, 6);
		// #1 is the picture and #2 the skip text, and the countdown runs from 5 to 1 before
		// WelcomeActivity starts.
		assertShows(out, "[5s 跳过]", "#1 <picture 72x128> #2 [", "[4s 跳过]", "[3s 跳过]", "[2s 跳过]", "[1s 跳过]",
				"activity started: com.landanex/.WelcomeActivity", "screen: [Welcome]");
	}

	@Test
	public void badPictureLeavesScreenEmptyAndCountdownGoesOn() throws Exception {
		String out = launch("ImageUrl=" + url() + "/missing", "", false, 6);
		// Without a picture both views are still clickable and the countdown still leads on.
		assertShows(out, "screen: #1 #2 [5s 跳过]", "[1s 跳过]", "activity started: com.landanex/.WelcomeActivity");
		assertFalse(out.contains("<picture 72x128>"));
	}

	@Test
	public void skipClickOrOfflineGoesOnAtOnce() throws Exception {
		// click 2 hits the skip view at 1 s, after one tick; offline goes on within 1 s.
		assertShows(launch("", "1:click 2", false, 2), "[4s 跳过]", "1:click 2", "activity started: com.landanex/.WelcomeActivity");
		assertShows(launch("", "", true, 1), "activity started: com.landanex/.WelcomeActivity");
	}

	@Test
	public void pictureClickDownloadsUnlessAppInstalled() throws Exception {
		install("com.example.game");
		String downurl = "DownType=1;Downurl=" + url() + "/open_ad_canel.png";
		// DownType 1 downloads only when the package named by my_bname is not installed, and the
		// file lands in downsplashs with all 109 bytes.
		assertFalse(launch(downurl + ";my_bname=com.example.game", "0.5:click 1", false, 3).contains("saved:"));
		assertShows(launch(downurl, "0.5:click 1", false, 3), "0.5:click 1", "activity started: com.landanex/.WelcomeActivity",
				"/downsplashs/open_ad_canel.png 109 bytes");
	}

	@Test
	public void pictureClickOpensUrlForType2() throws Exception {
		assertShows(launch("DownType=2;Downurl=http://example.com/page", "0.5:click 1", false, 1),
				"activity started: com.landanex/.WelcomeActivity", "activity started: http://example.com/page#Intent;launch");
	}

	@Test
	public void pictureClickOpensInstalledAppPageForType3() throws Exception {
		// DownType 3 opens the app page with Downurl as appId, and only once com.vqs.iphoneassess
		// is installed.
		assertFalse(launch("DownType=3;Downurl=42", "0.5:click 1", false, 1).contains("com.vqs"));
		install("com.vqs.iphoneassess");
		assertShows(launch("DownType=3;Downurl=42", "0.5:click 1", false, 1),
				"activity started: com.vqs.iphoneassess/.activity.AppContentPagerActivity Bundle[{appId=42}]");
	}

	@Test
	public void getHttpBitmapFetchesPictureOrNull() throws Exception {
		// The 72-pixel-wide picture decodes, and a 404 gives null.
		assertEquals(72, SplashActivityMine.getHttpBitmap(url() + "/splash_holders.jpg").getWidth());
		assertNull(SplashActivityMine.getHttpBitmap(url() + "/missing"));
	}
}
