/*
 * Builds audio formats in three ways: a fixed default, one probed from the device recorder, and
 * one read from a WAV or MP3 file chosen by its extension. WAV formats come from fixed offsets of
 * a 44 byte header, once its chunk tags have been checked. MP3 formats come from decoding the
 * first frame, with a data length estimated from the track duration. Formats built from files or
 * recording are tagged with a source type: 1 for WAV, 2 for MP3 and 3 for recording.
 */
package net.pelrovia.catchvoicetrial.audio;

import android.media.AudioRecord;
import android.media.MediaPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.DecoderException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import net.pelrovia.catchvoicetrial.MediaUtils;

public class AudioFormats
{

	public static AudioFormat defaultFormat() {
		return new AudioFormat(2, 44100, 16, 1, false);
	}

	public static AudioFormat detectFormat(File inputFile) throws IOException, WaveFormatException {
        // The extension match ignores case using a fixed locale. Any name not ending in .wav or
        // .mp3 returns null.
        String lowerName = inputFile.getName().toLowerCase(Locale.ENGLISH);
        AudioFormat format = null;
        if (lowerName.endsWith(".wav"))
        {
        	format = readWavFormat(inputFile);
        }
        else if (lowerName.endsWith(".mp3"))
        {
            format = readMp3Format(inputFile);
        }
		return format;
	}

    /**
     * Needs at least 40 bytes. The data tag must sit at byte 36, right after a 16 byte fmt chunk,
     * so a header with a longer fmt chunk or an extra chunk before the data is rejected.
     */
    private static boolean isWavHeader(byte[] buffer) {
        return (buffer[0] == (byte)'R' &&
                buffer[1] == (byte)'I' &&
                buffer[2] == (byte)'F' &&
                buffer[3] == (byte)'F') &&
               (buffer[8] == (byte)'W' &&
                buffer[9] == (byte)'A' &&
                buffer[10] == (byte)'V' &&
                buffer[11] == (byte)'E') &&
               (buffer[12] == (byte)'f' &&
                buffer[13] == (byte)'m' &&
                buffer[14] == (byte)'t' &&
                buffer[15] == (byte)' ') &&
               (buffer[36] == (byte)'d' &&
                buffer[37] == (byte)'a' &&
                buffer[38] == (byte)'t' &&
                buffer[39] == (byte)'a');
    }

    public static AudioFormat recordingFormat() {
		AudioFormat format = null;
		
		// Only mono is tried, and rates are tried in ascending order. The first and lowest rate
		// whose minimum buffer size is positive wins, because getMinBufferSize reports errors as
		// negative values.
		for (int channels : new int[] {1}) {
			for (int sampleRate: new int[] {8000, 11025, 16000, 22050, 44100}) {
				int count = AudioRecord.getMinBufferSize(sampleRate, channels, android.media.AudioFormat.ENCODING_PCM_16BIT);
				if (count > 0) {
					format = new AudioFormat(2, sampleRate, 16, channels, false);
					break;
				}
			}
			if (format != null) break;
		}
		// If no rate passes, the default format is used, but it is still tagged with source type
		// 3.
		if (format == null) format = defaultFormat();
		
		
		format.setSourceType(3);
		return format;
	}

    public static AudioFormat readMp3Format(File inputFile) throws IOException {
        InputStream inStream = new BufferedInputStream(new FileInputStream(inputFile));
        Bitstream inStreamBits = new Bitstream(inStream);
        Decoder decoder = new Decoder();
        AudioFormat format = null;

        if(inStreamBits != null)
        {
            try{
                // readFrame returns null when no frame can be read, which leaves the format null.
                Header frameHeader = inStreamBits.readFrame();
                if (frameHeader != null) {
                	SampleBuffer buffer = (SampleBuffer)decoder.decodeFrame(frameHeader, inStreamBits);
                	if (buffer != null) {
                		format = new AudioFormat(2, buffer.getSampleFrequency(), 16, buffer.getChannelCount(), false);
                		format.setSourceType(2);
                	}
                }
                inStreamBits.closeFrame();
                
                if (format != null) {
                	int duration = -1;
                    Mp3Info info = null;
					// A failure in Mp3Info is ignored so that the MediaPlayer fallback can still
					// supply a duration.
					try { info = new Mp3Info(inputFile.getAbsolutePath()); } catch (IOException ignore) {}
					if (info != null) {
						duration = info.getDuration();
						info.close();
					}
					if (duration <= 0) {
						// Errors from MediaPlayer propagate to the caller, but release always
						// runs.
						MediaPlayer player = new MediaPlayer();
						try {
							player.setDataSource(inputFile.getAbsolutePath());
							player.prepare();
							duration = player.getDuration();
							player.reset();
						} finally {
							player.release();
						}
					}
					if (duration > 0) {
						// Duration is in milliseconds. 2000 ms at 44100 Hz with frame size 4 gives
						// 352800 bytes. Without a positive duration, the data length is left
						// unset.
						format.setDataLength((long)(duration * format.getSampleRate() * format.getFrameSize() / 1000));
					}
                }
            }
            catch(BitstreamException e) {
                throw new IOException(e);
            } catch(DecoderException e) {
                throw new IOException(e);
            } finally {
                try {
                    // This close runs on success and on every error path, and a failure while
                    // closing is ignored.
                    inStreamBits.close();
                }
                catch(BitstreamException e) {}
            }
        }
        return format;
	}
    
    public static AudioFormat readWavFormat(File inputFile) throws IOException, WaveFormatException {
        InputStream inStream = new BufferedInputStream(new FileInputStream(inputFile));
        int read;
        byte[] headerBuffer = new byte[44]; //PCM header
        
        try {
            read = inStream.read(headerBuffer,0,headerBuffer.length);
        } finally {
            inStream.close();
        }
        
        AudioFormat format;
        
        // A short read of fewer than 44 bytes is rejected here as a bad header.
        if (read != headerBuffer.length || !isWavHeader(headerBuffer)) {
            throw new WaveFormatException("Wave Header information is not correct.");
        }

        // These are little-endian fields at fixed header offsets: channels at 22, sample rate at
        // 24, bits per sample at 34 and data length at 40.
        int numChannels = MediaUtils.readUInt16LE(headerBuffer, 22);
        float sampleRate = MediaUtils.readUInt32LE(headerBuffer, 24);
        int bitsPerSample = MediaUtils.readUInt16LE(headerBuffer, 34);
        long dataLength = MediaUtils.readUInt32LE(headerBuffer, 40);

        // 16-bit data gets encoding 2 and 8-bit data gets encoding 3. Any other size, such as 24,
        // throws with the bit count in the message.
        if (bitsPerSample == 16)
        {
			format = new AudioFormat(2, sampleRate, bitsPerSample, numChannels, false);
        }
        else if (bitsPerSample == 8)
        {
        	format = new AudioFormat(3, sampleRate, bitsPerSample, numChannels, false);
        }
        else
        {
            throw new WaveFormatException("Sample size in bits = "+bitsPerSample);
        }
        format.setSourceType(1);
        format.setDataLength(dataLength);

        return format;
    }

}
