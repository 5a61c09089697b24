// Stand-in for the ad network SDK (AdMob). There is no ad server here.
package com.google.android.gms.ads;

/** A banner size in dp. */
public final class AdSize {
	/** The standard 320x50 banner. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
