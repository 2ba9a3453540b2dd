// Stand-in for the StartApp ad SDK (not served here): the members that the app calls, showing no ads.
package com.startapp.android.publish;

import android.content.Context;

/**
 * Every method is empty here, whereas the real SDK loads and shows ads.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

}
