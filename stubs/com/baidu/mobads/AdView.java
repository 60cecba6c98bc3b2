// Stand-in for Baidu's mobile ads SDK (an ad service that is not rebuilt here):
// a banner view that shows a plain placeholder banner for the app id and advert id it is given.
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private static String appSid;

	public static void setAppSid(Context context, String appSid) {
		AdView.appSid = appSid;
	}

	public AdView(Context context, String adPlaceId) {
		super(context);
		setText("Banner ad " + appSid + "/" + adPlaceId);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
	}
}
