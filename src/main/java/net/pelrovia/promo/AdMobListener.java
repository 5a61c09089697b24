/*
 * Replaces the AdMob banner with a fresh promo view whenever an ad fails to load.
 */
package net.pelrovia.promo;

import com.google.android.gms.ads.AdListener;

class AdMobListener extends AdListener {
	final AdBanner banner;

	AdMobListener(AdBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		// 独自PR画面に切り替える
		banner.refreshFallback();
	}

}
