package net.pelrovia.catchvoicetrial.audio;

import android.media.AudioRecord;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import net.pelrovia.catchvoicetrial.AppConfig;
import net.pelrovia.catchvoicetrial.ProgressListener;

/**
 * The audio dispatcher. capture() reads windows of samples from a recording or a file, decodes
 * them with the format's codec and passes each through the attached stages in order, while
 * writing is on.
 */
public class AudioDispatcher {

	private final AudioFormat format;
	private final SampleCodec codec;
	private final AudioBuffer buffer;
	private final List<AudioStage> stages = new ArrayList<AudioStage>();
	private AudioRecord record = null;
	private InputStream input = null;
	/**
	 * Bytes left in the source; a WAV file stops at the end of its data chunk.
	 */
	private long remaining = Long.MAX_VALUE;
	private ProgressListener progress = null;
	private double total = 0;
	private volatile boolean active = true;
	private volatile boolean released = false;
	private boolean capturing = false;
	private boolean finished = false;
	/**
	 * Window length and the samples each window shares with the one before, both in samples.
	 */
	private volatile int windowSize;
	private volatile int overlap = 0;
	private float[] previous = null;
	/**
	 * Bytes of audio passed to the stages so far, a skipped start included.
	 */
	private volatile long position = 0;

	private AudioDispatcher(AudioFormat format) throws WaveFormatException {
		this.format = format;
		this.codec = SampleCodec.forFormat(format);
		if (codec == null) {
			throw new WaveFormatException("No codec for " + format.getSampleSizeInBits() + " bits, encoding " + format.getEncoding());
		}
		// A tenth of a second per window until a stage asks for another size
		windowSize = Math.max(1, (int) (format.getSampleRate() / 10)) * format.getChannels();
		buffer = new AudioBuffer(format, windowSize);
	}

	/**
	 * Opens an AudioRecord on the given MediaRecorder.AudioSource in the given format. Elapsed
	 * seconds go to the config's record listener while writing.
	 */
	public static AudioDispatcher create(int source, AudioFormat format, AppConfig config) throws IOException, WaveFormatException {
		AudioDispatcher dispatcher = new AudioDispatcher(format);
		int rate = (int) format.getSampleRate();
		int channelConfig = format.getChannels() == 2 ? android.media.AudioFormat.CHANNEL_IN_STEREO : android.media.AudioFormat.CHANNEL_IN_MONO;
		int encoding = format.getSampleSizeInBits() == 8 ? android.media.AudioFormat.ENCODING_PCM_8BIT : android.media.AudioFormat.ENCODING_PCM_16BIT;
		int size = Math.max(AudioRecord.getMinBufferSize(rate, channelConfig, encoding), dispatcher.windowBytes(dispatcher.windowSize) * 2);
		dispatcher.record = new AudioRecord(source, rate, channelConfig, encoding, size);
		if (dispatcher.record.getState() != AudioRecord.STATE_INITIALIZED) {
			dispatcher.record.release();
			throw new IOException("AudioRecord is not initialized");
		}
		dispatcher.progress = config.getRecordListener();
		return dispatcher;
	}

	/**
	 * Reads a file in the format AudioFormats.detectFormat gave for it: the data after the 44-byte
	 * header of a WAV file, or the samples JLayer decodes from an MP3 file.
	 */
	public static AudioDispatcher open(File file, AudioFormat format) throws IOException, WaveFormatException {
		AudioDispatcher dispatcher = new AudioDispatcher(format);
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		if (format.getSourceType() == 2) {
			in = new Mp3Stream(in);
		} else {
			dispatcher.remaining = format.getDataLength() >= 0 ? format.getDataLength() : Long.MAX_VALUE;
			if (in.skip(44) != 44) {
				in.close();
				throw new WaveFormatException("No data after the header");
			}
		}
		dispatcher.input = in;
		return dispatcher;
	}

	private int windowBytes(int samples) {
		return samples * (format.getFrameSize() / format.getChannels());
	}

	public void attach(AudioStage stage) {
		stages.add(stage);
	}

	/**
	 * Progress goes to the listener after each window, as elapsed seconds against total.
	 */
	public void setProgressListener(ProgressListener listener, double total) {
		this.progress = listener;
		this.total = total;
	}

	/**
	 * Skips the given seconds of a file, whole frames only; they count as elapsed.
	 */
	public void skip(double seconds) throws IOException {
		long bytes = (long) (seconds * format.getSampleRate()) * format.getFrameSize();
		bytes = Math.min(bytes, remaining);
		long skipped = 0;
		while (skipped < bytes) {
			long n = input.skip(bytes - skipped);
			if (n <= 0) break;
			skipped += n;
		}
		remaining -= skipped;
		position += skipped;
	}

	/**
	 * TimeStretcher's call: from the next window on, windows are windowSize samples and each
	 * shares overlap samples with the one before.
	 */
	public void onWindowChanged(int windowSize, int overlap) {
		this.windowSize = windowSize;
		this.overlap = overlap;
	}

	/**
	 * Fills as much of the array as the source gives; -1 at its end.
	 */
	private int readSource(byte[] bytes) throws IOException {
		int count = 0;
		while (count < bytes.length) {
			int n;
			if (record != null) {
				n = record.read(bytes, count, bytes.length - count);
			} else {
				n = remaining <= 0 ? -1 : input.read(bytes, count, (int) Math.min(bytes.length - count, remaining));
				if (n > 0) remaining -= n;
			}
			if (n <= 0) break;
			count += n;
		}
		return count == 0 ? -1 : count;
	}

	/**
	 * Runs until release(), or for a file until its end; true when the source ran out. The
	 * stages are finished before it returns.
	 */
	public boolean capture() {
		synchronized (this) {
			if (released) return false;
			capturing = true;
		}
		boolean ended = false;
		try {
			if (record != null) record.startRecording();
			while (!released) {
				int size = windowSize;
				int shared = Math.min(overlap, size);
				byte[] bytes = new byte[windowBytes(size - shared)];
				int read = readSource(bytes);
				if (read < 0) {
					ended = true;
					break;
				}
				dispatch(bytes, read, size, shared);
			}
		} catch (IOException e) {
			ended = true;
		} finally {
			synchronized (this) {
				finishStages();
				capturing = false;
				notifyAll();
			}
		}
		return ended;
	}

	/**
	 * Decodes one window behind the samples it shares with the previous one and passes it
	 * through the stages. Overlapping windows are always whole, so the last one is padded with
	 * silence.
	 */
	private synchronized void dispatch(byte[] bytes, int read, int size, int shared) {
		if (!active || released) {
			previous = null;
			return;
		}
		int count = read / (format.getFrameSize() / format.getChannels());
		float[] samples = new float[shared > 0 ? size : count];
		if (shared > 0 && previous != null) {
			int from = Math.max(0, previous.length - shared);
			int length = previous.length - from;
			System.arraycopy(previous, from, samples, shared - length, length);
		}
		codec.decode(bytes, 0, samples, shared, count);
		previous = samples.clone();
		buffer.setSamples(samples);
		buffer.setOffset(shared);
		buffer.setPosition(position);
		buffer.setDirty(true);
		position += read;
		for (AudioStage stage : stages) {
			if (!stage.process(buffer)) break;
		}
		if (progress != null) progress.onProgress(getElapsed(), total);
	}

	private void finishStages() {
		if (finished) return;
		finished = true;
		for (AudioStage stage : stages) {
			stage.finish();
		}
		try {
			if (input != null) input.close();
		} catch (IOException ignore) {
		}
		if (record != null) {
			if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
			record.release();
		}
	}

	/**
	 * Ends the capture loop, finishes every stage and frees the source. Returns only when that is
	 * done.
	 */
	public void release() {
		// Set before taking the lock, so the capture loop stops at its next window.
		released = true;
		synchronized (this) {
			active = false;
			while (capturing) {
				try {
					wait();
				} catch (InterruptedException e) {
					break;
				}
			}
			finishStages();
		}
	}

	/**
	 * Switches writing on or off. Waits for a window being written, so nothing reaches the stages
	 * after it returns with false.
	 */
	public synchronized void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Starts or resumes writing.
	 */
	public void resume() {
		setActive(true);
	}

	public void pause() {
		setActive(false);
	}

	public boolean isStopped() {
		return !active;
	}

	/**
	 * Seconds of audio passed to the stages so far.
	 */
	public double getElapsed() {
		return position / format.getBytesPerSecond();
	}

	/**
	 * The 16-bit little-endian samples JLayer decodes, frame by frame.
	 */
	private static final class Mp3Stream extends InputStream {
		private final Bitstream bits;
		private final Decoder decoder = new Decoder();
		private byte[] data = new byte[0];
		private int index = 0;

		Mp3Stream(InputStream in) {
			bits = new Bitstream(in);
		}

		private boolean decodeFrame() throws IOException {
			try {
				Header header = bits.readFrame();
				if (header == null) return false;
				SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bits);
				bits.closeFrame();
				short[] samples = out.getBuffer();
				int length = out.getBufferLength();
				data = new byte[length * 2];
				for (int i = 0; i < length; i++) {
					data[i * 2] = (byte) samples[i];
					data[i * 2 + 1] = (byte) (samples[i] >> 8);
				}
				index = 0;
				return true;
			} catch (JavaLayerException e) {
				throw new IOException(e);
			}
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			while (index >= data.length) {
				if (!decodeFrame()) return -1;
			}
			int n = Math.min(len, data.length - index);
			System.arraycopy(data, index, b, off, n);
			index += n;
			return n;
		}

		@Override
		public int read() throws IOException {
			byte[] one = new byte[1];
			return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
		}

		@Override
		public void close() throws IOException {
			try {
				bits.close();
			} catch (JavaLayerException e) {
				throw new IOException(e);
			}
		}
	}
}
