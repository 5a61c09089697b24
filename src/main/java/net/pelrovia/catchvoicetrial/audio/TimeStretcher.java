package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

public class TimeStretcher implements AudioStage {

    private AudioDispatcher dispatcher;
    private StretchParams params;
    private double pitch;
	private int seekWindow;
	private int sequence;
	private int overlap;
	private float[] outBuffer;
	private int seekStart;
	private int inputLength;
	private float[] tail;
	private int sampleRate = 1;
	
	public TimeStretcher(StretchParams params) {
		setParams(params);
		configure();
	}

	/**
	 * Fades linearly from the previous tail into the input over seekWindow samples. With
	 * seekWindow 4 the tail weights are 4,3,2,1 and the input weights 0,1,2,3, each pair divided by 4.
	 */
	private void crossFade(float[] output, int outOffset, float[] input, int inOffset) {
        for (int i = 0; i < seekWindow; i++) {
            final int weight2 = i;
            final int weight1 = seekWindow - i;
            output[i + outOffset] = ((tail[i] * weight1) + (input[i + inOffset] * weight2)) / seekWindow;
        }
	}

	/**
	 * Pending params are consumed and then cleared, so process reconfigures only after a new
	 * setParams. Example: 44100 Hz, rate 1 and 20 ms give 882 samples. tail is reallocated at
	 * eight times seekWindow only when seekWindow exceeds eight times its old value.
	 */
	private void configure() {
		StretchParams params = this.params;
		int oldSeekWindow = seekWindow;
		
		sampleRate = params.getSampleRate();
		double rate = params.getRate();
        seekWindow = (int)(sampleRate * rate * params.getSeekWindowMs() / 1000);
        sequence = (int)(sampleRate * rate * params.getSequenceMs() / 1000);
        overlap = (int)(sampleRate * rate * params.getOverlapMs() / 1000);
        
        pitch = params.getPitch();

        if (seekWindow > oldSeekWindow * 8 || tail == null) {
        	tail = new float[seekWindow * 8];
        }
        
        // With seekWindow 882, sequence 4410, overlap 441 and pitch 1, this gives seekStart 3528,
        // inputLength 4851, window overlap 1323 and 3528 output samples.
        seekStart = (int)(pitch * (sequence - seekWindow) + 0.5);
        inputLength = Math.max(seekStart + seekWindow, sequence) + overlap;
        outBuffer = new float[outputLength()];
        
        this.params = null;
	}

	private int outputLength() {
        return sequence - seekWindow;
	}

	@Override
	public void finish() {}

	public void setDispatcher(AudioDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void setParams(StretchParams params) {
		this.params = params;
	}

	@Override
	public void clear(boolean fullClear) {
		if (fullClear && tail != null) Arrays.fill(tail, 0);
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		float samples[] = buffer.getSamples();
		assert(samples.length == getInputLength());
		// position starts in the middle of the window overlap. It moves back if the copied run,
		// which ends at position + sequence - seekWindow, would pass the end of the input.
		int position = getWindowOverlap() / 2;

        int diff = samples.length - (position + seekWindow) - (sequence - seekWindow * 2);
        if (diff < 0) {
            position += diff;
        }
        
        crossFade(outBuffer, 0, samples, position);
        System.arraycopy(samples, position + seekWindow, outBuffer, seekWindow, sequence - seekWindow * 2);
        
        // The last seekWindow input samples become the tail faded into the next window.
        System.arraycopy(samples, samples.length - seekWindow, tail, 0, seekWindow);

        assert(outBuffer.length == outputLength());
        
		// The buffer now shares outBuffer, which the next call overwrites, so its samples must be
		// used before then.
		buffer.setSamples(outBuffer);
		buffer.setOffset(0);
        
		// New parameters were set: rebuild the windows and report the new sizes
		if (params != null) {
	        configure();
	        // A dispatcher must be set whenever new params arrive after construction.
	        dispatcher.onWindowChanged(getInputLength(), getWindowOverlap());
		}
		
		return true;
	}

	public int getInputLength() {
        return inputLength;
	}

	public int getWindowOverlap() {
        return inputLength - seekStart;
	}

}
