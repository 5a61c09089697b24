/*
 * Drives the Convert tab end to end. A source file placed in external storage is picked through
 * the file browser dialogs, the convert button is clicked, and the status line is polled until it
 * reports the written path or an error. The tests then read the output's bytes directly to compare
 * headers, lengths and peaks. Each test gets its own temporary data folder, so output names and
 * the empty-folder check see only that test's files.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The Convert tab: a file chosen in the file browser is written, normalized, as a WAV into the
 * data folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerShadow.class)
public class ConvertTabTest {

	private File data;
	private File storage;
	private BaseActivity activity;
	private ViewGroup page;

	@Before
	public void startOnConvertTab() throws Exception {
		data = Files.createTempDirectory("data").toFile();
		// Source files are written under the external storage directory, which mkdirs creates if
		// it is missing.
		storage = Environment.getExternalStorageDirectory();
		storage.mkdirs();
		activity = AppStartTest.start(data);
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// Clicking the Convert tab button is what makes the tab's page the last child of the
		// layout.
		AppStartTest.find(layout, Button.class, "Convert").performClick();
		// The tab bar holds the tab buttons; the page comes last.
		page = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
	}

	/**
	 * Chooses the file in the browser (Files, then its item), clicks convert and waits for the
	 * final status.
	 */
	private String convert(File source) throws Exception {
		AppStartTest.find(page, Button.class, "Files").performClick();
		// The neutral button of the first dialog leads to the listing dialog that holds the
		// source's name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Items are matched by bare file name, and -1 means the file is not listed.
		int item = Arrays.asList(shadowOf(dialog).getItems()).indexOf(source.getName());
		assertTrue(item >= 0);
		shadowOf(dialog).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		// Choosing an item closes the dialog and puts the source's absolute path on the page.
		assertFalse(dialog.isShowing());
		assertTrue(AppStartTest.find(page, TextView.class, source.getAbsolutePath()) != null);
		Button convert = AppStartTest.find(page, Button.class, "Convert");
		assertTrue(convert.isEnabled());
		convert.performClick();
		// The page: choose button, source path, convert button, status line.
		TextView status = (TextView) ((ViewGroup) convert.getParent()).getChildAt(3);
		// Right after the click the status reads as converting, so the work finishes later than
		// the click.
		assertTrue(status.getText().toString().startsWith(activity.getString(R.string.status_converting)));
		String written = activity.getString(R.string.status_converted);
		String error = activity.getString(R.string.error_title);
		// Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each time so
		// posted status updates are applied.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String text = status.getText().toString();
			if (text.startsWith(written) || text.startsWith(error)) return text;
			Thread.sleep(20);
		}
		throw new AssertionError("still " + status.getText());
	}

	private static ByteBuffer read(File wav) throws Exception {
		// WAV header fields are little endian, so the buffer is set to that order for the getShort
		// and getInt reads below.
		return ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
	}

	@Test
	public void wavAtHalfScaleIsWrittenAtFullScale() throws Exception {
		// The source is an 8 kHz, 16-bit, one-second file whose signal peaks at half scale.
		File source = TestAudio.writeWav(new File(storage, "half.wav"), 8000, 16, 1.0, 0.5);
		byte[] before = Files.readAllBytes(source.toPath());
		File out = new File(data, "half_normalized.wav");
		assertEquals(activity.getString(R.string.status_converted) + out.getAbsolutePath(), convert(source));
		// The length and the 44-byte header are unchanged, so only the sample values differ.
		assertEquals(source.length(), out.length());
		assertArrayEquals(Arrays.copyOfRange(before, 0, 44), Arrays.copyOfRange(Files.readAllBytes(out.toPath()), 0, 44));
		// The threshold of 32700 out of 32767 leaves room for rounding in the scaling.
		assertTrue(TestAudio.peak16(out) >= 32700);
		// The source file's bytes must be untouched by the conversion.
		assertArrayEquals(before, Files.readAllBytes(source.toPath()));
	}

	@Test
	public void mp3IsWrittenAs16BitWavAtFullScale() throws Exception {
		File source = TestAudio.copyMp3(new File(storage, "tone.mp3"));
		File out = new File(data, "tone_normalized.wav");
		assertEquals(activity.getString(R.string.status_converted) + out.getAbsolutePath(), convert(source));
		ByteBuffer b = read(out);
		// These are offsets in the canonical 44-byte header: 22 is the channel count, 24 the
		// sample rate, 34 the bits per sample and 40 the data length.
		assertEquals(1, b.getShort(22));
		assertEquals(22050, b.getInt(24));
		assertEquals(16, b.getShort(34));
		assertEquals(b.limit() - 44, b.getInt(40));
		// Mono 16-bit audio at 22050 Hz takes 44100 bytes a second, so the data length gives the
		// duration, which must be near one second.
		double seconds = b.getInt(40) / 44100.0;
		assertTrue("" + seconds, seconds > 0.95 && seconds < 1.15);
		assertTrue(TestAudio.peak16(out) >= 32700);
	}

	/**
	 * A .wav without a WAV header, and a .mp3 without a frame (no format at all).
	 */
	@Test
	public void fileThatIsNotAudioEndsWithErrorAndWritesNothing() throws Exception {
		String error = activity.getString(R.string.error_title);
		// The same text content under both extensions exercises the WAV reader's failure and the
		// MP3 reader's failure.
		for (String name : new String[] {"text.wav", "text.mp3"}) {
			File source = new File(storage, name);
			Files.write(source.toPath(), "This is a text file, not a sound, and it is long enough for a header.".getBytes());
			assertTrue(convert(source).startsWith(error));
		}
		// Neither failure may leave any output file in the data folder.
		assertEquals(0, data.list().length);
	}

	/**
	 * 8-bit WAV is unsigned (encoding 3): it stays 8-bit, every sample scaled by 127 / peak.
	 */
	@Test
	public void eightBitWavIsScaledAsUnsigned() throws Exception {
		// This source is 8-bit at half amplitude, so its samples are unsigned bytes centred on
		// 128.
		File source = TestAudio.writeWav(new File(storage, "byte.wav"), 8000, 8, 0.5, 0.5);
		convert(source);
		byte[] in = Files.readAllBytes(source.toPath());
		byte[] out = Files.readAllBytes(new File(data, "byte_normalized.wav").toPath());
		assertArrayEquals(Arrays.copyOfRange(in, 0, 44), Arrays.copyOfRange(out, 0, 44));
		assertEquals(in.length, out.length);
		int peak = 0;
		// The peak is the largest distance from 128, the unsigned zero.
		for (int i = 44; i < in.length; i++) peak = Math.max(peak, Math.abs((in[i] & 0xff) - 128));
		for (int i = 44; i < in.length; i++) {
			// Each output sample is its input distance times 127 / peak, within one step. For
			// example, with a peak of 63, an input of 191 (63 above the midpoint) maps to 255.
			assertEquals(((in[i] & 0xff) - 128) * 127.0 / peak, (out[i] & 0xff) - 128, 1.0);
		}
	}
}
