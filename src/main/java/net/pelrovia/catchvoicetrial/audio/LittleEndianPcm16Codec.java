package net.pelrovia.catchvoicetrial.audio;

class LittleEndianPcm16Codec extends SampleCodec
{
	@Override
	public byte[] encode(float[] fromBuffer, int fromOffset, int fromLength, byte[] toBuffer, int toOffset) {
        int size = fromOffset + fromLength;
		for (int i = fromOffset; i < size; i++) {
            // Same scaling as the big-endian codec but low byte first: 0.5 becomes 16383, written
            // as 0xFF 0x3F.
            int ivalue = (int)(fromBuffer[i] * 32767d);
            toBuffer[toOffset++] = (byte) ivalue;
            toBuffer[toOffset++] = (byte) (ivalue >>> 8);
		}
		return toBuffer;
	}

	@Override
	public float[] decode(byte[] fromBuffer, int fromOffset, float[] toBuffer, int toOffset, int length) {
        int size = toOffset + length;
		for (int i = toOffset; i < size; i++) {
	        // The low byte is masked so it stays unsigned, and the shifted high byte carries the
	        // sign. 0x01 0x80 reads back as -32767.
	        short ivalue = (short)((fromBuffer[fromOffset++] & 0xff) | (fromBuffer[fromOffset++] << 8));
            toBuffer[i] = 3.051851e-05F * ivalue;
		}
		return toBuffer;
	}

}
