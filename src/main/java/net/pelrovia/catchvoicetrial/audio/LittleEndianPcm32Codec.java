package net.pelrovia.catchvoicetrial.audio;

class LittleEndianPcm32Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Signed, low byte first: 0.5 becomes 0xFF 0xFF 0xFF 0x3F.
			long lvalue = (long)(fromBuffer[i] * 2147483647d);
			toBuffer[toOffset++] = (byte) lvalue;
			toBuffer[toOffset++] = (byte) (lvalue >>> 8);
			toBuffer[toOffset++] = (byte) (lvalue >>> 16);
			toBuffer[toOffset++] = (byte) (lvalue >>> 24);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The last byte shifted into the top of the int carries the sign.
			int ivalue = (fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)
					| ((fromBuffer[fromOffset++] & 0xff) << 16) | (fromBuffer[fromOffset++] << 24);
			toBuffer[i] = (float)(ivalue / 2147483647d);
		}
		return toBuffer;
	}

}
