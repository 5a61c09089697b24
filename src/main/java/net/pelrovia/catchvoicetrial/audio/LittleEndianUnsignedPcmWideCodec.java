package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

class LittleEndianUnsignedPcmWideCodec extends LittleEndianUnsignedPcm32Codec
{
	private final int extraBytes;

	LittleEndianUnsignedPcmWideCodec(int extraBytes) {
		// Bytes beyond the top four; they carry no precision and are written as zeros.
		this.extraBytes = extraBytes;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		// Low bytes first: each sample is the zero low bytes, then the 32-bit value of the base
		// codec.
		int frame = 4 + extraBytes;
		for (int i = 0; i < fromLength; i++) {
			int at = toOffset + i * frame;
			super.encode(fromBuffer, fromOffset + i, 1, toBuffer, at + extraBytes);
			Arrays.fill(toBuffer, at, at + extraBytes, (byte) 0);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		// Only the top four bytes are read; the low bytes are skipped.
		int frame = 4 + extraBytes;
		for (int i = 0; i < length; i++) {
			super.decode(fromBuffer, fromOffset + i * frame + extraBytes, toBuffer, toOffset + i, 1);
		}
		return toBuffer;
	}

}
