/*
 * Checks both floating banner services end to end by launching SplashActivityMine with a banner
 * extra and reading the Launch log. Owner 1 starts BDService and owner 3 starts OtherService, and
 * a stop action must remove the window.
 */
package com.landanex;

import static com.landanex.SplashActivityMineTest.assertShows;
import static com.landanex.SplashActivityMineTest.launch;
import static com.landanex.SplashActivityMineTest.url;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerServicesTest {
	/**
	 * Builds the banner extra: owner 1 with data "a":"b" gives
	 * banner={"owner":"1","data":{"a":"b"}}, which Launch passes as one string extra.
	 */
	static String banner(String owner, String data) {
		return "banner={\"owner\":\"" + owner + "\",\"data\":{" + data + "}}";
	}

	@Test
	public void bdServiceShowsFloatingBannerUntilStopped() throws Exception {
		String out = launch(banner("1", "\"advert_id\":\"ad7\",\"app_id\":\"app9\""), "0.5:stop", true, 1);
		assertShows(out, "service started: com.landanex/.BDService", "floating window: [Banner ad app9/ad7]", "0.5:stop");
		// Nothing logged after the stop at 0.5 s may show a floating window, so onDestroy must
		// have removed the banner.
		assertFalse(out.substring(out.indexOf("0.5:stop")).contains("floating"));
	}

	@Test
	public void otherServiceShowsPictureAndClickActsOnType() throws Exception {
		String out = launch(banner("3", "\"content_show\":\"" + url() + "/splash_holders.jpg\",\"content\":\"http://example.com/page\","
				+ "\"type\":\"2\""), "1:click 1,1.5:stop", true, 2);
		// At 1 s the picture is clickable view #1, and with type 2 the click opens the content URL
		// as a view intent.
		assertShows(out, "service started: com.landanex/.OtherService", "floating window: #1 <picture 72x128>", "1:click 1",
				"activity started: http://example.com/page#Intent;launch", "1.5:stop");
		assertFalse(out.substring(out.indexOf("1.5:stop")).contains("floating"));
	}

	@Test
	public void otherServiceWithoutPictureShowsNothing() throws Exception {
		String out = launch(banner("3", "\"content_show\":\"" + url() + "/missing\",\"content\":\"c\",\"type\":\"2\""), "", true, 2);
		assertShows(out, "service started: com.landanex/.OtherService");
		assertFalse(out.contains("floating"));
	}
}
