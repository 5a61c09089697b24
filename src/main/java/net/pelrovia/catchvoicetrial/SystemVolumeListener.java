/*
 * Sets the music stream volume to the bar position on every change, whether made by the user or by
 * code, since fromUser is not checked. Flag 0 asks for no system volume UI.
 */
package net.pelrovia.catchvoicetrial;

import android.media.AudioManager;
import android.widget.SeekBar;

class SystemVolumeListener implements SeekBar.OnSeekBarChangeListener{
	final VolumeControl owner;
	private final AudioManager audioManager;
	SystemVolumeListener(VolumeControl owner, AudioManager audioManager) {
		this.owner=owner;
		this.audioManager=audioManager;
	}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
