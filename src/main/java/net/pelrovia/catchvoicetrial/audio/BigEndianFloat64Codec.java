/*
 * Converts samples between floats and 64-bit IEEE doubles stored high byte first, eight bytes per
 * sample. Encoding widens each float exactly, and decoding narrows the double back to float,
 * rounding away its extra precision.
 */
package net.pelrovia.catchvoicetrial.audio;

class BigEndianFloat64Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// IEEE double, high byte first: 1.0 becomes 0x3F 0xF0 followed by six zeros.
			long bits = Double.doubleToLongBits(fromBuffer[i]);
			for (int shift = 56; shift >= 0; shift -= 8) {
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
			for (int b = 0; b < 8; b++) {
				// Each byte is masked so its sign extension cannot overwrite the bits already
				// built.
				bits = (bits << 8) | (fromBuffer[fromOffset++] & 0xff);
			}
			toBuffer[i] = (float) Double.longBitsToDouble(bits);
		}
		return toBuffer;
	}

}
