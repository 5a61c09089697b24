package net.pelrovia.catchvoicetrial;

/**
 * Callbacks for reset, speed, pitch and gain changes.
 */
public interface PlaybackListener {

	public void onReset();

	public void onSpeedChanged(float speed);

	public void onPitchChanged(int semitones);

	public void onGainChanged(float gain);
}
