/*
 * Checks that SampleCodec.forFormat picks the expected codec for each encoding, width and byte
 * order, and that each picked codec converts floats to bytes and back. Encoding 2 is signed, 3 is
 * unsigned with an offset that puts zero at the midpoint, and 8 is floating point. Widths that are
 * not whole bytes go to a packed codec, and widths past 32 bits go to wide codecs. The tests pin
 * round-trip accuracy, where the most significant byte lands, exact byte layouts for fixed values,
 * and the formats that get no codec.
 */
package net.pelrovia.catchvoicetrial.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SampleCodecTest
{
	/**
	 * Covers the negative end, zero, a quarter and a value just under full scale.
	 */
	private static final float[] VALUES = { -1f, -0.5f, 0f, 0.25f, 0.999f };

	// encoding, bits, big endian, expected class; one row per place in forFormat.
	private static final Object[][] PLACES = {
		{ 2, 8, true, Pcm8Codec.class }, { 2, 16, true, BigEndianPcm16Codec.class },
		{ 2, 24, true, BigEndianPcm24Codec.class }, { 2, 32, true, BigEndianPcm32Codec.class },
		{ 2, 48, true, BigEndianPcmWideCodec.class },
		{ 2, 8, false, Pcm8Codec.class }, { 2, 16, false, LittleEndianPcm16Codec.class },
		{ 2, 24, false, LittleEndianPcm24Codec.class }, { 2, 32, false, LittleEndianPcm32Codec.class },
		{ 2, 40, false, LittleEndianPcmWideCodec.class },
		{ 3, 8, true, UnsignedPcm8Codec.class }, { 3, 16, true, BigEndianUnsignedPcm16Codec.class },
		{ 3, 24, true, BigEndianUnsignedPcm24Codec.class }, { 3, 32, true, BigEndianUnsignedPcm32Codec.class },
		{ 3, 64, true, BigEndianUnsignedPcmWideCodec.class },
		{ 3, 8, false, UnsignedPcm8Codec.class }, { 3, 16, false, LittleEndianUnsignedPcm16Codec.class },
		{ 3, 24, false, LittleEndianUnsignedPcm24Codec.class }, { 3, 32, false, LittleEndianUnsignedPcm32Codec.class },
		{ 3, 48, false, LittleEndianUnsignedPcmWideCodec.class },
		{ 2, 12, true, PackedBitsCodec.class }, { 2, 20, false, PackedBitsCodec.class },
		{ 3, 12, false, PackedBitsCodec.class }, { 3, 4, true, PackedBitsCodec.class },
		{ 8, 32, true, BigEndianFloat32Codec.class }, { 8, 32, false, LittleEndianFloat32Codec.class },
		{ 8, 64, true, BigEndianFloat64Codec.class }, { 8, 64, false, LittleEndianFloat64Codec.class },
	};

	/**
	 * Stereo at 44100 Hz; only encoding, width and byte order vary, and a null codec fails with a
	 * message naming them.
	 */
	private static SampleCodec codec(int encoding, int bits, boolean bigEndian) {
		SampleCodec codec = SampleCodec.forFormat(new AudioFormat(encoding, 44100, bits, 2, bigEndian));
		assertNotNull(encoding + "/" + bits + "/" + bigEndian, codec);
		return codec;
	}

	private static byte[] encode(int encoding, int bits, boolean bigEndian, float value) {
		// (bits + 7) / 8 rounds the width up to whole bytes, e.g. 12 bits to 2 and 4 bits to 1, so
		// the buffer holds exactly one sample.
		return codec(encoding, bits, bigEndian).encode(new float[] { value }, new byte[(bits + 7) / 8]);
	}

	private static byte[] bytes(int... values) {
		byte[] result = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = (byte) values[i];
		}
		return result;
	}

	@Test
	public void everyPlaceRoundTripsWithinItsResolution() {
		for (Object[] place : PLACES) {
			int encoding = (Integer) place[0];
			int bits = (Integer) place[1];
			boolean bigEndian = (Boolean) place[2];
			String name = encoding + "/" + bits + "/" + bigEndian;
			SampleCodec codec = codec(encoding, bits, bigEndian);
			// The exact class is checked so each row pins one branch of forFormat.
			assertEquals(name, place[3], codec.getClass());

			// Offsets on both sides make sure each codec honours them.
			int width = (bits + 7) / 8;
			float[] from = new float[VALUES.length + 2];
			System.arraycopy(VALUES, 0, from, 2, VALUES.length);
			// encode takes source, source offset, count, then destination and its offset; decode
			// takes source and offset, then destination, its offset and count.
			byte[] encoded = codec.encode(from, 2, VALUES.length, new byte[3 + VALUES.length * width], 3);
			float[] decoded = codec.decode(encoded, 3, new float[VALUES.length + 1], 1, VALUES.length);

			// Float rows must be exact, while integer rows allow two steps of the format's
			// resolution, e.g. 2 / 2^15 ≈ 6.1e-5 at 16 bits and 2 / 2^3 = 0.25 at 4 bits. Widths
			// past 32 are capped at 32, which also keeps 1L << 63 from turning negative.
			double tolerance = encoding == 8 ? 0 : 2.0 / (1L << (Math.min(bits, 32) - 1)) + 1e-6;
			for (int i = 0; i < VALUES.length; i++) {
				// Decoded values start at index 1 because decode wrote from offset 1.
				assertEquals(name + " value " + VALUES[i], VALUES[i], decoded[i + 1], tolerance);
			}
		}
	}

	@Test
	public void mostSignificantByteSitsWhereTheByteOrderSays() {
		for (Object[] place : PLACES) {
			int encoding = (Integer) place[0];
			int bits = (Integer) place[1];
			boolean bigEndian = (Boolean) place[2];
			// Float rows are skipped; the expected pattern below comes from integer scaling.
			if (encoding == 8) {
				continue;
			}
			// 0.5 scales to 0x3FFF... signed, or 0xBFFF... with the unsigned offset.
			byte[] encoded = encode(encoding, bits, bigEndian, 0.5f);
			// Below 8 bits the padding is in this byte too, so it is masked off.
			int mask = 0xFF & (0xFF << Math.max(0, 8 - bits));
			// Big-endian puts the top byte first, little-endian last.
			int top = encoded[bigEndian ? 0 : encoded.length - 1] & mask;
			// For unsigned 4-bit the expectation is 0xBF & 0xF0 = 0xB0.
			assertEquals(encoding + "/" + bits + "/" + bigEndian, (encoding == 2 ? 0x3F : 0xBF) & mask, top);
		}
	}

	@Test
	public void anchorsHaveTheKnownByteLayout() {
		// Unsigned zero sits at the midpoint, 0x80; with one byte the order flag changes nothing.
		assertArrayEquals(bytes(0x80), encode(3, 8, false, 0f));
		assertArrayEquals(bytes(0x80), encode(3, 8, true, 0f));
		// 0.5 scales to 0x3FFF; only the byte order differs between this row and the next.
		assertArrayEquals(bytes(0xFF, 0x3F), encode(2, 16, false, 0.5f));
		assertArrayEquals(bytes(0x3F, 0xFF), encode(2, 16, true, 0.5f));
		assertArrayEquals(bytes(0x3F, 0xFF, 0xFF), encode(2, 24, true, 0.5f));
		assertArrayEquals(bytes(0xFF, 0xFF, 0x3F), encode(2, 24, false, 0.5f));
		assertArrayEquals(bytes(0x80, 0x00), encode(3, 16, true, 0f));
		// 1.0 in IEEE 754 single precision is 0x3F800000, written in each byte order.
		assertArrayEquals(bytes(0x3F, 0x80, 0x00, 0x00), encode(8, 32, true, 1f));
		assertArrayEquals(bytes(0x00, 0x00, 0x80, 0x3F), encode(8, 32, false, 1f));
		// Double-precision 1.0 is 0x3FF0000000000000.
		assertArrayEquals(bytes(0x3F, 0xF0, 0, 0, 0, 0, 0, 0), encode(8, 64, true, 1f));
		// A 48-bit sample holds 0x3FFFFFFF in its top four bytes and zeros below, in line with the
		// 32-bit cap on the round-trip tolerance.
		assertArrayEquals(bytes(0x3F, 0xFF, 0xFF, 0xFF, 0, 0), encode(2, 48, true, 0.5f));
		assertArrayEquals(bytes(0, 0, 0xFF, 0xFF, 0xFF, 0x3F), encode(2, 48, false, 0.5f));
	}

	@Test
	public void packedWidthsClearTheLowBits() {
		// 12 bits in 16: 0.5 gives 0x3FFF, whose low four bits are cleared.
		assertArrayEquals(bytes(0x3F, 0xF0), encode(2, 12, true, 0.5f));
		// 0x3FF0 little-endian puts the low byte 0xF0 first.
		assertArrayEquals(bytes(0xF0, 0x3F), encode(2, 12, false, 0.5f));
		// The unsigned offset adds 0x8000, so 0x3FF0 becomes 0xBFF0.
		assertArrayEquals(bytes(0xF0, 0xBF), encode(3, 12, false, 0.5f));
		// 20 bits in three bytes give 0x3FFFF0, again with the low four bits cleared.
		assertArrayEquals(bytes(0xF0, 0xFF, 0x3F), encode(2, 20, false, 0.5f));

		// Decoding ignores set padding bits and leaves the caller's bytes alone.
		byte[] noisy = bytes(0x3F, 0xFF);
		// The low four bits of 0x3FFF are padding, so it decodes as 0x3FF0.
		float[] decoded = codec(2, 12, true).decode(noisy, new float[1]);
		assertEquals(0x3FF0 / 32767f, decoded[0], 1e-6);
		assertArrayEquals(bytes(0x3F, 0xFF), noisy);
	}

	@Test
	public void unsupportedFormatsGiveNull() {
		// Floats come only in 32 or 64 bits.
		assertNull(SampleCodec.forFormat(new AudioFormat(8, 44100, 24, 2, true)));
		assertNull(SampleCodec.forFormat(new AudioFormat(8, 44100, 16, 1, false)));
		// Encoding 5 is none of 2, 3 or 8, so there is no codec.
		assertNull(SampleCodec.forFormat(new AudioFormat(5, 44100, 16, 2, true)));
		// No channels means a frame size of zero.
		assertNull(SampleCodec.forFormat(new AudioFormat(2, 44100, 16, 0, true)));
	}
}
