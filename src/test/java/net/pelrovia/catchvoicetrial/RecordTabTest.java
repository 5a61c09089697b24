/*
 * Drives the Record tab through its buttons under Robolectric, with the app's AudioRecord fed a
 * synthetic 440 Hz tone, and checks the status texts, the elapsed-time and range labels, and the
 * WAV and XML files that recording, pausing, stopping, saving and switching tabs produce. The
 * setup installs the tone source before the activity starts, and clearSource in the teardown
 * removes it again. The helpers idle the main looper before each view lookup, because the UI
 * updates are posted there. The source keeps the AudioRecord's audio source in a shared field,
 * which the first test reads to tell microphone recording from call recording.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

/**
 * The Record tab as a user drives it, with a 440 Hz tone for a microphone that is paced like a real
 * one and never gives a zero sample, so the zeros in a recording are the inserted blanks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerShadow.class)
public class RecordTabTest {

	/**
	 * Running sample index, carried across reads so that the tone stays continuous from one buffer
	 * to the next.
	 */
	private volatile long sample = 0;
	/**
	 * -1 until the first read; after that, the AudioSource constant of the AudioRecord read last,
	 * written by whichever thread calls the source and read by the test.
	 */
	private volatile int source = -1;
	private BaseActivity activity;
	private View root;
	private ImageButton recordOrPause;
	private ImageButton stop;

	@Before
	public void start() throws Exception {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
				source = record.getAudioSource();
				int rate = record.getSampleRate();
				// Rounds len down to an even byte count so that every 16-bit sample is written
				// whole, e.g. 1025 becomes 1024.
				len &= ~1;
				for (int i = off; i < off + len; i += 2) {
					// 16383 is half of full scale, and the 0.3 rad phase moves sample 0 off sin(0)
					// to about 4841.
					short v = (short) (16383 * Math.sin(2 * Math.PI * 440 * sample++ / rate + 0.3));
					// Low byte first, as 16-bit PCM is little-endian.
					b[i] = (byte) v;
					b[i + 1] = (byte) (v >> 8);
				}
				try {
					// Sleeps for the length of the audio just delivered: len bytes are len/2
					// samples, so 16000 bytes at 8000 Hz sleep 16000*500/8000 = 1000 ms, pacing
					// reads like a real microphone.
					Thread.sleep(len * 500L / rate);
				} catch (InterruptedException e) {
				}
				return len;
			}
		});
		activity = AppStartTest.start(Files.createTempDirectory("rec").toFile());
		root = activity.getWindow().getDecorView();
		// The first ImageButton in the tree is taken as record/pause, and stop is its sibling at
		// index 1 of the same parent.
		recordOrPause = AppStartTest.find(root, ImageButton.class, null);
		stop = (ImageButton) ((ViewGroup) recordOrPause.getParent()).getChildAt(1);
	}

	@After
	public void end() {
		activity.onDestroy();
		ShadowAudioRecord.clearSource();
	}

	/**
	 * Runs posted UI work before looking up the label; the result is null while no TextView shows
	 * the text, which waitFor relies on.
	 */
	private TextView text(String text) {
		shadowOf(Looper.getMainLooper()).idle();
		return AppStartTest.find(root, TextView.class, text);
	}

	private void click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the record/pause button again from the current view tree after every click.
		recordOrPause = AppStartTest.find(root, ImageButton.class, null);
	}

	private void waitFor(String elapsed) throws InterruptedException {
		// Polls up to 200 times at 20 ms, about 4 s, for the elapsed label to reach the given
		// time.
		for (int i = 0; i < 200 && text(elapsed) == null; i++) {
			Thread.sleep(20);
		}
		assertNotNull(elapsed, text(elapsed));
	}

	/**
	 * Saves under the given name and returns the name the dialog offered.
	 */
	private String save(String name) {
		click(AppStartTest.find(root, Button.class, "Save"));
		// The Save click has opened this dialog; its field holds the suggested name until it is
		// overwritten.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText field = AppStartTest.find(dialog.getWindow().getDecorView(), EditText.class, null);
		String offered = field.getText().toString();
		field.setText(name);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		return offered;
	}

	private File dataFolder() {
		return ((ApplicationForShare) activity.getApplication()).getSettings().getDataFolder();
	}

	@Test
	public void recordWritesFromMicOrCallAndCountsUp() throws Exception {
		assertNotNull(text("00:00:00"));
		click(recordOrPause);
		assertNotNull(text("Rec(mic)"));
		waitFor("00:00:01");
		assertEquals(MediaRecorder.AudioSource.MIC, source);
		click(stop);
		assertNotNull(text("Stop"));

		// An off-hook call state makes the next recording use the call source and show Rec(call).
		shadowOf(activity.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		click(recordOrPause);
		assertNotNull(text("Rec(call)"));
		// Gives the recording thread time to read at least once, so source has been set.
		Thread.sleep(300);
		assertEquals(MediaRecorder.AudioSource.VOICE_CALL, source);
	}

	@Test
	public void pauseClosesRangeAndInsertsBlankResumeOpensNext() throws Exception {
		((ApplicationForShare) activity.getApplication()).getSettings().setInsertBlank(1);
		click(recordOrPause);
		waitFor("00:00:01");
		click(recordOrPause);
		assertNotNull(text("Pause(mic)"));
		assertNotNull(text("00:00:00 - 00:00:01"));
		// Time spent paused must not advance the counter.
		Thread.sleep(300);
		click(recordOrPause);
		assertNotNull(text("Rec(mic)"));
		waitFor("00:00:02");
		click(recordOrPause);
		// The second range starts one blank second after the first one ends.
		assertNotNull(text("00:00:02 - 00:00:03"));
		click(stop);

		// The recording stays in temp.wav in the files folder until it is saved.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(activity.getFilesDir(), "temp.wav").toPath()))
				.order(ByteOrder.LITTLE_ENDIAN);
		int zeros = 0;
		// Counts the zero 16-bit samples after the 44-byte header; the tone never yields one.
		for (int i = 44; i < wav.limit(); i += 2) {
			if (wav.getShort(i) == 0) zeros++;
		}
		// Offset 24 holds the sample rate, and two pauses each add one second of silence, so at
		// 8000 Hz the count is 16000.
		assertEquals("a blank second after each pause", 2 * wav.getInt(24), zeros);
	}

	@Test
	public void stopThenSaveWritesWavAndPauseXml() throws Exception {
		click(recordOrPause);
		Thread.sleep(500);
		click(stop);

		// yyyyMMdd_HHmmss sorts lexically in time order, so the offered name must fall between the
		// names built before and after the dialog.
		String before = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String offered = save("");
		String after = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		assertTrue(offered, offered.compareTo(before + ".wav") >= 0 && offered.compareTo(after + ".wav") <= 0);
		// An empty name writes nothing into the data folder.
		assertEquals("an empty name saves nothing", 0, dataFolder().list().length);

		save("memo");
		byte[] bytes = Files.readAllBytes(new File(dataFolder(), "memo.wav").toPath());
		ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		assertArrayEquals("RIFF".getBytes(), Arrays.copyOfRange(bytes, 0, 4));
		assertArrayEquals("data".getBytes(), Arrays.copyOfRange(bytes, 36, 40));
		// RIFF size at offset 4 is the file length minus 8, the data size at offset 40 is the
		// length minus the 44-byte header, and offset 34 holds the bit depth.
		assertEquals(bytes.length - 8, wav.getInt(4));
		assertEquals(bytes.length - 44, wav.getInt(40));
		assertEquals(16, wav.getShort(34));
		String xml = new String(Files.readAllBytes(new File(dataFolder(), "memo.wav.xml").toPath()));
		Matcher range = Pattern.compile("<record><pause from=\"0\" to=\"([0-9.]+)\"/></record>").matcher(xml);
		assertTrue(xml, range.find());
		// Data bytes divided by the byte rate at offset 28 gives seconds, e.g. 8000 bytes at 16000
		// B/s is 0.5 s, which must match the end of the single pause range.
		assertEquals(wav.getInt(40) / (double) wav.getInt(28), Double.parseDouble(range.group(1)), 0.051);

		// A range past 1000 seconds is written so that it reads back.
		PauseStore pauses = new PauseStore(activity);
		// The range runs from 999.5 to 1234.5 s and must load back with the same end.
		pauses.addPause(999.5);
		pauses.setPauseEnd(1234.5);
		pauses.save(new File(dataFolder(), "long.wav.xml"));
		pauses.load(new File(dataFolder(), "long.wav.xml"));
		assertEquals(1234.5, ((PauseRange) pauses.getPauses().get(0)).end, 0);

		// A folder that is gone saves nothing and says so.
		((ApplicationForShare) activity.getApplication()).getSettings().setDataFolder(new File(dataFolder(), "gone"));
		save("lost");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cannot save the recording."));
	}

	@Test
	public void leavingTheTabPausesTheRecording() throws Exception {
		// The status TextView is kept and checked after leaving the tab.
		click(recordOrPause);
		TextView status = text("Rec(mic)");
		Thread.sleep(300);
		click(AppStartTest.find(root, Button.class, "Play"));
		assertEquals("Pause(mic)", status.getText().toString());
		click(AppStartTest.find(root, Button.class, "Record"));
		// Coming back shows the range closed by the automatic pause, still under one second.
		assertNotNull(text("00:00:00 - 00:00:00"));
	}
}
