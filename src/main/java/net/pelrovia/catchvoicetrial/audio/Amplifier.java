/*
 * Scales every sample by a fixed gain in place and clips the result to -1..1. finish and clear
 * have no state to reset.
 */
package net.pelrovia.catchvoicetrial.audio;

public class Amplifier implements AudioStage {

    private float gain;

	public Amplifier(float gain) {
		setGain(gain);
	}

	@Override
	public void finish() {}

    public void setGain(float gain) {
    	this.gain = gain;
	}

    @Override
    public void clear(boolean fullClear) {}

    @Override
	public boolean process(AudioBuffer buffer) {
		float samples[] = buffer.getSamples();
		// Only samples from the buffer offset onward change. With gain 2, a sample of 0.6 becomes
		// 1.2 and is clipped to 1.
		for (int i = buffer.getOffset(); i < samples.length; i++) {
			float newValue = samples[i] * gain;
			if (newValue > 1) newValue = 1;
			else if (newValue < -1) newValue = -1;
			samples[i] = newValue;
		}
		return true;
	}

}
