/*
 * Drives the Play tab through its buttons and checks what reaches AudioTrack. A shadow listener
 * records each write into w and can park the writing thread, so a test can freeze playback at a
 * chosen write, inspect the screen and release it by clearing parked. Ramp files put the file id
 * and position into every sample, and file and ms read them back. RateShadow keeps the playback
 * rate, so that pitch and voice changes can be checked through AudioTrack.getPlaybackRate.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.graphics.drawable.*;
import android.media.*;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.mpatric.mp3agic.*;

import net.pelrovia.catchvoicetrial.audio.StretchParams;
import net.pelrovia.catchvoicetrial.audio.TimeStretcher;

import java.io.*;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

/**
 * The Play tab as a user drives it. Ramp files hold id * 4096 + millisecond in every sample, so a
 * write to the AudioTrack tells which file plays and from where.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { EqualizerShadow.class, PlayTabTest.RateShadow.class })
public class PlayTabTest {

	/** Keeps the rate of AudioTrack.setPlaybackRate, which the stock shadow drops. */
	@Implements(AudioTrack.class)
	public static class RateShadow extends ShadowAudioTrack {
		/**
		 * This is the rate from the last native set call, and 0 until one is made.
		 */
		private int rate;

		@Implementation
		protected int native_set_playback_rate(int rate) {
			this.rate = rate;
			return 0;
		}

		@Implementation
		protected int native_get_playback_rate() {
			return rate;
		}
	}

	/** Per write (which takes a fifth of its audio's time): first sample, bytes, playback rate, peak, hash, thread. */
	final List<int[]> w = new CopyOnWriteArrayList<int[]>();
	/** The write that matches waits while parked: clear parked before a click that stops it. */
	volatile Predicate<int[]> hold;
	volatile boolean parked;
	// Runs on the AudioTrack's writer thread. When hold matches a write, hold is cleared so it
	// fires once, and the writer spins until a test clears parked, which freezes playback at that
	// write.
	final ShadowAudioTrack.OnAudioDataWrittenListener tap = (t, d, f) -> {
		ShortBuffer s = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		int peak = 0;
		for (int i = 0; i < s.limit(); i++) peak = Math.max(peak, Math.abs(s.get(i)));
		// x[0] is the first 16-bit sample, read little endian. x[5] is the writer thread id, which
		// lets skip tell a new playback from the held one.
		int[] x = { s.get(0), d.length, t.getPlaybackRate(), peak, Arrays.hashCode(d), (int) Thread.currentThread().getId() };
		w.add(x);
		// hold is read once into h because the test thread may replace it at any moment.
		Predicate<int[]> h = hold;
		if (h != null && h.test(x)) {
			hold = null;
			parked = true;
		}
		try {
			while (parked) Thread.sleep(1);
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
	};
	File dir;
	View root;

	@Before
	public void setUp() throws IOException {
		dir = Files.createTempDirectory("play").toFile();
		// The listener list is static in ShadowAudioTrack, so tearDown removes this listener
		// again.
		ShadowAudioTrack.addAudioDataListener(tap);
	}

	@After
	public void tearDown() {
		// Clearing hold and parked first releases a parked writer, so the stop click below can
		// take effect.
		hold = null;
		parked = false;
		// A player that is still running is stopped with control 2 so that its thread stops
		// writing.
		if (root != null && !stopped()) click(ctl(2));
		ShadowAudioTrack.removeAudioDataListener(tap);
	}

	void ramp(String name, int id, double seconds) throws Exception {
		ramp(name, id, seconds, 8000);
	}

	/** A file whose samples are its id times 4096 plus the eighths of samples played. */
	void ramp(String name, int id, double seconds, int rate) throws Exception {
		File f = TestAudio.writeWav(new File(dir, name), rate, 16, seconds, 0);
		ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(f.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		// Samples start at 44 + 2i, after the canonical header. At 8000 Hz, i / 8 is the
		// millisecond: id 1 at sample 8000 gives 4096 + 1000 = 5096.
		for (int i = 0; i < (int) (rate * seconds); i++) b.putShort(44 + 2 * i, (short) (id * 4096 + i / 8));
		Files.write(f.toPath(), b.array());
	}

	static int file(int[] x) {
		// Adding 8 lets a sample up to 8 below a file's base still count as that file: 5096 gives
		// 1, and 4095 also gives 1.
		return (x[0] + 8) / 4096;
	}

	static int ms(int[] x) {
		// 5096 gives 1000, and 4095 gives 4103 % 4096 - 8 = -1, so a small undershoot reads as
		// negative milliseconds of the same file.
		return (x[0] + 8) % 4096 - 8;
	}

	List<int[]> since(int from) {
		// w is copied first, so the sublist stays stable while the writer keeps adding.
		List<int[]> c = new ArrayList<int[]>(w);
		return c.subList(from, c.size());
	}

	int[] last() {
		return w.get(w.size() - 1);
	}

	static android.content.SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CatchVoice", 0).edit();
	}

	/** Opens the app on the Play tab, which starts playing. */
	void start() {
		root = AppStartTest.start(dir).getWindow().getDecorView();
		click(AppStartTest.find(root, Button.class, "Play"));
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier c) throws InterruptedException {
		// Polls up to 1000 times, 5 ms apart, idling the main looper between checks, then asserts
		// the condition once more.
		for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(c.getAsBoolean());
	}

	static <T> List<T> all(View v, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(v)) found.add(type.cast(v));
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found.addAll(all(((ViewGroup) v).getChildAt(i), type));
		return found;
	}

	/** 0 title, 1 time, 2 transport, 4 volume bar, 5 tab row, 6 tab content. */
	View page(int i) {
		// The page rows are reached from the File list button, whose grandparent holds them by
		// index.
		return ((ViewGroup) AppStartTest.find(root, Button.class, "File list").getParent().getParent()).getChildAt(i);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	List<String> texts() {
		List<String> t = new ArrayList<String>();
		all(page(6), TextView.class).forEach(v -> t.add(text(v)));
		return t;
	}

	ImageButton ctl(int i) {
		return (ImageButton) ((ViewGroup) page(2)).getChildAt(i);
	}

	boolean stopped() {
		// The centre control shows the play icon only while playback is stopped.
		return shadowOf(ctl(2).getDrawable()).getCreatedFromResId() == R.drawable.play;
	}

	void tab(String name) {
		click(AppStartTest.find(page(5), Button.class, name));
	}

	List<TableRow> rows() {
		return all(page(6), TableRow.class);
	}

	static int color(View v) {
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	/** The files played since write from, a digit each time the file changes. */
	String order(int from) {
		String s = " ";
		// A digit is appended only when the file differs from the previous one, so "1123"
		// collapses to "123". The leading space only seeds the comparison and is trimmed.
		for (int[] x : since(from)) if (s.charAt(s.length() - 1) != '0' + file(x)) s += file(x);
		return s.trim();
	}

	/** Lets a held write go, clicks v and waits until a write matching h is held. */
	void clickAndHold(View v, Predicate<int[]> h) throws InterruptedException {
		// hold is set before parked is cleared, so the next matching write, such as the first one
		// of the playback the click starts, parks.
		hold = h;
		parked = false;
		click(v);
		await(() -> parked);
	}

	/** Clicks a skip button while a write is held: the new playback's start less where the held one got to. */
	int skip(int button) throws InterruptedException {
		int[] p = last();
		// Matching on a different thread id waits for the playback started by the skip, not the
		// held one.
		clickAndHold(ctl(button), x -> x[5] != p[5]);
		// Each write holds 100 ms of audio, its 20 ms sleep being a fifth of that, so the held
		// write reached ms(p) + 100. For example, a write held at 1200 with a new start of 2300
		// gives 1000.
		return ms(last()) - ms(p) - 100;
	}

	/** Clicks play and waits for the end: bytes, last rate, peak and hash of what was written. */
	int[] play() throws InterruptedException {
		int n = w.size();
		click(ctl(2));
		// Both the stop icon and at least one new write are required, so a run that has not
		// written yet does not count as finished.
		await(() -> stopped() && w.size() > n);
		// r[0] sums the bytes, r[1] is the last write's rate, r[2] keeps the highest peak and r[3]
		// folds the write hashes in order.
		int[] r = { 0, last()[2], 0, 0 };
		for (int[] x : since(n)) {
			r[0] += x[1];
			r[2] = Math.max(r[2], x[3]);
			r[3] = 31 * r[3] + x[4];
		}
		return r;
	}

	@Test
	public void fileList() throws Exception {
		// The files are created in reverse order to show that the list is sorted by name.
		for (String n : "gfedcba".split("")) ramp(n + ".wav", 1, 1);
		// Every write parks, so playback starts and freezes. Clearing parked before clicking
		// control 2 lets the stop go through.
		hold = x -> true;
		start();
		parked = false;
		click(ctl(2));
		List<TableRow> rows = rows();
		// There are seven files plus one message row. Rows 5 to 7 are gray and take no clicks, so
		// only the first five files can be chosen.
		assertEquals(8, rows.size());
		for (int i = 0; i < 7; i++) assertEquals("abcdefg".charAt(i) + ".wav", text(rows.get(i).getChildAt(0)));
		for (int i = 0; i < 7; i++) assertEquals("00:00:01", text(rows.get(i).getChildAt(1)));
		click(rows.get(2));
		assertEquals("c.wav", text(page(0)));
		assertEquals(Color.YELLOW, color(rows.get(2)));
		assertEquals(Color.WHITE, color(rows.get(0)));
		assertEquals("00:00:01", text(rows.get(2).getChildAt(1)));
		for (int i = 5; i < 8; i++) assertTrue(color(rows.get(i)) == Color.GRAY && !rows.get(i).hasOnClickListeners());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_evaluation), text(rows.get(7).getChildAt(0)));
		// a0.wav sorts between a.wav and b.wav, so after Reload it appears as row 1.
		ramp("a0.wav", 1, 1);
		click(AppStartTest.find(page(6), Button.class, "Reload"));
		assertEquals(9, rows().size());
		assertEquals("a0.wav", text(rows().get(1).getChildAt(0)));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void transport() throws Exception {
		ramp("a.wav", 1, 3);
		ramp("b.wav", 2, 1, 11025);
		ramp("c.wav", 3, 1);
		// Playback parks at the first write from 1200 ms on, and both skips are set to 1 s.
		hold = x -> ms(x) >= 1200;
		prefs().putInt("skipForwardSeconds", 1).commit();
		start();
		await(() -> parked);
		assertEquals("00:00:01  /  00:00:03", text(page(1)));
		// The time text is 1.3 times the default TextView size at xhdpi.
		assertEquals(1.3f * new TextView(page(1).getContext()).getTextSize(), ((TextView) page(1)).getTextSize(), 0.1f);
		// Control 3 skips forward and control 1 skips back, each by 1 s within 2 ms.
		assertEquals(1000, skip(3), 2);
		assertEquals(-1000, skip(1), 2);
		parked = false;
		click(ctl(2));
		// Once stopped, no write may arrive during the next 50 ms.
		int k = w.size();
		Thread.sleep(50);
		assertEquals(k, w.size());
		clickAndHold(ctl(2), x -> true);
		// Play after a stop starts the file again from 0.
		assertEquals(0, ms(last()), 1);
		// Control 4 moves on to the next file, b.wav.
		clickAndHold(ctl(4), x -> file(x) == 2);
		assertEquals("b.wav", text(page(0)));
		parked = false;
		click(ctl(0));
		int j = w.size();
		// Control 0 returns to a.wav, and playback then runs through files 1, 2 and 3 and stops.
		await(() -> order(j).endsWith("123") && stopped());
		assertEquals("a.wav", text(page(0)));
	}

	static String sjis(String s) throws Exception {
		// The Shift_JIS bytes are carried as ISO-8859-1 chars, the form in which Mp3Info returns
		// tag text. The Shift_JIS tag setting must turn them back into the Japanese strings.
		return new String(s.getBytes("Shift_JIS"), "ISO-8859-1");
	}

	@Test
	public void fileDetail() throws Exception {
		ID3v24Tag tag = new ID3v24Tag();
		tag.setTitle(sjis("題名"));
		tag.setAlbum(sjis("盤"));
		tag.setArtist(sjis("歌手"));
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		tag.setAlbumImage(png.toByteArray(), "image/png");
		Mp3File mp3 = new Mp3File(TestAudio.copyMp3(File.createTempFile("tone", ".mp3")));
		mp3.setId3v2Tag(tag);
		File a = new File(dir, "a.mp3");
		mp3.save(a.getPath());
		ramp("b.wav", 2, 4);
		// The .xml beside b.wav lists two pauses, which File detail shows as two rows.
		Files.write(new File(dir, "b.wav.xml").toPath(), "<record><pause from=\"0.5\" to=\"1.0\"/><pause from=\"1.5\" to=\"2.0\"/></record>".getBytes());
		hold = x -> true;
		prefs().putString("mp3TagEncoding", "Shift_JIS").commit();
		start();
		tab("File detail");
		// File detail lists the MP3's path, its duration and its decoded title, album and artist.
		assertEquals(Arrays.asList("File", a.getAbsolutePath(), "00:00:01", "題名", "盤", "歌手"), texts());
		Bitmap cover = ((BitmapDrawable) all(page(6), ImageView.class).get(0).getDrawable()).getBitmap();
		// The 4x4 cover is scaled up to fit the 300x300 box.
		assertEquals(300, cover.getWidth());
		assertEquals(Color.RED, cover.getPixel(150, 150));
		// The MP3 plays to its end and b.wav follows; the range being played turns yellow.
		hold = x -> x[2] == 8000 && ms(x) >= 1700;
		parked = false;
		await(() -> parked);
		// The hold matches only writes at 8000 Hz, so it fires in b.wav and not in the MP3. At
		// 1700 ms that file is inside the 1.5 to 2.0 s pause, shown as 00:00:01 - 00:00:02.
		assertTrue(texts().contains("00:00:01 - 00:00:02"));
		List<TableRow> rows = rows();
		// The last two rows are the two pauses, and the one being played is yellow.
		TableRow first = rows.get(rows.size() - 2);
		assertEquals(Color.YELLOW, color(rows.get(rows.size() - 1)));
		assertEquals(Color.WHITE, color(first));
		parked = false;
		click(ctl(2));
		click(first);
		assertEquals(Color.YELLOW, color(first));
		clickAndHold(ctl(2), x -> true);
		// After a click on the first pause row while stopped, play starts at its 0.5 s.
		assertEquals(500, ms(last()), 1);
	}

	@Test
	public void soundChange() throws Exception {
		TestAudio.writeWav(new File(dir, "a.wav"), 8000, 16, 1, 0.5);
		start();
		await(this::stopped);
		int[] plain = play();
		tab("Sound change");
		List<ImageButton> b = all(page(6), ImageButton.class);
		// Ten clicks on the second button halve the written bytes at an unchanged rate.
		for (int i = 0; i < 10; i++) click(b.get(1));
		// 82 ms windows that fade over 28 ms and read 12 ms more: 94 samples at 1000 Hz.
		assertEquals(94, new TimeStretcher(StretchParams.forSpeech(1, 1, 1000)).getInputLength());
		int[] fast = play();
		assertEquals(plain[0] / 2, fast[0], plain[0] / 10);
		assertEquals(8000, fast[1]);
		// Twelve clicks on the fourth button double the rate to 16000 and the written bytes with
		// it.
		for (int i = 0; i < 12; i++) click(b.get(3));
		int[] high = play();
		assertEquals(plain[0] * 2, high[0], plain[0] / 10);
		assertEquals(16000, high[1]);
		int[] hash = new int[6];
		String[] voices = { "Male", "Female", "Big hall", "Chorus", "Robot", "Aged" };
		for (int i = 0; i < 6; i++) {
			click(AppStartTest.find(page(6), RadioButton.class, voices[i]));
			int[] v = play();
			// Male and Female play at 8000 times 2 to the power -10/12 or 10/12, giving 4489 and
			// 14254. The other voices keep 8000 and change only the samples.
			assertEquals(i > 1 ? 8000 : (int) (8000 * Math.pow(2, (i == 0 ? -10 : 10) / 12.0)), v[1]);
			assertNotEquals(plain[3], v[3]);
			hash[i] = v[3];
		}
		// Robot after Aged sounds as Robot alone.
		click(AppStartTest.find(page(6), RadioButton.class, "Robot"));
		// Robot, chosen again after Aged, matches its earlier hash, so Aged's processing is not
		// carried over.
		assertEquals(hash[4], play()[3]);
	}

	@Test
	public void equalizer() throws Exception {
		TestAudio.writeWav(new File(dir, "a.wav"), 8000, 16, 1, 0.5);
		start();
		tab("Equalizer");
		assertEquals(5, all(page(6), VerticalSeekBar.class).size());
		// The labels come from EqualizerShadow's centre frequencies and switch to kHz from 3600 Hz
		// up.
		assertEquals(Arrays.asList("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14.0 kHz"), texts());
		// Layout gives the bars a height, which the touch positions below depend on.
		root.measure(View.MeasureSpec.EXACTLY | 480, View.MeasureSpec.EXACTLY | 800);
		root.layout(0, 0, 480, 800);
		VerticalSeekBar bar = all(page(6), VerticalSeekBar.class).get(2);
		Equalizer eq = ((BandSeekListener) ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener")).owner.equalizer;
		// A touch at the top of the vertical bar sets the band to the shadow's maximum of 1500,
		// and a move to the bottom sets it to -1500. Band 1 stays at 0.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
		assertEquals(1500, eq.getBandLevel((short) 2));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, bar.getHeight(), 0));
		assertEquals(-1500, eq.getBandLevel((short) 2));
		assertEquals(0, eq.getBandLevel((short) 1));
		// Leaving the tab releases the equalizer; coming back makes one with the sliders' levels.
		EqualizerPanel panel = ((BandSeekListener) ReflectionHelpers.getField(bar, "mOnSeekBarChangeListener")).owner;
		click(AppStartTest.find(root, Button.class, "Record"));
		// Switching to Record releases the equalizer, and returning to Play makes a new one that
		// keeps band 2 at -1500.
		assertNull(panel.equalizer);
		click(AppStartTest.find(root, Button.class, "Play"));
		assertEquals(-1500, panel.equalizer.getBandLevel((short) 2));
	}

	@Test
	public void volume() throws Exception {
		TestAudio.writeWav(new File(dir, "a.wav"), 8000, 16, 1, 0.5);
		start();
		await(this::stopped);
		AudioManager am = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
		SeekBar bar = (SeekBar) page(4);
		// With the system volume in use, the bar has the music stream's range, and moving it sets
		// that stream.
		assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		bar.setProgress(3);
		assertEquals(3, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// With useSystemVolume off, the bar runs from 0 to 200, and at 50 the peak is half of that
		// played at the starting position.
		prefs().putBoolean("useSystemVolume", false).commit();
		start();
		await(this::stopped);
		int[] full = play();
		bar = (SeekBar) page(4);
		assertEquals(200, bar.getMax());
		bar.setProgress(50);
		assertEquals(full[2] / 2, play()[2], 2);
	}

	@Test
	public void fileButtonsStopAtTheFirstAndFifthFileAndPlayWhilePlaying() throws Exception {
		for (int i = 1; i <= 6; i++) ramp(i + ".wav", i, 1);
		hold = x -> true;
		start();
		parked = false;
		click(ctl(2));
		int n = w.size();
		// While stopped, control 0 and six clicks on control 4 only move the selection. They stop
		// at 1.wav and 5.wav, and nothing is written.
		click(ctl(0));
		assertEquals("1.wav", text(page(0)));
		for (int i = 0; i < 6; i++) click(ctl(4));
		assertEquals("5.wav", text(page(0)));
		assertEquals(n, w.size());
		clickAndHold(ctl(2), x -> true);
		// While playing, control 4 at the fifth file stays on 5.wav.
		click(ctl(4));
		assertEquals("5.wav", text(page(0)));
		// During playback, control 0 and a row click each start their file at once.
		clickAndHold(ctl(0), x -> file(x) == 4);
		clickAndHold(rows().get(1), x -> file(x) == 2);
	}

	@Test
	public void playGoesThroughTheFirstFiveAndWrapsWithRepeat() throws Exception {
		for (int i = 1; i <= 6; i++) ramp(i + ".wav", i, 0.3);
		prefs().putBoolean("repeatAudio", true).commit();
		start();
		// With repeat on, playback goes from 5.wav back to 1.wav, and 6.wav is never played.
		await(() -> order(0).startsWith("1234512"));
	}

	@Test
	public void skipsStayWithinTheFile() throws Exception {
		ramp("a.wav", 1, 1);
		ramp("b.wav", 2, 1);
		hold = x -> ms(x) >= 300;
		start();
		await(() -> parked);
		// From 300 ms, a skip back stops at 0 in the same file, and a skip forward starts b.wav at
		// 0.
		skip(1);
		assertEquals(0, ms(last()), 1);
		skip(3);
		assertEquals(2, file(last()));
		assertEquals(0, ms(last()), 1);
	}
}
