package net.pelrovia.catchvoicetrial.audio;

class BigEndianPcm24Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Signed, high byte first: 0.5 becomes 4194303, written as 0x3F 0xFF 0xFF.
			int ivalue = (int)(fromBuffer[i] * 8388607d);
			toBuffer[toOffset++] = (byte) (ivalue >>> 16);
			toBuffer[toOffset++] = (byte) (ivalue >>> 8);
			toBuffer[toOffset++] = (byte) ivalue;
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The unmasked high byte carries the sign, so 0x80 0x00 0x01 reads back as -8388607.
			int ivalue = (fromBuffer[fromOffset++] << 16) | ((fromBuffer[fromOffset++] & 0xff) << 8)
					| (fromBuffer[fromOffset++] & 0xff);
			toBuffer[i] = ivalue / 8388607f;
		}
		return toBuffer;
	}

}
