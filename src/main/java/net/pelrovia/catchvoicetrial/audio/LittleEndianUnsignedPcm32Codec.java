package net.pelrovia.catchvoicetrial.audio;

class LittleEndianUnsignedPcm32Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Unsigned, low byte first: 0.0 becomes 0x00 0x00 0x00 0x80.
			long lvalue = (long)(fromBuffer[i] * 2147483647d) + 2147483648L;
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
			// Read into a long so the top bit stays positive, then remove the offset.
			long lvalue = (fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)
					| ((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((long)(fromBuffer[fromOffset++] & 0xff) << 24);
			toBuffer[i] = (float)((lvalue - 2147483648L) / 2147483647d);
		}
		return toBuffer;
	}

}
