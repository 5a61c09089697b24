package net.pelrovia.catchvoicetrial.audio;

import java.util.Arrays;

class PackedBitsCodec extends SampleCodec
{
	private final SampleCodec inner;
	private final AudioFormat packedFormat;

	PackedBitsCodec(SampleCodec inner, AudioFormat format) {
		// inner is the byte-aligned codec for the container width; format gives the real width.
		this.inner = inner;
		this.packedFormat = format;
	}

	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
		// The inner codec fills whole bytes; the padding bits below the sample are then cleared in
		// the least significant byte, which is the last byte when big endian and the first
		// otherwise.
		inner.encode(fromBuffer, fromOffset, fromLength, toBuffer, toOffset);
		int bytes = (packedFormat.getSampleSizeInBits() + 7) / 8;
		int mask = 0xff << (bytes * 8 - packedFormat.getSampleSizeInBits());
		int low = packedFormat.isBigEndian() ? bytes - 1 : 0;
		for (int i = 0; i < fromLength; i++) {
			toBuffer[toOffset + i * bytes + low] &= mask;
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
		// Works on a copy so the caller's bytes are left as they were.
		int bytes = (packedFormat.getSampleSizeInBits() + 7) / 8;
		int mask = 0xff << (bytes * 8 - packedFormat.getSampleSizeInBits());
		int low = packedFormat.isBigEndian() ? bytes - 1 : 0;
		byte[] copy = Arrays.copyOfRange(fromBuffer, fromOffset, fromOffset + length * bytes);
		for (int i = 0; i < length; i++) {
			copy[i * bytes + low] &= mask;
		}
		return inner.decode(copy, 0, toBuffer, toOffset, length);
	}

}
