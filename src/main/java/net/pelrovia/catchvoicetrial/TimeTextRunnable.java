/*
 * Holds the latest position and total in seconds and, when run, writes them into a TextView as
 * hh:mm:ss.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.TextView;

final class TimeTextRunnable implements Runnable {

	private TextView textView = null;
	private int seconds;
	private int totalSeconds;

	public TimeTextRunnable(TextView tv) {
		this.textView = tv;
	}

	public void setTimes(int s, int ts) {
		this.seconds = s;
		this.totalSeconds = ts;
	}

	@Override
	public void run() {
		// Update progress
		String pos = MediaUtils.formatTime(this.seconds);
		// A total of zero or less shows only the position, so 65 seconds with no total reads
		// "00:01:05".
		if (this.totalSeconds > 0) {
			String total = MediaUtils.formatTime(this.totalSeconds);
			textView.setText(pos + "  /  " + total);
		} else {
			textView.setText(pos);
		}
	}
}
