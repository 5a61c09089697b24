/*
 * Immutable settings for TimeStretcher: pitch, rate, sample rate, and three window lengths in
 * whole milliseconds, with presets for speech, music and fastest processing.
 * TimeStretcher.configure converts each length to samples as sample rate times rate times
 * milliseconds over 1000. For example, 82 ms at 44100 Hz and rate 1 gives 3616 samples.
 */
package net.pelrovia.catchvoicetrial.audio;

public class StretchParams {

	private final double pitch;
	private final double rate;
	private final int sampleRate;
	private final int sequenceMs;
	private final int overlapMs;
	private final int seekWindowMs;

	public StretchParams(double pitch, double rate, int sampleRate, int sequenceMs, int overlapMs, int seekWindowMs) {
		this.pitch = pitch;
		this.rate = rate;
		this.sampleRate = sampleRate;
		this.sequenceMs = sequenceMs;
		this.overlapMs = overlapMs;
		this.seekWindowMs = seekWindowMs;
	}
	
	public static StretchParams forSpeech(double pitch, double rate, int sampleRate) {
        final int sequenceMs = 82;
        final int seekWindowMs = 28;
        final int overlapMs = 12;
		
		return new StretchParams(pitch, rate, sampleRate, sequenceMs, overlapMs, seekWindowMs);
	}

	/**
	 * A zero seek window and zero overlap mean TimeStretcher's cross-fade loop runs no steps, so
	 * each long 500 ms sequence is copied as it is.
	 */
	public static StretchParams forFastest(double pitch, double rate, int sampleRate) {
        final int sequenceMs = 500;
        final int seekWindowMs = 0;
        final int overlapMs = 0;
        return new StretchParams(pitch, rate, sampleRate, sequenceMs, overlapMs, seekWindowMs);
	}

	public static StretchParams forMusic(double pitch, double rate, int sampleRate) {
        final int sequenceMs = 100;
        final int seekWindowMs = 35;
        final int overlapMs = 20;
        return new StretchParams(pitch, rate, sampleRate, sequenceMs, overlapMs, seekWindowMs);
	}

    /**
     * The millisecond getters return the int fields widened to double, so the conversion in
     * configure happens in floating point.
     */
    public double getSeekWindowMs() { return seekWindowMs; }
    
    public double getSequenceMs() { return sequenceMs; }

    public double getOverlapMs() { return overlapMs; }

    public double getRate() { return rate; }

    public double getPitch() { return pitch; }

	public int getSampleRate() { return sampleRate; }
}
