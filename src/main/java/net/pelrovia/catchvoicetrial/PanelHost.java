package net.pelrovia.catchvoicetrial;

import net.pelrovia.catchvoicetrial.audio.Amplifier;
import net.pelrovia.catchvoicetrial.audio.AudioFormat;
import net.pelrovia.catchvoicetrial.audio.AudioFormats;
import net.pelrovia.catchvoicetrial.audio.AudioSession;
import net.pelrovia.catchvoicetrial.audio.Echo;
import net.pelrovia.catchvoicetrial.audio.Flanger;
import net.pelrovia.catchvoicetrial.audio.StretchParams;
import net.pelrovia.catchvoicetrial.audio.TimeStretcher;
import net.pelrovia.catchvoicetrial.audio.AudioDispatcher;

/**
 * Plays the files of the data folder. The selected file is decoded by a AudioDispatcher on a thread
 * of its own and passes through speed and pitch, gain and the voice stages into an AudioSession.
 */
public class PanelHost {

	private final PlayPanel panel;
	private final AppConfig config;
	private WavFileSet fileSet = null;
	private int selected = 0;
	/**
	 * Format of the prepared file; null when it could not be opened.
	 */
	private AudioFormat format = null;
	private AudioSession session = null;
	private AudioDispatcher source = null;
	private volatile boolean playing = false;
	/**
	 * Counts playbacks, so the end of an old one is not taken for the end of the current one.
	 */
	private volatile int generation = 0;
	/**
	 * Where the next play() starts, in seconds.
	 */
	private double startSeconds = 0;
	private boolean wrapped = false;
	private float speed = 1.0f;
	private int pitch = 0;
	private final Amplifier amplifier = new Amplifier(1.0f);
	private Echo bigHall = null;
	private Echo robot = null;
	private Flanger chorus = null;
	private Flanger aged = null;
	private boolean bigHallOn = false;
	private boolean robotOn = false;
	private boolean chorusOn = false;
	private boolean agedOn = false;

	public PanelHost(PlayPanel panel, AppConfig config) {
		this.panel = panel;
		this.config = config;
	}

	/**
	 * Reads the duration of every file, so the file list shows them all.
	 */
	public void setFileSet(WavFileSet fileSet) {
		this.fileSet = fileSet;
		this.selected = 0;
		WavFile[] files = getFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				setDuration(files[i], AudioFormats.detectFormat(files[i].getFile()));
			} catch (Exception e) {
				setDuration(files[i], null);
			}
		}
	}

	/**
	 * Data length over bytes per second; -1 when the format or its length is unknown.
	 */
	private static void setDuration(WavFile wav, AudioFormat format) {
		if (format == null || format.getDataLength() < 0) {
			wav.setDuration(-1);
		} else {
			wav.setDuration((long) (format.getDataLength() / format.getBytesPerSecond()));
		}
	}

	/**
	 * Null when the folder holds no audio file.
	 */
	public WavFile[] getFiles() {
		WavFile[] files = fileSet == null ? null : fileSet.getFiles();
		return files == null || files.length == 0 ? null : files;
	}

	public int getSelectedIndex() {
		return selected;
	}

	public WavFile getCurrentWav() {
		WavFile[] files = getFiles();
		return files == null || selected >= files.length ? null : files[selected];
	}

	public WavFile getCurrentAudio() {
		return getCurrentWav();
	}

	/**
	 * The trial plays only the first five files.
	 */
	private int lastIndex() {
		int count = getFiles().length;
		return (config.isTrial() ? Math.min(count, 5) : count) - 1;
	}

	/**
	 * Opens the selected file and sets its duration in seconds, -1 when it can't be read.
	 */
	public void prepare() {
		stop();
		releaseSession();
		WavFile wav = getCurrentWav();
		if (wav == null) return;
		try {
			format = AudioFormats.detectFormat(wav.getFile());
			if (format != null) session = new AudioSession(format);
		} catch (Exception e) {
			format = null;
		}
		setDuration(wav, format);
		if (format != null) {
			float rate = format.getSampleRate();
			bigHall = new Echo(0.25, 0.5, rate);
			robot = new Echo(0.01, 0.7, rate);
			chorus = new Flanger(0.02, 0.5, rate, 0.5);
			aged = new Flanger(0.004, 0.3, rate, 6);
			bigHall.setEnabled(bigHallOn);
			robot.setEnabled(robotOn);
			chorus.setEnabled(chorusOn);
			aged.setEnabled(agedOn);
		}
	}

	private double getDuration() {
		return format == null ? 0 : format.getDataLength() / format.getBytesPerSecond();
	}

	private void releaseSession() {
		if (session != null) {
			session.release();
			session = null;
		}
		format = null;
	}

	public boolean hasPlayer() {
		return session != null;
	}

	public int getSessionId() {
		return session.getSessionId();
	}

	/**
	 * Plays from where a seek left the stopped player; while playing, restarts the file.
	 */
	public boolean play() {
		return startAt(playing ? 0 : startSeconds);
	}

	public void startPlayback() {
		startAt(0);
	}

	/**
	 * Plays the selected file from the given second. False when it can't be opened.
	 */
	public boolean startAt(double seconds) {
		stop();
		if (!hasPlayer()) return false;
		AudioDispatcher dispatcher;
		try {
			dispatcher = AudioDispatcher.open(getCurrentWav().getFile(), format);
			dispatcher.skip(seconds);
		} catch (Exception e) {
			return false;
		}
		double pitchFactor = Math.pow(2, pitch / 12.0);
		int rate = (int) format.getSampleRate();
		session.setPlaybackRate((int) (rate * pitchFactor));
		if (speed != 1.0f || pitch != 0) {
			TimeStretcher stretcher = new TimeStretcher(StretchParams.forSpeech(speed / pitchFactor, pitchFactor, rate * format.getChannels()));
			stretcher.setDispatcher(dispatcher);
			dispatcher.onWindowChanged(stretcher.getInputLength(), stretcher.getWindowOverlap());
			dispatcher.attach(stretcher);
		}
		dispatcher.attach(amplifier);
		dispatcher.attach(bigHall);
		dispatcher.attach(robot);
		dispatcher.attach(chorus);
		dispatcher.attach(aged);
		dispatcher.attach(session);
		// The play listener is read at each report: InfoPanel wraps it after a file is selected.
		dispatcher.setProgressListener(new ProgressListener() {
			public void onProgress(double seconds, double total) {
				config.getPlayListener().onProgress(seconds, total);
			}
		}, getDuration());
		source = dispatcher;
		playing = true;
		new PlaybackThread(dispatcher, generation).start();
		return true;
	}

	/**
	 * Stops and rewinds.
	 */
	public void stop() {
		generation++;
		if (source != null) {
			source.release();
			source = null;
		}
		playing = false;
		startSeconds = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public double getPosition() {
		AudioDispatcher dispatcher = source;
		return playing && dispatcher != null ? dispatcher.getElapsed() : startSeconds;
	}

	/**
	 * Jumps to the given second within the file.
	 */
	public void seek(double seconds) {
		seconds = Math.max(0, Math.min(seconds, getDuration()));
		if (playing) {
			startAt(seconds);
		} else {
			startSeconds = seconds;
		}
	}

	public void seekBack() {
		seek(getPosition() - config.getSettings().getSkipSeconds());
	}

	public void seekForward() {
		seek(getPosition() + config.getSettings().getSkipSeconds());
	}

	/**
	 * Selects and prepares the file at index.
	 */
	public void select(int index) {
		selected = index;
		prepare();
	}

	/**
	 * True at the last file; otherwise the next file is selected.
	 */
	public boolean isLastFile() {
		if (getFiles() == null || selected >= lastIndex()) return true;
		select(selected + 1);
		return false;
	}

	/**
	 * True at the first file; otherwise the previous file is selected.
	 */
	public boolean isFirstFile() {
		if (getFiles() == null || selected <= 0) return true;
		select(selected - 1);
		return false;
	}

	/**
	 * Whether the step at the end of the last file went back to the first.
	 */
	public boolean hasWrapped() {
		return wrapped;
	}

	/**
	 * Runs on the main thread when a file played to its end.
	 */
	void onEndOfFile(int id) {
		if (id != generation) return;
		playing = false;
		wrapped = selected >= lastIndex();
		select(wrapped ? 0 : selected + 1);
		panel.continuePlayback();
	}

	/**
	 * Pitch in semitones.
	 */
	public void setPitch(int semitones) {
		if (pitch != semitones) {
			pitch = semitones;
			restart();
		}
	}

	/**
	 * Playback speed, 1.0 normal.
	 */
	public void setSpeed(float speed) {
		if (this.speed != speed) {
			this.speed = speed;
			restart();
		}
	}

	private void restart() {
		if (playing) startAt(getPosition());
	}

	/**
	 * Output gain, 0.0 to 2.0.
	 */
	public void setGain(float gain) {
		amplifier.setGain(gain);
	}

	public void setBigHall(boolean on) {
		bigHallOn = on;
		if (bigHall != null) bigHall.setEnabled(on);
	}

	public void setRobot(boolean on) {
		robotOn = on;
		if (robot != null) robot.setEnabled(on);
	}

	public void setChorus(boolean on) {
		chorusOn = on;
		if (chorus != null) chorus.setEnabled(on);
	}

	public void setAged(boolean on) {
		agedOn = on;
		if (aged != null) aged.setEnabled(on);
	}

	public void release() {
		stop();
		releaseSession();
	}

	/**
	 * Runs one playback and reports its end to the main thread.
	 */
	private final class PlaybackThread extends Thread {
		private final AudioDispatcher dispatcher;
		private final int id;

		PlaybackThread(AudioDispatcher dispatcher, int id) {
			this.dispatcher = dispatcher;
			this.id = id;
		}

		@Override
		public void run() {
			if (dispatcher.capture()) {
				config.getHandler().post(new Runnable() {
					public void run() {
						onEndOfFile(id);
					}
				});
			}
		}
	}
}
