/*
 * Holds one block of float samples for a format, along with its byte form. The bytes are
 * re-encoded through the format's codec only when the buffer is marked dirty; otherwise the stored
 * bytes are returned as they are.
 */
package net.pelrovia.catchvoicetrial.audio;

public class AudioBuffer
{

    private final AudioFormat format;
    private final SampleCodec codec;

	private float[] samples;

	private int offset;
	private boolean dirty = false;
	private byte[] bytes;

	/**
	 * Stream position in bytes. getTimeSeconds divides it by the frame size and then by the sample
	 * rate.
	 */
	private long position;

	private long capacity;
	
	public AudioBuffer(AudioFormat format, long capacity)
    {
    	this.format = format;
    	this.codec = SampleCodec.forFormat(format);
    	this.offset = 0;
    	this.capacity = capacity;
	}

	public int getOffset() { return offset; }

	public void setOffset(int offset) { this.offset = offset; }

	public void setPosition(long position) {
		this.position = position;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public void setSamples(float[] samples) {
		this.samples = samples;
	}

	public double getTimeSeconds() {
		// The first division is on whole numbers, so partial frames are dropped. Position 88201
		// with frame size 2 and rate 44100 gives 44100 frames, which is 1.0 s.
		return position / format.getFrameSize() / format.getSampleRate();
	}
	
    public byte[] getBytes() {
    	// When the buffer is not dirty, the stored bytes are returned as set, which may be null if
    	// none were ever set.
    	if (!dirty) return bytes; 
    	
		// The size is bytes per sample times the sample count. Frame size 4 with 2 channels and
		// 1024 samples needs 2048 bytes. An existing array of exactly that length is reused.
		int byteCount = format.getFrameSize() / format.getChannels() * getSamples().length;
        if (bytes == null || bytes.length != byteCount)
        {
            bytes = new byte[byteCount];
        }
        codec.encode(getSamples(), bytes);
        return bytes;
	}

	public float[] getSamples() { return samples; }

}
