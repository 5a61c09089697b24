package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

public class TimeStretcher implements AudioStage {

    private WindowListener listener;
    private StretchParams params;
    private double pitch;
	private int sequence;
	private int seekWindow;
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
	 * Fades linearly from the previous tail into the input over sequence samples. With sequence 4
	 * the tail weights are 4,3,2,1 and the input weights 0,1,2,3, each pair divided by 4.
	 */
	private void crossFade(float[] output, int outOffset, float[] input, int InOffset) {
        for (int i = 0; i < sequence; i++) {
            final int weight2 = i;
            final int weight1 = sequence - i;
            output[i + outOffset] = ((tail[i] * weight1) + (input[i + InOffset] * weight2)) / sequence;
        }
	}

	/**
	 * Pending params are consumed and then cleared, so process reconfigures only after a new
	 * setParams. Example: 44100 Hz, rate 1 and 20 ms give 882 samples. tail is reallocated at
	 * eight times sequence only when sequence exceeds eight times its old value.
	 */
	private void configure() {
		StretchParams params = this.params;
		int oldSequence = sequence;
		
		sampleRate = params.getSampleRate();
		double rate = params.getRate();
        sequence = (int)(sampleRate * rate * params.getSeekWindowMs() / 1000);
        seekWindow = (int)(sampleRate * rate * params.getSequenceMs() / 1000);
        overlap = (int)(sampleRate * rate * params.getOverlapMs() / 1000);
        
        pitch = params.getPitch();

        if (sequence > oldSequence * 8 || tail == null) {
        	tail = new float[sequence * 8];
        }
        
        // With sequence 882, seekWindow 4410, overlap 441 and pitch 1, this gives seekStart 3528,
        // inputLength 4851, hop 1323 and 3528 output samples.
        seekStart = (int)(pitch * (seekWindow - sequence) + 0.5);
        inputLength = Math.max(seekStart + sequence, seekWindow) + overlap;
        outBuffer = new float[outputLength()];
        
        this.params = null;
	}

	private int outputLength() {
        return seekWindow - sequence;
	}

	@Override
	public void finish() {}

	public void setListener(WindowListener listener) {
		this.listener = listener;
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
		// position starts in the middle of the hop. It moves back if the copied run, which ends at
		// position + seekWindow - sequence, would pass the end of the input.
		int position = getHop() / 2;

        int diff = samples.length - (position + sequence) - (seekWindow - sequence * 2);
        if (diff < 0) {
            position += diff;
        }
        
        crossFade(outBuffer, 0, samples, position);
        System.arraycopy(samples, position + sequence, outBuffer, sequence, seekWindow - sequence * 2);
        
        // The last sequence input samples become the tail faded into the next window.
        System.arraycopy(samples, samples.length - sequence, tail, 0, sequence);

        assert(outBuffer.length == outputLength());
        
		// The buffer now shares outBuffer, which the next call overwrites, so its samples must be
		// used before then.
		buffer.setSamples(outBuffer);
		buffer.setOffset(0);
        
		// New parameters were set: rebuild the windows and report the new sizes
		if (params != null) {
	        configure();
	        // A listener must be set whenever new params arrive after construction.
	        listener.onWindowChanged(getInputLength(), getHop());
		}
		
		return true;
	}

	public int getInputLength() {
        return inputLength;
	}

	public int getHop() {
        return inputLength - seekStart;
	}

}
