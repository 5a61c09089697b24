/*
 * Works as a sink stage. process appends each buffer's encoded bytes, writeSilence appends
 * zero-filled seconds, and finish builds the header from the temporary file's size. The header
 * must state the data length, so all data is gathered first and framed only afterwards. Once
 * finish has set the stream to null, every writing method does nothing.
 */
package net.pelrovia.catchvoicetrial.audio;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes raw audio to a temporary file and, on finish, copies it behind a 44 byte WAV header into the output file.
 */
public final class WavFileWriter
        implements AudioStage
{


    private File outputFile;
    private final AudioFormat format;
    private OutputStream out;
    private File tempFile;

    public WavFileWriter(AudioFormat format, File outputFile)
            throws FileNotFoundException
    {
        this.format = format;
        this.outputFile = outputFile;
        // For a.wav, the temporary file is a.wav.tmp in the same directory.
        this.tempFile = new File(outputFile.getParentFile(), outputFile.getName() + ".tmp");
        // Opening the stream here means an unwritable location fails at construction with
        // FileNotFoundException.
        this.out = new BufferedOutputStream(new FileOutputStream(this.tempFile));
    }

    private void writeHeader(AudioFormat format, File inputfile, OutputStream out)
            throws IOException {
        byte[] header = new byte[44];

        // The data size is the temporary file's length, so out must already be closed for its
        // buffered bytes to be counted.
        int fLength = (int)inputfile.length();
        // The RIFF size counts everything after its own first 8 bytes, so 88200 data bytes give
        // 88236.
        int chunkSize = header.length + (fLength) - 8;
        int numChannels = format.getChannels();
        int sampleRate = (int)format.getSampleRate();
        // For 44100 Hz mono 16-bit audio, this gives 88200 bytes per second and a block align of
        // 2.
        int bytesPerSecond = sampleRate * numChannels * format.getSampleSizeInBits() / 8;
        short blockAlign = (short)(format.getSampleSizeInBits() * numChannels / 8);
        short bitsPerSample = (short)format.getSampleSizeInBits();
        byte EMPTY = 0;
        byte PCM_FORMAT = 1;

        byte[] RIFF_ID     = { 'R', 'I', 'F', 'F' };
        byte[] WAVE_ID     = { 'W', 'A', 'V', 'E' };
        byte[] FMT_ID      = { 'f', 'm', 't', ' ' };
        byte[] DATA_ID     = { 'd', 'a', 't', 'a' };

        header[0]  = RIFF_ID[0];
        header[1]  = RIFF_ID[1];
        header[2]  = RIFF_ID[2];
        header[3]  = RIFF_ID[3];
        header[4]  = (byte)(chunkSize&0xff);
        header[5]  = (byte)((chunkSize>>8)&0xff);
        header[6]  = (byte)((chunkSize>>16)&0xff);
        header[7]  = (byte)((chunkSize>>24)&0xff);
        header[8]  = WAVE_ID[0];
        header[9]  = WAVE_ID[1];
        header[10] = WAVE_ID[2];
        header[11] = WAVE_ID[3];

        header[12] = FMT_ID[0];
        header[13] = FMT_ID[1];
        header[14] = FMT_ID[2];
        header[15] = FMT_ID[3];
        // The fmt chunk is always 16 bytes with format tag 1, and every multi-byte field is
        // written little-endian, one byte at a time.
        header[16] = 16;
        header[17] = EMPTY;
        header[18] = EMPTY;
        header[19] = EMPTY;
        header[20] = PCM_FORMAT;
        header[21] = EMPTY;
        header[22] = (byte)numChannels;
        header[23] = EMPTY;
        header[24] = (byte)(sampleRate&0x000000ff);
        header[25] = (byte)((sampleRate>>8)&0x000000ff);
        header[26] = (byte)((sampleRate>>16)&0x000000ff);
        header[27] = (byte)((sampleRate>>24)&0x000000ff);
        header[28] = (byte)(bytesPerSecond&0x000000ff);
        header[29] = (byte)((bytesPerSecond>>8)&0x000000ff);
        header[30] = (byte)((bytesPerSecond>>16)&0x000000ff);
        header[31] = (byte)((bytesPerSecond>>24)&0x000000ff);
        header[32] = (byte)(blockAlign&0xff);
        header[33] = (byte)((blockAlign>>8)&0xff);
        header[34] = (byte)(bitsPerSample&0x00ff);
        header[35] = (byte)((bitsPerSample>>8)&0x00ff);

        header[36] = DATA_ID[0];
        header[37] = DATA_ID[1];
        header[38] = DATA_ID[2];
        header[39] = DATA_ID[3];
        header[40] = (byte)(fLength&0x000000ff);
        header[41] = (byte)((fLength>>8)&0x000000ff);
        header[42] = (byte)((fLength>>16)&0x000000ff);
        header[43] = (byte)((fLength>>24)&0x000000ff);

        out.write(header, 0, header.length);

    }

    /**
     * Closes the temp stream, writes the header and then the temp contents to the output, and
     * deletes the temp file. A second call returns at once because out is already null. After
     * finishing, process, writeSilence and flush do nothing. IO errors are swallowed after both
     * files are closed, and in that case the temp file remains.
     */
    @Override
    public void finish()
    {
        try
        {
            // Closing flushes the buffered stream, so the length read by writeHeader includes
            // every byte written.
            if (out != null) {
                out.close();
                out = null;
            } else {
            	return;
            }
            
            InputStream in= new BufferedInputStream(new FileInputStream(tempFile));
            OutputStream output= new BufferedOutputStream(new FileOutputStream(outputFile));
            try {
                writeHeader(format, tempFile, output);

                // The header goes first, and then the raw data is copied in 4096 byte blocks.
                byte[] data = new byte[4096];
                int count= -1;
                while((count= in.read(data)) != -1) {
                	output.write(data, 0, count);
                }
            } finally {
				output.close();
				in.close();
            }
			tempFile.delete();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * clear leaves the temporary file untouched, so data keeps appending across clears.
     */
    @Override
	public void clear(boolean fullClear) {
	}

	public void writeSilence(int duration) {
		if (out != null) {
        	// Each block is one second of zeros, sized as sample rate times frame size: 88200
        	// bytes at 44100 Hz with 2-byte frames. duration counts these seconds.
        	byte[] silence = new byte[(int)(format.getSampleRate() * format.getFrameSize())];
			for (int i = 0; i < duration; i++) {
				try {
					// A failed write is ignored block by block, so silence can end up partly
					// written with no error reported.
					out.write(silence);
				} catch (IOException ignore) {}
			}
			try {
				out.flush();
			} catch (IOException ignore) {}
		}
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		if (out != null) {
			// The buffer offset is multiplied by the frame size to skip that many frames' bytes,
			// so offset 100 with frame size 2 skips 200 bytes.
			int offset = buffer.getOffset() * format.getFrameSize();
	        // getBytes re-encodes from the samples only when the buffer is dirty.
	        byte[] data = buffer.getBytes();
	        int size = data.length - offset;
	        // A write failure returns false. After finish, process returns true without writing
	        // anything.
	        try { out.write(data, offset, size); } catch(IOException e) { return false; }
        }
    	return true;
	}

	public void flush() {
		if (out != null) {
			try { out.flush(); } catch(IOException e) {}
		}
	}
}
