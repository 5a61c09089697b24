/*
 * A feedback echo: each sample is mixed with one from a circular delay line, and the mixed result
 * is stored back, so echoes repeat and fade by the feedback factor. Delay changes are staged in
 * the delay field and applied by applyDelay. The constructor calls applyDelay once, and process
 * calls it after each enabled block.
 */
package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

public class Echo implements AudioStage {
	
	private float feedback;
	private boolean enabled = false;
	private double sampleRate;
	/**
	 * Pending delay in seconds, where -1 means no change is pending.
	 */
	private double delay;
	private float[] buffer;
	private int index;

	public Echo(double delay, double feedback, double sampleRate) {
    	this.sampleRate = sampleRate;
		setFeedback(feedback);
		setDelay(delay);
		applyDelay();
	}
	
	private void applyDelay() {
		if (delay != -1) {
	    	if (delay == 0) {
	    		buffer = null;
	    	} else { 
	    		float[] old = buffer;
	    		// The length is sample rate times delay, so 44100 Hz and 0.25 s give 11025
	    		// samples. Old contents are copied starting at the current index and wrapping
	    		// around.
	    		buffer = new float[(int) (sampleRate * delay)];
	    		if (old != null) {
	    			for (int i = 0; i < buffer.length; i++) {
	    				if (index >= old.length) index = 0;
	    				buffer[i] = old[index];
	    				index++;
	    			}
	    		}
	    	}
	    	delay = -1;
		}
	}

	@Override
	public void finish() {}

    public void setDelay(double delay) {
    	this.delay = delay;
	}

	@Override
	public void clear(boolean fullClear) {
		if (fullClear && buffer != null) Arrays.fill(buffer, 0.0f);
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		// While the echo is disabled, samples pass through unchanged and any staged delay waits.
		if (enabled) {
			if (this.buffer != null) {
				float[] samples = buffer.getSamples();
				for (int i = buffer.getOffset(); i < samples.length; i++) {
					if (index >= this.buffer.length) index = 0;
					// Storing the mixed sample rather than the input makes each echo feed into the
					// next.
					samples[i] += this.buffer[index] * feedback;
					this.buffer[index] = samples[i];
					index++;
				}
			}
			applyDelay();
		}
		return true;
	}

	public void setFeedback(double feedback) { this.feedback = (float)feedback; }
    
    public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    	if (!enabled && buffer != null) Arrays.fill(buffer, 0.0f);
    }
}
