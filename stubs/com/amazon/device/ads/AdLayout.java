// Stand-in for the ad network SDK (Amazon). There is no ad server here: every load fails.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** A banner view that never shows an ad; each load reports a failure on the main thread. */
public class AdLayout extends View implements ae {
	private bn listener;

	public AdLayout(Context context) {
		super(context);
	}

	/** Sets the listener told about load results. */
	public void setListener(bn listener) {
		this.listener = listener;
	}

	/** Load: posts the failure callback bn.a(ae, bb) to the main looper. */
	public void a(cx options) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.a(AdLayout.this, new bb());
			}
		});
	}
}
