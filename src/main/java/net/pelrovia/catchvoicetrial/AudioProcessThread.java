package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.io.IOException;

import net.pelrovia.catchvoicetrial.audio.AudioFormat;
import net.pelrovia.catchvoicetrial.audio.AudioFormats;
import net.pelrovia.catchvoicetrial.audio.AudioStage;
import net.pelrovia.catchvoicetrial.audio.Normalizer;
import net.pelrovia.catchvoicetrial.audio.PeakDetector;
import net.pelrovia.catchvoicetrial.audio.WavFileWriter;
import net.pelrovia.catchvoicetrial.audio.WaveFormatException;
import net.pelrovia.catchvoicetrial.audio.AudioDispatcher;

/**
 * Converts a WAV or MP3 file into a normalized WAV file in the data folder: a first pass finds the
 * peak, a second scales it to full scale into the writer.
 */
class AudioProcessThread extends Thread implements ProgressListener {

	final ConvertPanel owner;
	private final AppConfig settings;
	private final File source;
	volatile int percent = 0;
	volatile File result = null;
	volatile String error = null;
	private volatile AudioDispatcher dispatcher = null;
	private volatile boolean cancelled = false;
	/**
	 * 0 in the first pass and 50 in the second, so each pass fills half of the percentage.
	 */
	private int base = 0;

	AudioProcessThread(ConvertPanel owner, AppConfig settings, File source) {
		this.owner = owner;
		this.settings = settings;
		this.source = source;
	}

	/**
	 * "a.mp3" becomes "a_normalized.wav" in the data folder, never the source itself.
	 */
	private File targetFile() {
		String name = source.getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) name = name.substring(0, dot);
		return new File(settings.getSettings().getDataFolder(), name + "_normalized.wav");
	}

	private void runPass(AudioFormat format, AudioStage first, AudioStage second) throws IOException, WaveFormatException {
		dispatcher = AudioDispatcher.open(source, format);
		dispatcher.attach(first);
		if (second != null) dispatcher.attach(second);
		dispatcher.setProgressListener(this, format.getDataLength() / format.getBytesPerSecond());
		if (!cancelled) dispatcher.capture();
		dispatcher.release();
	}

	@Override
	public void run() {
		File target = null;
		try {
			AudioFormat format = AudioFormats.detectFormat(source);
			if (format == null) throw new WaveFormatException("Not an audio file");
			PeakDetector detector = new PeakDetector();
			runPass(format, detector, null);
			Normalizer normalizer = new Normalizer();
			normalizer.setPeak(detector.getPeak());
			target = targetFile();
			base = 50;
			runPass(format, normalizer, new WavFileWriter(format, target));
			if (cancelled) {
				target.delete();
			} else {
				percent = 100;
				result = target;
			}
		} catch (Exception e) {
			error = e.getMessage();
		}
		settings.getHandler().post(new RefreshRunnable(this));
	}

	public void cancel() {
		cancelled = true;
		AudioDispatcher current = dispatcher;
		if (current != null) current.release();
	}

	/**
	 * Posts a refresh whenever the whole percentage changes.
	 */
	@Override
	public void onProgress(double seconds, double total) {
		int value = base + (total > 0 ? (int) Math.min(50, seconds * 50 / total) : 0);
		if (value != percent) {
			percent = value;
			settings.getHandler().post(new RefreshRunnable(this));
		}
	}
}
