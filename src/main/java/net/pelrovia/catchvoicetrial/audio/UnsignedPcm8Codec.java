package net.pelrovia.catchvoicetrial.audio;

class UnsignedPcm8Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Offset binary as in 8-bit WAV: 0.0 becomes 128 (0x80), 0.5 becomes 191 (0xBF).
			toBuffer[toOffset++] = (byte) ((int)(fromBuffer[i] * 127d) + 128);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The byte is masked to 0..255 before the offset is removed.
			toBuffer[i] = ((fromBuffer[fromOffset++] & 0xff) - 128) / 127f;
		}
		return toBuffer;
	}

}
