package net.pelrovia.catchvoicetrial.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * The playback output: an AudioTrack for the format that, as the last stage, writes each window's
 * bytes.
 */
public class AudioSession implements AudioStage {

	private final AudioFormat format;
	private final AudioTrack track;

	public AudioSession(AudioFormat format) {
		this.format = format;
		int rate = (int) format.getSampleRate();
		int channelConfig = format.getChannels() == 2 ? android.media.AudioFormat.CHANNEL_OUT_STEREO : android.media.AudioFormat.CHANNEL_OUT_MONO;
		int encoding = format.getSampleSizeInBits() == 8 ? android.media.AudioFormat.ENCODING_PCM_8BIT : android.media.AudioFormat.ENCODING_PCM_16BIT;
		// Half a second of audio at least, so a window never waits for room, in whole frames.
		int half = (int) format.getBytesPerSecond() / 2;
		int size = Math.max(AudioTrack.getMinBufferSize(rate, channelConfig, encoding), half - half % format.getFrameSize());
		track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channelConfig, encoding, size, AudioTrack.MODE_STREAM);
	}

	public int getSessionId() {
		return track.getAudioSessionId();
	}

	/**
	 * The sample rate the track plays at; above the format's rate it raises the pitch.
	 */
	public void setPlaybackRate(int rate) {
		track.setPlaybackRate(rate);
	}

	@Override
	public boolean process(AudioBuffer buffer) {
		if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
			track.play();
		}
		// As in WavFileWriter, the offset counts frames.
		int offset = buffer.getOffset() * format.getFrameSize();
		byte[] data = buffer.getBytes();
		track.write(data, offset, data.length - offset);
		return true;
	}

	@Override
	public void clear(boolean fullClear) {
	}

	/**
	 * Stops after what was written has played.
	 */
	@Override
	public void finish() {
		track.stop();
	}

	public void release() {
		track.release();
	}
}
