package net.pelrovia.catchvoicetrial.audio;

class Pcm8Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// One signed byte per sample: 0.5 becomes 63 (0x3F).
			toBuffer[toOffset++] = (byte) (fromBuffer[i] * 127d);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The byte is already signed, so 0x81 reads back as -127.
			toBuffer[i] = fromBuffer[fromOffset++] / 127f;
		}
		return toBuffer;
	}

}
