// Stand-in for the ad network SDK (Amazon). There is no ad server here.
package com.amazon.device.ads;

/** App-wide registration. */
public final class ch {
	private static String appKey;

	private ch() {
	}

	/** Registers the app key. */
	public static void a(String key) {
		appKey = key;
	}
}
