package net.pelrovia.catchvoicetrial.audio;

class IntPcmWideUnsignedCodec extends SampleCodec
{
	private final int extraBytes;

	IntPcmWideUnsignedCodec(int extraBytes) {
		// Bytes beyond the top four; they carry no precision and are written as zeros.
		this.extraBytes = extraBytes;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
			// Signed despite the name, low byte first: zeros, then the 32-bit value in the top four
			// bytes.
			long lvalue = (long)(fromBuffer[i] * 2147483647d);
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
			// The low bytes are skipped and the last byte carries the sign.
			fromOffset += extraBytes;
			int ivalue = (fromBuffer[fromOffset++] & 0xff)
					| ((fromBuffer[fromOffset++] & 0xff) << 8)
					| ((fromBuffer[fromOffset++] & 0xff) << 16) | (fromBuffer[fromOffset++] << 24);
			toBuffer[i] = (float)(ivalue / 2147483647d);
		}
		return toBuffer;
	}

}
