// Stand-in for the ad network SDK (Amazon). There is no ad server here.
package com.amazon.device.ads;

/** The ad that a bn callback is about; AdLayout implements it. */
public interface ae {
}
