// Stand-in for the ad network SDK (AdMob). There is no ad server here.
package com.google.android.gms.ads;

/** Ad event callbacks; subclasses override what they need. */
public abstract class AdListener {
	/** Called on the main thread when a load fails. */
	public void onAdFailedToLoad(int errorCode) {
	}
}
