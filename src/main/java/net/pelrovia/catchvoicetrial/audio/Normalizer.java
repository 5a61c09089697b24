/*
 * Scales samples by one over the peak given through setPeak and clips them to -1..1. finish and
 * clear reset the peak to -1, which turns scaling off until a new peak is set.
 */
package net.pelrovia.catchvoicetrial.audio;

public class Normalizer implements AudioStage {

    private float peak = -1;

    @Override
    public void finish() {
    	peak = -1;
    }

    public void setPeak(float peakLevel) {
    	peak = peakLevel;
    }

	@Override
	public void clear(boolean fullClear) {
    	peak = -1;
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		if (!(peak <= 0)) {
			// A peak of 0.5 gives a factor of 2, so a sample of 0.3 becomes 0.6.
			float factor = 1f / peak;
			float samples[] = buffer.getSamples();
			for (int i = buffer.getOffset(); i < samples.length; i++) {
				float newValue = samples[i] * factor;
				if (newValue > 1) newValue = 1;
				else if (newValue < -1) newValue = -1;
				samples[i] = newValue;
			}
		}
    	return true;
	}

}
