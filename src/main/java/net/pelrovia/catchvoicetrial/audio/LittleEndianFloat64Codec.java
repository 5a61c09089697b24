/*
 * Converts samples between floats and 64-bit IEEE doubles stored low byte first, eight bytes per
 * sample. Decoding narrows each double to float, rounding away its extra precision.
 */
package net.pelrovia.catchvoicetrial.audio;

class LittleEndianFloat64Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// IEEE double, low byte first: 1.0 becomes six zeros then 0xF0 0x3F.
			long bits = Double.doubleToLongBits(fromBuffer[i]);
			for (int shift = 0; shift < 64; shift += 8) {
				toBuffer[toOffset++] = (byte) (bits >>> shift);
			}
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			long bits = 0;
			for (int shift = 0; shift < 64; shift += 8) {
				// The cast to long before shifting is needed, since an int shift by 32 or more
				// would wrap its distance and land the byte in the low bits.
				bits |= (long)(fromBuffer[fromOffset++] & 0xff) << shift;
			}
			toBuffer[i] = (float) Double.longBitsToDouble(bits);
		}
		return toBuffer;
	}

}
