// Stand-in for the GDT splash-ad SDK (an ad service that is not rebuilt here): the listener the SDK calls.
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilFinished);

	void onADDismissed();

	void onNoAD(int errorCode);
}
