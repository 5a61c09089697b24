package net.pelrovia.catchvoicetrial.audio;

class BytePcmWideUnsignedCodec extends SampleCodec
{
	private final int extraBytes;

	BytePcmWideUnsignedCodec(int extraBytes) {
		// Bytes beyond the top four; they carry no precision and are written as zeros.
		this.extraBytes = extraBytes;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Unsigned, low byte first: zeros, then the offset 32-bit value in the top four bytes.
			long lvalue = (long)(fromBuffer[i] * 2147483647d) + 2147483648L;
			for (int b = 0; b < extraBytes; b++) {
				toBuffer[toOffset++] = 0;
			}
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
			// The low bytes are skipped, then the top four are read into a long and the offset
			// removed.
			fromOffset += extraBytes;
			long lvalue = (fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)
					| ((fromBuffer[fromOffset++] & 0xff) << 16)
					| ((long)(fromBuffer[fromOffset++] & 0xff) << 24);
			toBuffer[i] = (float)((lvalue - 2147483648L) / 2147483647d);
		}
		return toBuffer;
	}

}
