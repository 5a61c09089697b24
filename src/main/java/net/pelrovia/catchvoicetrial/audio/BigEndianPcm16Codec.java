/*
 * Converts between float samples and 16-bit two's-complement values stored high byte first, using
 * two bytes per sample.
 */
package net.pelrovia.catchvoicetrial.audio;

class BigEndianPcm16Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
        int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
            // Inputs are expected to lie within -1 to 1. For example, 0.5 becomes 16383 and is
            // written as 0x3F then 0xFF. Only the low 16 bits of the value are kept.
            int ivalue = (int)(fromBuffer[i] * 32767d);
            toBuffer[toOffset++] = (byte) (ivalue >>> 8);
            toBuffer[toOffset++] = (byte) ivalue;
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
        int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
	        // The low byte is masked so its sign does not spread, and the short cast restores the
	        // overall sign, so 0xFF 0xFE reads as -2.
	        short ivalue = (short)(((fromBuffer[fromOffset++] << 8) | fromBuffer[fromOffset++] & 0xff));
            toBuffer[i] = 3.051851e-05F * ivalue;
		}
		return toBuffer;
	}

}
