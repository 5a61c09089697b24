/*
 * Converts samples between floats and unsigned 24-bit integers stored high byte first, with
 * 8388608 as the zero level and 8388607 as the scale. Each sample takes three bytes.
 */
package net.pelrovia.catchvoicetrial.audio;

class BigEndianUnsignedPcm24Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Unsigned, high byte first: 0.0 becomes 0x80 0x00 0x00.
			int ivalue = (int)(fromBuffer[i] * 8388607d) + 8388608;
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
			// All bytes are masked, then the offset is removed.
			int ivalue = (((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)
					| (fromBuffer[fromOffset++] & 0xff)) - 8388608;
			// 0x00 0x00 0x00 reads back as -8388608 / 8388607, just below -1.0.
			toBuffer[i] = ivalue / 8388607f;
		}
		return toBuffer;
	}

}
