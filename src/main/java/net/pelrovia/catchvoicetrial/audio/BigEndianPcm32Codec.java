/*
 * Converts samples between floats and signed 32-bit integers stored high byte first, scaling by
 * 2147483647 so 1.0 maps to the largest int. Each sample takes four bytes, and buffers are filled
 * in place and returned.
 */
package net.pelrovia.catchvoicetrial.audio;

class BigEndianPcm32Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Signed, high byte first: 0.5 becomes 0x3FFFFFFF.
			long lvalue = (long)(fromBuffer[i] * 2147483647d);
			// Shifting the long keeps the low 32 bits of the scaled value, and each cast to byte
			// keeps its low eight bits.
			toBuffer[toOffset++] = (byte) (lvalue >>> 24);
			toBuffer[toOffset++] = (byte) (lvalue >>> 16);
			toBuffer[toOffset++] = (byte) (lvalue >>> 8);
			toBuffer[toOffset++] = (byte) lvalue;
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// Shifting the first byte into the top of the int restores the sign.
			int ivalue = (fromBuffer[fromOffset++] << 24)
					| ((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((fromBuffer[fromOffset++] & 0xff) << 8) | (fromBuffer[fromOffset++] & 0xff);
			// Dividing in double keeps the full 32-bit value before narrowing, so 0x40000000 gives
			// about 0.5.
			toBuffer[i] = (float)(ivalue / 2147483647d);
		}
		return toBuffer;
	}

}
