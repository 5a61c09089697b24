/*
 * Click handler for a promo view: position is the index picked in createFallbackView, used on
 * asins for an Amazon page or on packageNames for a Play Store link that AdBanner opens.
 */
package net.pelrovia.promo;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
	final AdBanner banner;
	private int position = 0;

	/** クリックされたときのハンドラ */
	public AdClickListener(AdBanner banner, int position){
		this.banner = banner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String url;
		if (banner.useAmazon) {// Amazonストアを開く
			url = AdUtils.buildStoreUrl(
					banner.activity.getBaseContext(), AdBanner.asins[position]);
		} else {// Google Playを開く
			url = AdUtils.playStoreUrl(AdBanner.packageNames[position]);
		}
		banner.openUrl(url);
	}
}
