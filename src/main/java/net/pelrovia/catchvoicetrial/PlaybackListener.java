package net.pelrovia.catchvoicetrial;

/**
 * Callbacks for reset, volume, seek position and playback rate changes.
 */
public interface PlaybackListener {

	public void onReset();

	public void onVolumeChanged(float volume);

	public void onSeek(int time);

	public void onRateChanged(float rate);
}
