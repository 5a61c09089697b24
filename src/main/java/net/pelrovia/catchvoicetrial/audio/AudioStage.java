package net.pelrovia.catchvoicetrial.audio;

/**
 * One step of the audio chain. AudioDispatcher passes every window through its stages in the order
 * they were attached.
 */
public interface AudioStage {

	/**
	 * Works on the buffer's samples from its offset on. Returns true when the window may go on to
	 * the next stage.
	 */
	boolean process(AudioBuffer buffer);

	/**
	 * Drops what the stage holds from earlier windows; fullClear also drops its history.
	 */
	void clear(boolean fullClear);

	/**
	 * Called once after the last window.
	 */
	void finish();
}
