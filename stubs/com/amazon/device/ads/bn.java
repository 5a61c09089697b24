// Stand-in for the ad network SDK (Amazon). There is no ad server here.
package com.amazon.device.ads;

/** Listener of an AdLayout. The stand-in only ever calls a(ae, bb). */
public interface bn {
	void a(ae ad);

	void a(ae ad, bb properties);

	void a(ae ad, cf error);

	void b(ae ad);
}
