// Stand-in for the ad network SDK (AdMob). There is no ad server here, so a request carries nothing.
package com.google.android.gms.ads;

/** An ad request; built with Builder. */
public class AdRequest {
	/** Test device id meaning "any emulator". */
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addKeyword(String keyword) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
