/*
 * A flanger: each sample is mixed with an earlier one from a circular buffer, and the read
 * distance sweeps along a sine of stream time. The wet and dry weights always sum to 1. The buffer
 * length, which is sample rate times the maximum delay, bounds the sweep. The stage passes audio
 * through until it is enabled, and disabling it zeroes the history.
 */
package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

public class Flanger implements AudioStage {
	
    private boolean enabled = false;
    private double sampleRate;
	private float[] buffer;
	private double rate;
	private int writeIndex;
	private float wet;
	private float dry;

	public Flanger(double maxDelay, double wet, double sampleRate, double rate) {
		buffer = new float[(int) (sampleRate * maxDelay)];
    	this.sampleRate = sampleRate;
    	this.rate = rate;
		this.wet = (float)wet;
		this.dry = (float)(1 - wet);
	}

	@Override
	public void finish() {}

	@Override
	public void clear(boolean fullClear) {
		if (fullClear && buffer != null) Arrays.fill(buffer, 0.0f);
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		if (enabled) {
			float samples[] = buffer.getSamples();
	        int offset = buffer.getOffset();
	        	        
	        // The sine runs at half the given rate. Because its absolute value repeats twice per
	        // cycle, the delay completes a full sweep every 1/rate seconds.
	        double omega = 2 * Math.PI * rate / 2;
	        // Time starts from the buffer's own position, so the sweep phase follows the stream
	        // instead of restarting with each block.
	        double time = buffer.getTimeSeconds();
	        double deltaTime = 1 / sampleRate;

	        for (int i = offset; i < samples.length; i++)
	        {
	        	double sweep = this.buffer.length * Math.sin(omega * time);
	        	time += deltaTime;
	        	
	        	// With a 441-sample buffer and a sine value of 0.5, the delay of 220.5 rounds to
	        	// 221.
	        	int delay = (int) Math.round(Math.abs(sweep));
	        	if (writeIndex >= this.buffer.length) writeIndex = 0;
	        	this.buffer[writeIndex] = samples[i];
	        	int readIndex = writeIndex - delay;
	        	// A read position before the start of the buffer wraps around to its end.
	        	if (readIndex < 0) readIndex += this.buffer.length;
	        	writeIndex++;
	        	
	        	samples[i] = dry * samples[i] + wet * this.buffer[readIndex];
	        }
	        
		}
		return true;
	}

    public void setEnabled(boolean enabled) {
    	this.enabled = enabled;
    	if (!enabled && buffer != null) Arrays.fill(buffer, 0.0f);
    }
}
