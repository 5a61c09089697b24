/*
 * Listener set on each Amazon AdLayout; only the a(ae, bb) callback acts, replacing the banner
 * with a new promo view, and the other three do nothing.
 */
package net.pelrovia.promo;

import com.amazon.device.ads.ae;
import com.amazon.device.ads.bb;
import com.amazon.device.ads.bn;
import com.amazon.device.ads.cf;

class AdLayoutListener implements bn {
	final AdBanner banner;

	AdLayoutListener(AdBanner banner) {
		this.banner = banner;
	}

	@Override
	public void a(ae ad) {
	}

	@Override
	public void a(ae ad, bb properties) {
		// 独自PR画面に切り替える
		banner.refreshFallback();
	}

	@Override
	public void a(ae ad, cf error) {
	}

	@Override
	public void b(ae ad) {
	}
}
