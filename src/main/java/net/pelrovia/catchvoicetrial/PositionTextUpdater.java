/*
 * Turns progress callbacks into time-label updates posted to a Handler, posting only when the
 * whole-second position or total changes. One TimeTextRunnable is reused, and its times are set
 * before each post.
 */
package net.pelrovia.catchvoicetrial;

import android.os.Handler;
import android.widget.TextView;

public class PositionTextUpdater implements ProgressListener {

	private Handler handler = null;
	private TimeTextRunnable textUpdater = null;
	private int lastSeconds;
	private int lastTotalSeconds;

	public PositionTextUpdater(Handler h, TextView tv) {
		this.handler = h;
		// Starting at -1 makes sure the first callback with non-negative times posts an update.
		this.lastSeconds = -1;
		this.lastTotalSeconds = -1;
		this.textUpdater = new TimeTextRunnable(tv);
	}

	@Override
	public void onProgress(double dPosition, double dTotal) {
		// Casting truncates, so 12.1 s and 12.9 s both become 12 and cause only one post.
		int iSeconds = (int) dPosition;
		int iTotalSeconds = (int) dTotal;

		if (lastSeconds != iSeconds || lastTotalSeconds != iTotalSeconds) {
			lastSeconds = iSeconds;
			lastTotalSeconds = iTotalSeconds;
			textUpdater.setTimes(iSeconds, iTotalSeconds);
			// The runnable is shared, so if setTimes runs again before a queued post executes, the
			// label shows the newer times.
			handler.post(this.textUpdater);
		}
	}
}
