package net.pelrovia.catchvoicetrial.audio;

class BytePcmWideSignedCodec extends SampleCodec
{
	private final int extraBytes;

	BytePcmWideSignedCodec(int extraBytes) {
		// Bytes beyond the top four; they carry no precision and are written as zeros.
		this.extraBytes = extraBytes;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Unsigned despite the name, high byte first: the offset 32-bit value fills the top
			// four bytes, the rest are zeros.
			long lvalue = (long)(fromBuffer[i] * 2147483647d) + 2147483648L;
			toBuffer[toOffset++] = (byte) (lvalue >>> 24);
			toBuffer[toOffset++] = (byte) (lvalue >>> 16);
			toBuffer[toOffset++] = (byte) (lvalue >>> 8);
			toBuffer[toOffset++] = (byte) lvalue;
			for (int b = 0; b < extraBytes; b++) {
				toBuffer[toOffset++] = 0;
			}
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
			// Only the top four bytes are read; the low bytes are skipped.
			long lvalue = ((long)(fromBuffer[fromOffset++] & 0xff) << 24)
					| ((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((fromBuffer[fromOffset++] & 0xff) << 8) | (fromBuffer[fromOffset++] & 0xff);
			fromOffset += extraBytes;
			toBuffer[i] = (float)((lvalue - 2147483648L) / 2147483647d);
		}
		return toBuffer;
	}

}
