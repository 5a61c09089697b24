/*
 * Tracks the largest absolute sample seen from each buffer's offset onward, across calls. A value
 * of -1 means nothing has been seen yet. Only clear resets it; finish does not.
 */
package net.pelrovia.catchvoicetrial.audio;

public class PeakDetector implements AudioStage {

    private float peak = -1;

    @Override
    public void finish() {}

    @Override
    public void clear(boolean fullClear) {
    	peak = -1;
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		float samples[] = buffer.getSamples();
		for (int i = buffer.getOffset(); i < samples.length; i++) {
			float vol = Math.abs(samples[i]);
			if (peak < vol) peak = vol;
		}
    	return true;
	}
	
	public float getPeak() {
		return peak;
	}

}
