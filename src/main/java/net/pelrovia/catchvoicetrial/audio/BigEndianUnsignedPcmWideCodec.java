package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

class BigEndianUnsignedPcmWideCodec extends BigEndianUnsignedPcm32Codec
{
	private final int extraBytes;

	BigEndianUnsignedPcmWideCodec(int extraBytes) {
		// Bytes beyond the top four; they carry no precision and are written as zeros.
		this.extraBytes = extraBytes;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		// High bytes first: each sample is the 32-bit value of the base codec, then the zero
		// low bytes.
		int frame = 4 + extraBytes;
		for (int i = 0; i < fromLength; i++) {
			int at = toOffset + i * frame;
			super.encode(fromBuffer, fromOffset + i, 1, toBuffer, at);
			Arrays.fill(toBuffer, at + 4, at + 4 + extraBytes, (byte) 0);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		// Only the top four bytes are read; the low bytes are skipped.
		int frame = 4 + extraBytes;
		for (int i = 0; i < length; i++) {
			super.decode(fromBuffer, fromOffset + i * frame, toBuffer, toOffset + i, 1);
		}
		return toBuffer;
	}

}
