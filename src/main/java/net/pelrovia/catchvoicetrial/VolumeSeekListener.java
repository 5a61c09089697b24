/*
 * Divides the bar position by 100 to get a gain: 0 to 200 maps to 0.0 to 2.0, so 150 gives 1.5.
 * The gain is sent to the owner's listener, and nothing happens while that listener is null.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.SeekBar;

class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
	final VolumeControl owner;
	VolumeSeekListener(VolumeControl volumeControl) {
		this.owner=volumeControl;
	}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (owner.listener != null) {
			owner.listener.onGainChanged(progress / 100.0f);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
