/*
 * Drives one recording session for the record tab. resumeRecording starts a RecordingThread and a
 * fresh PauseStore when none is running and opens a time range. pause closes the range and may
 * write silence, stop closes it and releases the thread, and saveRecording copies temp.wav plus
 * the ranges to the chosen file.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.io.IOException;

import net.pelrovia.catchvoicetrial.audio.WaveFormatException;
import net.pelrovia.promo.AdUtils;

/**
 * 録音を操作するクラス
 * 
 * 
 */

public class RecorderController {
	private AppConfig host = null;
	private RecordingThread recordingThread = null;
	private PauseStore pauses = null;
	private RecordSection section = null;
	/**
	 * Offset added to the thread's elapsed value so ranges account for inserted silence: each
	 * pause with insertBlank 2 adds 2, so after two pauses new ranges start 4 past the raw elapsed
	 * value.
	 */
	private int elapsedBase = 0;

	public RecorderController(RecordSection section, AppConfig settings) {
		host = settings;
		this.section = section;
	}

	private void releaseThread() {
		if (recordingThread != null) {
			recordingThread.release();
			recordingThread = null;
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		stopRecording(true);
		releaseThread();
	}

	/**
	 * 録音したWaveデータをテンポラリファイルから指定のファイルに保存する。 Waveデータと同名で拡張子が .xmlのポーズデータファイルを作成する。
	 * 
	 * @param target
	 *            ファイル
	 */
	public void saveRecording(File target) {
		// Nothing is saved if temp.wav does not exist. If the copy fails, a message says so and the
		// pause file is not written either.
		File tempFile = new File(host.getContext().getFilesDir(), "temp.wav");
		if (tempFile.exists()) {
			try {
				AdUtils.copyFile(tempFile, target);
			} catch (IOException e) {
				AdUtils.showToast(host.getContext(), R.string.error_msg_save, e);
				return;
			}
			// The pause file gets the whole target name plus .xml, so memo.wav gives memo.wav.xml
			// in the same folder.
			File pauseFile = new File(target.getParentFile(), target.getName()
					+ ".xml");
			pauses.save(pauseFile);
		}
	}

	/**
	 * 録音停止
	 * 
	 * @param end
	 *            trueなら空白を挿入しない
	 */
	public void stopRecording(boolean end) {
		if (isRecording()) {
			recordingThread.stopRecording();
			pauses.setPauseEnd(elapsedBase + getElapsed());
			// stop passes true, so a final stop never writes silence; pause passes false.
			if (!end) {
				Settings settings = host.getSettings();
				int insertBlank = settings.getInsertBlank();
				if (insertBlank > 0) {
					recordingThread.writeSilence(insertBlank);
					elapsedBase += insertBlank;
				}
			}
		}
	}

	public void release() {
		releaseThread();
	}

	public PauseStore getPauseStore() {
		return pauses;
	}

	public boolean isRunning() {
		return recordingThread != null && recordingThread.isAlive();
	}

	public boolean isRecording() {
		return isRunning() && recordingThread.isRecording();
	}

	/**
	 * 録音開始
	 */
	public void startRecording() {
		// Each start gets a new PauseStore, which loads its initial ranges from pause.xml.
		pauses = new PauseStore(host.getContext());
		try {
			recordingThread = new RecordingThread(
					host);
			recordingThread.start();
		} catch (IOException e) {
			AdUtils.showToast(host.getContext(),
					R.string.error_msg_audioRecord, e);
		} catch (WaveFormatException e) {
			AdUtils.showToast(host.getContext(),
					R.string.error_msg_audioRecord, e);
		}
		// Runs even when the thread could not be created, and refreshes every section of the tab.
		section.resetSections();
	}

	/**
	 * Recording を継続 録音ボタンのアクション
	 * 
	 * @return boolean
	 */
	public boolean resumeRecording() {
		boolean ret = false;
		if (!isRunning()) {
			startRecording();
			// Reset after the start so a new session's ranges count from zero.
			elapsedBase = 0;
		}
		// If no thread exists after the start attempt, no range opens and false is returned.
		if (recordingThread != null) {
			if (!isRecording()) {
				recordingThread.resumeRecording();
			}
			pauses.addPause(elapsedBase + getElapsed());
			ret = true;
		}
		return ret;
	}

	/**
	 * Recording を中断
	 */
	public void pause() {
		stopRecording(false);
	}

	public int getInputSource() {
		// Dereferences the thread, so it is usable only while one exists; RecordControls asks only
		// after a successful start or when isRunning holds.
		return recordingThread.getSource();
	}

	public double getElapsed() {
		return isRunning() ? recordingThread.getElapsed() : -1;
	}
}
