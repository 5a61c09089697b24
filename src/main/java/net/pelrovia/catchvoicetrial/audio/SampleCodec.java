/*
 * Chooses a codec that converts float samples to and from the byte layout of a format, and
 * declares the encode and decode pair that every codec implements. forFormat first checks that the
 * frame size equals whole bytes per sample times channels. It then branches on encoding, byte
 * order and sample size. If the size is not a whole number of bytes, the chosen codec is wrapped
 * in PackedBitsCodec. The two-argument encode and decode work on whole arrays starting from index
 * zero.
 */
package net.pelrovia.catchvoicetrial.audio;

public abstract class SampleCodec
{
    /**
     * Returns null in three cases: the frame size check fails, the encoding is not 2, 3 or 8, or
     * encoding 8 has a size other than 32 or 64.
     */
    public static SampleCodec forFormat(AudioFormat format)
    {
        SampleCodec codec = null;

        // If the size of a frame is equal to (the size of our sample INT) * (the number of channels), but isn't 0...
        // (the size of each sample expressed in bits + the number of bits on an octet -1) / the size of an octet...
        // * the number of channels otherwise...
        if(format.getFrameSize() != 0 && format.getFrameSize() ==
                (format.getSampleSizeInBits() +7) / 8 * format.getChannels())
        {
            // Within encoding 2, sizes up to 8 bits use Pcm8Codec in both byte orders. Larger
            // sizes pick a codec by byte order and by size band.
            if (format.getEncoding() == 2)
            {
                if (format.isBigEndian())
                {
                    if (format.getSampleSizeInBits() <= 8)
                    {
                        codec = new Pcm8Codec();
                    }
                    else if (format.getSampleSizeInBits() > 8 &&
                            format.getSampleSizeInBits() <= 16)
                    {
                        codec = new BigEndianPcm16Codec();
                    }
                    else if (format.getSampleSizeInBits() > 16 &&
                            format.getSampleSizeInBits() <= 24)
                    {
                        codec = new BigEndianPcm24Codec();
                    }
                    else if (format.getSampleSizeInBits() > 24 &&
                            format.getSampleSizeInBits() <= 32)
                    {
                        codec = new BigEndianPcm32Codec();
                    }
                    else if (format.getSampleSizeInBits() > 32)
                    {
                        // For sizes over 32 bits, the constructor is given the number of bytes
                        // beyond four, so 48 bits gives (48+7)/8 - 4 = 2.
                        codec = new BigEndianPcmWideCodec((format.getSampleSizeInBits() + 7) / 8 - 4);
                    }
                    else
                    {
                        codec = null;
                    }
                }
                else
                {
                	//Little endian
                	if (format.getSampleSizeInBits() <= 8)
                    {
                        codec = new Pcm8Codec();
                    }
                    else if (format.getSampleSizeInBits() > 8 &&
                            format.getSampleSizeInBits() <= 16)
                    {
                        codec = new LittleEndianPcm16Codec();
                    }
                    else if (format.getSampleSizeInBits() > 16 &&
                            format.getSampleSizeInBits() <= 24)
                    {
                        codec = new LittleEndianPcm24Codec();
                    }
                    else if (format.getSampleSizeInBits() > 24 &&
                            format.getSampleSizeInBits() <= 32)
                    {
                        codec = new LittleEndianPcm32Codec();
                    }
                    else if (format.getSampleSizeInBits() > 32)
                    {
                        codec = new LittleEndianPcmWideCodec((format.getSampleSizeInBits() + 7) / 8 - 4);
                    }
                    else
                    {
                        codec = null;
                    }
                }
            }
            else if (format.getEncoding() == 3)
            {
                // Encoding 3 follows the same size bands and byte-order split, using the Unsigned
                // codec classes.
                if (format.isBigEndian())
                {
                    if (format.getSampleSizeInBits() <= 8)
                    {
                        codec = new UnsignedPcm8Codec();
                    }
                    else if (format.getSampleSizeInBits() > 8 &&
                            format.getSampleSizeInBits() <= 16)
                    {
                        codec = new BigEndianUnsignedPcm16Codec();
                    }
                    else if (format.getSampleSizeInBits() > 16 &&
                            format.getSampleSizeInBits() <= 24)
                    {
                        codec = new BigEndianUnsignedPcm24Codec();
                    }
                    else if (format.getSampleSizeInBits() > 24 &&
                            format.getSampleSizeInBits() <= 32)
                    {
                        codec = new BigEndianUnsignedPcm32Codec();
                    }
                    else if (format.getSampleSizeInBits() > 32)
                    {
                        codec = new BigEndianUnsignedPcmWideCodec((format.getSampleSizeInBits() + 7) / 8 - 4);
                    }
                    else
                    {
                        codec = null;
                    }
                }
                else
                {
                	//Little endian
                	if (format.getSampleSizeInBits() <= 8)
                    {
                        codec = new UnsignedPcm8Codec();
                    }
                    else if (format.getSampleSizeInBits() > 8 &&
                            format.getSampleSizeInBits() <= 16)
                    {
                        codec = new LittleEndianUnsignedPcm16Codec();
                    }
                    else if (format.getSampleSizeInBits() > 16 &&
                            format.getSampleSizeInBits() <= 24)
                    {
                        codec = new LittleEndianUnsignedPcm24Codec();
                    }
                    else if (format.getSampleSizeInBits() > 24 &&
                            format.getSampleSizeInBits() <= 32)
                    {
                        codec = new LittleEndianUnsignedPcm32Codec();
                    }
                    else if (format.getSampleSizeInBits() > 32)
                    {
                        codec = new LittleEndianUnsignedPcmWideCodec((format.getSampleSizeInBits() + 7) / 8 - 4);
                    }
                    else
                    {
                        codec = null;
                    }
                }
            }
            else if(format.getEncoding() == 8)
            {
                // Encoding 8 accepts only 32 or 64 bits and chooses by byte order alone. The
                // packing step below never applies to it.
                if(format.getSampleSizeInBits() == 32)
                {
                    if (format.isBigEndian())
                    {
                        codec =  new BigEndianFloat32Codec();
                    }
                    else
                    {
                        codec =  new LittleEndianFloat32Codec();
                    }
                }
                else if(format.getSampleSizeInBits() == 64)
                {
                    if (format.isBigEndian())
                    {
                        codec =  new BigEndianFloat64Codec();
                    }
                    else
                    {
                        codec =  new LittleEndianFloat64Codec();
                    }
                }
                else
                {
                    codec =  null;
                }
            }
            else
            {
                codec =  null;
            }

            // Need to pack bits ?
            if ((format.getEncoding() == 2 ||
                 format.getEncoding() == 3)
                 && format.getSampleSizeInBits() % 8 != 0)
            {
                codec = new PackedBitsCodec(codec, format);
            }

            if (codec != null)
            {
                // The format is set on the codec that is returned, which is the wrapper whenever
                // packing applies.
                codec.format = format;
            }
        }

        return codec;
    }

    /**
     * Assigned only by forFormat, so a codec built directly leaves this field null.
     */
    private AudioFormat format;

    /**
     * The 16-bit codecs write two bytes per sample starting at toOffset and return toBuffer. The
     * caller must size toBuffer, as AudioBuffer.getBytes does.
     */
    public abstract byte[] encode(float[] fromBuffer,
                                  int fromOffset,
                                  int fromLength,
                                  byte[] toBuffer,
                                  int toOffset);

    public byte[] encode(float[] fromBuffer,
                                  byte[] toBuffer)
    {
    	// Encodes every sample in fromBuffer, writing from byte 0 of toBuffer.
    	return encode(fromBuffer, 0, fromBuffer.length, toBuffer, 0);
    }

    /**
     * length counts samples, while fromOffset counts bytes.
     */
    public abstract float[] decode(byte[] fromBuffer,
                                   int fromOffset,
                                   float[] toBuffer,
                                   int toOffset,
                                   int length);

    public float[] decode(byte[] fromBuffer,
    		float[] toBuffer)
    {
    	// The sample count comes from toBuffer, so fromBuffer must hold at least that many
    	// samples' worth of bytes.
    	return decode(fromBuffer, 0, toBuffer, 0, toBuffer.length);
    }

}
