/*
 * Checks that AudioDispatcher reads a generated 16-bit ramp WAV and hands windows to an attached
 * AudioStage. The stage here is a Recorder that turns each window back into 16-bit values and
 * notes its offset and start sample. The Recorder's first window runs an action each test chooses,
 * so a window change or a pause lands mid-capture. The tests then check the later windows, elapsed
 * time, progress and the single finish call on release, and a last test checks AudioFormat's
 * derived sizes and that open rejects a format with no codec.
 */
package net.pelrovia.catchvoicetrial.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioDispatcherTest {

	/**
	 * A 16-bit mono 8000 Hz WAV whose sample i has the value i.
	 */
	private static File ramp(int count) throws Exception {
		// 44 header bytes (RIFF, a 16-byte fmt chunk and the data chunk header) plus two bytes per
		// sample, little-endian as WAV requires.
		ByteBuffer b = ByteBuffer.allocate(44 + count * 2).order(ByteOrder.LITTLE_ENDIAN);
		// Fields in order: PCM (1), one channel, 8000 Hz, 16000 bytes per second (8000 × 2), block
		// align 2, 16 bits; the RIFF size is the 36 header bytes after it plus the data.
		b.put("RIFF".getBytes()).putInt(36 + count * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(count * 2);
		for (int i = 0; i < count; i++) {
			// Counts above 32767 would wrap to negative values; the tests use at most 4000.
			b.putShort((short) i);
		}
		File file = File.createTempFile("ramp", ".wav");
		Files.write(file.toPath(), b.array());
		return file;
	}

	/**
	 * Keeps each window's samples (as 16-bit values), offset and start sample; the first window runs the
	 * given action.
	 */
	private static class Recorder implements AudioStage {
		final List<int[]> windows = new ArrayList<int[]>();
		final List<String> where = new ArrayList<String>();
		int finished = 0;
		Runnable first;

		public boolean process(AudioBuffer buffer) {
			float[] samples = buffer.getSamples();
			int[] values = new int[samples.length];
			for (int i = 0; i < values.length; i++) {
				// Scaling by 32767 and rounding recovers the written integer, so windows compare
				// against plain sample indices.
				values[i] = Math.round(samples[i] * 32767);
			}
			windows.add(values);
			where.add(buffer.getOffset() + "@" + Math.round(buffer.getTimeSeconds() * 8000));
			if (windows.size() == 1) first.run();
			return true;
		}

		public void clear(boolean fullClear) {
		}

		public void finish() {
			finished++;
		}
	}

	@Test
	public void windowsShareOverlapFromTheWindowAfterOnWindowChanged() throws Exception {
		File file = ramp(1500);
		final AudioDispatcher listener = AudioDispatcher.open(file, AudioFormats.readWavFormat(file));
		Recorder recorder = new Recorder();
		// Called during the first window, so the size of 300 with 100 overlap applies from the
		// next window on.
		recorder.first = () -> listener.onWindowChanged(300, 100);
		listener.attach(recorder);
		final double[] progress = new double[1];
		listener.setProgressListener((elapsed, total) -> progress[0] = elapsed, 9);

		assertTrue("the file ran out", listener.capture());
		// The first window takes samples 0..799, leaving 700; four windows of 200 new samples
		// cover them, the last holding only 100 real ones.
		assertEquals(5, recorder.windows.size());
		int[] first = new int[800];
		for (int i = 0; i < 800; i++) first[i] = i;
		assertArrayEquals(first, recorder.windows.get(0));
		// Then 200 new samples a window behind the last 100 of the one before; the last is padded.
		for (int k = 1; k < 5; k++) {
			int[] expected = new int[300];
			for (int j = 0; j < 300; j++) {
				int value = 700 + 200 * (k - 1) + j;
				// Window 4 spans 1300..1599, so its last 100 values lie past the file and are
				// zero.
				expected[j] = value < 1500 ? value : 0;
			}
			assertArrayEquals("window " + k, expected, recorder.windows.get(k));
		}
		// Offset 100 is the carried overlap, and the start sample is where the new data begins,
		// not the window's first value: window 1 starts at 700 but is timed at 800.
		assertEquals("[0@0, 100@800, 100@1000, 100@1200, 100@1400]", recorder.where.toString());
		// Elapsed counts only real samples: 1500 / 8000 = 0.1875 s, not the padded end.
		assertEquals(1500 / 8000.0, listener.getElapsed(), 1e-9);
		assertEquals(listener.getElapsed(), progress[0], 1e-9);
		listener.release();
		assertEquals("finished once", 1, recorder.finished);
	}

	@Test
	public void stoppedWindowsNeitherReachTheStagesNorCount() throws Exception {
		File file = ramp(4000);
		final AudioDispatcher listener = AudioDispatcher.open(file, AudioFormats.readWavFormat(file));
		Recorder recorder = new Recorder();
		// Pausing inside the first window stops capture before another window reaches the stage.
		recorder.first = listener::pause;
		listener.attach(recorder);
		listener.capture();
		assertTrue(listener.isStopped());
		assertEquals(1, recorder.windows.size());
		// 0.1 s is the 800 samples of the one delivered window, so nothing after the pause adds to
		// elapsed time.
		assertEquals(0.1, listener.getElapsed(), 1e-9);
	}

	@Test
	public void formatRules() throws Exception {
		// 12 bits round up to 2 bytes, times 2 channels gives 4.
		assertEquals(4, new AudioFormat(2, 44100, 12, 2, false).getFrameSize());
		// 44100 frames × 4 bytes = 176400.
		assertEquals(176400, new AudioFormat(2, 44100, 16, 2, false).getBytesPerSecond(), 0);
		try {
			// Encoding 8 takes only 32 or 64 bits (as SampleCodecTest shows), so 16 bits finds no
			// codec and open throws.
			AudioDispatcher.open(ramp(10), new AudioFormat(8, 8000, 16, 1, false));
			fail("no codec for 16-bit float");
		} catch (WaveFormatException expected) {
		}
	}
}
