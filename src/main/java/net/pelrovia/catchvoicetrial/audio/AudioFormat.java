package net.pelrovia.catchvoicetrial.audio;

/**
 * Describes PCM or float sample data. Encoding 2 is signed PCM, 3 unsigned PCM and 8 float. The
 * source type tells where the data comes from: 1 a WAV file, 2 an MP3 file, 3 a recording.
 */
public class AudioFormat {

	private final int encoding;
	private final float sampleRate;
	private final int sampleSizeInBits;
	private final int channels;
	private final boolean bigEndian;
	private int sourceType = 0;
	/**
	 * Length of the sample data in bytes; -1 while unknown.
	 */
	private long dataLength = -1;

	public AudioFormat(int encoding, float sampleRate, int sampleSizeInBits, int channels, boolean bigEndian) {
		this.encoding = encoding;
		this.sampleRate = sampleRate;
		this.sampleSizeInBits = sampleSizeInBits;
		this.channels = channels;
		this.bigEndian = bigEndian;
	}

	public int getEncoding() { return encoding; }

	public float getSampleRate() { return sampleRate; }

	public int getSampleSizeInBits() { return sampleSizeInBits; }

	public int getChannels() { return channels; }

	public boolean isBigEndian() { return bigEndian; }

	/**
	 * Whole bytes per sample times channels: 12 bits and 2 channels give 4.
	 */
	public int getFrameSize() {
		return (sampleSizeInBits + 7) / 8 * channels;
	}

	public void setSourceType(int sourceType) { this.sourceType = sourceType; }

	public int getSourceType() { return sourceType; }

	public void setDataLength(long dataLength) { this.dataLength = dataLength; }

	public long getDataLength() { return dataLength; }

	/**
	 * Bytes of one second of audio: 44100 Hz with 4-byte frames gives 176400.
	 */
	public double getBytesPerSecond() {
		return sampleRate * getFrameSize();
	}
}
