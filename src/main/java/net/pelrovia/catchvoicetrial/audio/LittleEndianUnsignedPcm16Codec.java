package net.pelrovia.catchvoicetrial.audio;

class LittleEndianUnsignedPcm16Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Unsigned, low byte first: 0.0 becomes 0x00 0x80, 0.5 becomes 0xFF 0xBF.
			int ivalue = (int)(fromBuffer[i] * 32767d) + 32768;
			toBuffer[toOffset++] = (byte) ivalue;
			toBuffer[toOffset++] = (byte) (ivalue >>> 8);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// Both bytes are masked, then the offset is removed.
			int ivalue = ((fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)) - 32768;
			toBuffer[i] = 3.051851e-05F * ivalue;
		}
		return toBuffer;
	}

}
