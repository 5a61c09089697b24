/*
 * Converts samples between floats and 32-bit IEEE floats stored high byte first, bit for bit with
 * no scaling, so values outside -1..1 pass through unchanged. Each sample takes four bytes, and
 * both methods fill the given buffer in place and return it.
 */
package net.pelrovia.catchvoicetrial.audio;

class BigEndianFloat32Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// IEEE float, high byte first: 1.0 becomes 0x3F 0x80 0x00 0x00.
			int bits = Float.floatToIntBits(fromBuffer[i]);
			toBuffer[toOffset++] = (byte) (bits >>> 24);
			toBuffer[toOffset++] = (byte) (bits >>> 16);
			toBuffer[toOffset++] = (byte) (bits >>> 8);
			toBuffer[toOffset++] = (byte) bits;
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// The first byte needs no mask, since shifting it left by 24 pushes its sign-extended
			// bits out of the int.
			int bits = (fromBuffer[fromOffset++] << 24) | ((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((fromBuffer[fromOffset++] & 0xff) << 8) | (fromBuffer[fromOffset++] & 0xff);
			toBuffer[i] = Float.intBitsToFloat(bits);
		}
		return toBuffer;
	}

}
