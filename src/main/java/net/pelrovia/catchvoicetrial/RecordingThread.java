/*
 * Owns one capture session. The constructor picks the call audio source when a call is active and
 * the microphone otherwise, creates an inactive AudioDispatcher and attaches a WavFileWriter for
 * temp.wav in the app's files folder. run performs the capture on this thread; resumeRecording and
 * stopRecording toggle it, and stopRecording also flushes the writer so the file holds everything
 * up to the pause.
 */
package net.pelrovia.catchvoicetrial;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

import net.pelrovia.catchvoicetrial.audio.AudioFormat;
import net.pelrovia.catchvoicetrial.audio.AudioFormats;
import net.pelrovia.catchvoicetrial.audio.WavFileWriter;
import net.pelrovia.catchvoicetrial.audio.WaveFormatException;
import net.pelrovia.catchvoicetrial.audio.AudioDispatcher;

/**
 * WAVE録音のスレッド
 * 
 */

public class RecordingThread extends Thread {

	private AudioDispatcher recorder;
	private WavFileWriter fileWriter;
	private int source = 0;
	private AudioFormat format = AudioFormats.recordingFormat();

	public RecordingThread(AppConfig settings) throws IOException, WaveFormatException {

		if (CallStateChecker.isCallActive(settings.getContext())) {
			source = MediaRecorder.AudioSource.VOICE_CALL;
		} else {
			source = MediaRecorder.AudioSource.MIC;
		}
		recorder = AudioDispatcher.create(source,
				format, settings);
		recorder.setActive(false);

		File dataFolder = settings.getContext().getFilesDir();
		// This temp.wav is the file RecorderController.saveRecording copies.
		File file = new File(dataFolder, "temp.wav");
		fileWriter = new WavFileWriter(format, file);
		recorder.attach(fileWriter);
	}

	public int getSource() {
		return source;
	}

	public void writeSilence(int blank) {
		fileWriter.writeSilence(blank);
	}

	public boolean isRecording() {
		return !recorder.isStopped();
	}

	/**
	 * 録音再開
	 */
	public void resumeRecording() {
		recorder.resume();
	}

	/**
	 * 録音停止
	 */
	public void stopRecording() {
		recorder.pause();
		fileWriter.flush();
	}

	/**
	 * 開始からの経過時間
	 * 
	 * @return 経過時間
	 */
	public double getElapsed() {
		return recorder.getElapsed();
	}

	public void release() {
		recorder.release();
	}

	@Override
	public void run() {
		recorder.capture();
	}

}
