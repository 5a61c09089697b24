package net.pelrovia.catchvoicetrial.audio;

class LittleEndianPcm24Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Signed, low byte first: 0.5 becomes 4194303, written as 0xFF 0xFF
			// 0x3F.
			int ivalue = (int)(fromBuffer[i] * 8388607d);
			toBuffer[toOffset++] = (byte) ivalue;
			toBuffer[toOffset++] = (byte) (ivalue >>> 8);
			toBuffer[toOffset++] = (byte) (ivalue >>> 16);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The low bytes are masked and the unmasked high byte carries the sign.
			int ivalue = (fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8) | (fromBuffer[fromOffset++] << 16);
			toBuffer[i] = ivalue / 8388607f;
		}
		return toBuffer;
	}

}
