// Stand-in for the ad network SDK (Amazon). There is no ad server here.
package com.amazon.device.ads;

/** Passed with the bn.a(ae, bb) callback. */
public class bb {
}
