// Stand-in for the ad network SDK (Amazon). There is no ad server here.
package com.amazon.device.ads;

/** Options passed to AdLayout's load. */
public class cx {
	private boolean flag;

	/** Sets the one option the caller uses. */
	public void a(boolean flag) {
		this.flag = flag;
	}
}
