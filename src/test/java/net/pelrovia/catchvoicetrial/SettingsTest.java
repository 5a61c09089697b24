/*
 * Opens the settings dialog from the options menu of a started activity and checks it against the
 * "CatchVoice" SharedPreferences. The tests cover the stored values the dialog shows, how the
 * tag-encoding spinner matches a stored name, both folder choosers, what OK and Cancel keep, and
 * how the saved folder is then used for recording and the play list. Preferences are written
 * before the activity starts or before a new AppConfig is built, and results are read back through
 * a new AppConfig, so the checks see the stored values and not the dialog state. Button presses
 * are followed by idling the main looper, so that handlers posted there have run.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings dialog from the options menu: its fields, the folder pickers, OK and Cancel, and
 * where the saved folder is used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerShadow.class)
public class SettingsTest {

	/**
	 * Mode 0 is MODE_PRIVATE; "CatchVoice" is the file the app's settings are read from and
	 * written to.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CatchVoice", 0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static AlertDialog openSettings(BaseActivity activity) {
		// Menu item 1 opens the settings dialog, which is then the latest AlertDialog.
		shadowOf(activity).clickMenuItem(1);
		return latest();
	}

	private static EditText field(AlertDialog dialog, int id) {
		return dialog.findViewById(id);
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	/** storage/voices holding inner/, c.wav and notes.txt. */
	private static File voices() throws Exception {
		// Built under Robolectric's external storage root. notes.txt is there to show that files
		// other than WAVs stay out of both listings.
		File voices = new File(Environment.getExternalStorageDirectory(), "voices");
		assertTrue(new File(voices, "inner").mkdirs());
		TestAudio.writeWav(new File(voices, "c.wav"), 8000, 16, 0.1, 0.5);
		assertTrue(new File(voices, "notes.txt").createNewFile());
		return voices;
	}

	@Test
	@Config(qualifiers = "ja")
	public void dialogShowsStoredValuesAndJapaneseEncodingNames() throws Exception {
		// Stored before the activity starts, so the dialog opens with them.
		prefs().edit().putInt("insertBlankAfterPause", 3).putInt("skipForwardSeconds", 7)
				.putBoolean("repeatAudio", true).commit();
		File folder = TestAudio.sampleFolder();
		AlertDialog dialog = openSettings(AppStartTest.start(folder));
		assertEquals(folder.getAbsolutePath(), field(dialog, R.id.edit_setting_dataFolder).getText().toString());
		assertEquals("3", field(dialog, R.id.edit_setting_insertBlank).getText().toString());
		assertEquals("7", field(dialog, R.id.edit_setting_skipSeconds).getText().toString());
		assertTrue(((CompoundButton) dialog.findViewById(R.id.radiobutton_repeatAudio)).isChecked());
		Spinner spinner = dialog.findViewById(R.id.spinner_tagEncoding);
		assertEquals("英語(ISO-8859-1)", spinner.getItemAtPosition(0));
		// With no encoding stored, the Japanese locale selects the Shift_JIS entry.
		assertEquals("日本語(Shift_JIS)", spinner.getSelectedItem());
	}

	@Test
	@Config(qualifiers = "ja")
	public void aStoredEncodingIsSelectedWhateverItsCaseOrLanguage() throws Exception {
		BaseActivity activity = AppStartTest.start(TestAudio.sampleFolder());
		// Each pair is a stored name and the entry expected. Lowercase euc-jp still matches, and
		// UTF-8, which has no entry, falls back to the first one.
		String[][] cases = { { "euc-jp", "日本語(EUC-JP)" }, { "Big5", "中国語(Big5)" },
				{ "KOI8-R", "ロシア語(KOI8-R)" }, { "UTF-8", "英語(ISO-8859-1)" } };
		for (String[] c : cases) {
			prefs().edit().putString("mp3TagEncoding", c[0]).commit();
			new AppConfig(activity);
			AlertDialog dialog = openSettings(activity);
			assertEquals(c[0], c[1], ((Spinner) dialog.findViewById(R.id.spinner_tagEncoding)).getSelectedItem());
			// Cancel keeps the stored value, so each case starts from the name written just before
			// it.
			press(dialog, AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void folderButtonBrowsesFromStorageRootAndSelectHereFillsTheField() throws Exception {
		File voices = voices();
		AlertDialog settings = openSettings(AppStartTest.start(TestAudio.sampleFolder()));
		settings.findViewById(R.id.button_DirectorySelect).performClick();
		// The browser starts at the storage root and lists folders only.
		assertArrayEquals(new CharSequence[] { "voices/" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(0);
		// Inside voices/, an up entry comes first; c.wav and notes.txt are not listed.
		assertArrayEquals(new CharSequence[] { "../ (up)", "inner/" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(1);
		assertArrayEquals(new CharSequence[] { "../ (up)" }, shadowOf(latest()).getItems());
		shadowOf(latest()).clickOnItem(0);
		assertArrayEquals(new CharSequence[] { "../ (up)", "inner/" }, shadowOf(latest()).getItems());
		// The negative button is the one that picks the folder being shown, closing the browser
		// and filling the settings field.
		press(latest(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(latest().isShowing());
		assertEquals(voices.getAbsolutePath(), field(settings, R.id.edit_setting_dataFolder).getText().toString());
	}

	@Test
	public void onAndroid2TheChooserListPicksTheFolder() throws Exception {
		File inner = new File(voices(), "inner");
		AlertDialog settings = openSettings(AppStartTest.start(TestAudio.sampleFolder()));
		String release = Build.VERSION.RELEASE;
		// An old release string makes the click open the list-based chooser; the finally restores
		// the real value for the other tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "2.3.3");
		try {
			settings.findViewById(R.id.button_DirectorySelect).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", release);
		}
		idle();
		AlertDialog chooser = latest();
		FileListView list = (FileListView) shadowOf(chooser).getView();
		assertEquals(1, list.getCount());
		// Arguments are view, position and id; the view is not needed to navigate.
		list.performItemClick(null, 0, 0); // voices/
		assertEquals(2, list.getCount()); // .., inner/
		list.performItemClick(null, 1, 1); // inner/
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0); // ..
		assertEquals("inner/", list.getItemAtPosition(1));
		// Idling lays out the list rows, so that row 1 exists to be long-clicked.
		idle();
		// A long click on a folder row picks that folder and closes the chooser.
		assertTrue(list.getChildAt(1).performLongClick());
		idle();
		assertFalse(chooser.isShowing());
		assertEquals(inner.getAbsolutePath(), field(settings, R.id.edit_setting_dataFolder).getText().toString());
	}

	@Test
	public void chooserTogglesToTheFileListOfTheSameFolder() throws Exception {
		File voices = voices();
		BaseActivity activity = AppStartTest.start(TestAudio.sampleFolder());
		FileChooserDialog chooser = new FileChooserDialog(new AppConfig(activity), false);
		File[] chosen = new File[1];
		chooser.setListener(file -> chosen[0] = file);
		chooser.show();
		((FileListView) shadowOf(latest()).getView()).performItemClick(null, 0, 0);
		// Here the negative button switches the chooser to the file list of the folder being
		// shown.
		press(latest(), AlertDialog.BUTTON_NEGATIVE);
		FileListView files = (FileListView) shadowOf(latest()).getView();
		// The up entry, c.wav and inner/; notes.txt is left out.
		assertEquals(3, files.getCount()); // .., c.wav, inner/
		assertEquals("c.wav", files.getItemAtPosition(1));
		files.performItemClick(null, 1, 1);
		assertEquals(new File(voices, "c.wav"), chosen[0]);
	}

	@Test
	public void okSavesEveryFieldAndANewConfigReadsThemBack() throws Exception {
		File folder = TestAudio.sampleFolder();
		// The activity starts on a second temporary folder, so saving folder is a real change.
		BaseActivity activity = AppStartTest.start(TestAudio.sampleFolder());
		AlertDialog dialog = openSettings(activity);
		field(dialog, R.id.edit_setting_dataFolder).setText(folder.getAbsolutePath());
		field(dialog, R.id.edit_setting_insertBlank).setText("2");
		field(dialog, R.id.edit_setting_skipSeconds).setText("5");
		dialog.findViewById(R.id.radiobutton_repeatAudio).performClick();
		Spinner spinner = dialog.findViewById(R.id.spinner_tagEncoding);
		// Selects by label, because the entry positions depend on the list order.
		for (int i = 0; i < spinner.getCount(); i++) {
			if ("Russian(KOI8-R)".equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
		}
		// Lets the spinner deliver its selection before OK reads it.
		idle();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		Settings read = new AppConfig(activity).getSettings();
		assertEquals(folder, read.getDataFolder());
		assertEquals(2, read.getInsertBlank());
		assertEquals(5, read.getSkipSeconds());
		assertTrue(read.isRepeatAudio());
		assertEquals("KOI8-R", read.getTagEncoding());
	}

	@Test
	public void cancelChangesNothingAndBadNumbersKeepTheOldValues() throws Exception {
		prefs().edit().putInt("insertBlankAfterPause", 3).putInt("skipForwardSeconds", 7).commit();
		File folder = TestAudio.sampleFolder();
		BaseActivity activity = AppStartTest.start(folder);
		AlertDialog dialog = openSettings(activity);
		field(dialog, R.id.edit_setting_dataFolder).setText("/elsewhere");
		dialog.findViewById(R.id.radiobutton_repeatAudio).performClick();
		((Spinner) dialog.findViewById(R.id.spinner_tagEncoding)).setSelection(3);
		idle();
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());

		dialog = openSettings(activity);
		assertEquals(folder.getAbsolutePath(), field(dialog, R.id.edit_setting_dataFolder).getText().toString());
		assertFalse(((CompoundButton) dialog.findViewById(R.id.radiobutton_repeatAudio)).isChecked());
		// No encoding is stored, so the default locale selects the first entry.
		assertEquals(0, ((Spinner) dialog.findViewById(R.id.spinner_tagEncoding)).getSelectedItemPosition());
		// An empty field and a non-numeric one both leave the stored 3 and 7 in place.
		field(dialog, R.id.edit_setting_insertBlank).setText("");
		field(dialog, R.id.edit_setting_skipSeconds).setText("x");
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		Settings read = new AppConfig(activity).getSettings();
		assertEquals(3, read.getInsertBlank());
		assertEquals(7, read.getSkipSeconds());
	}

	@Test
	public void savedFolderIsListedAfterReloadAndReceivesRecordings() throws Exception {
		File folder = TestAudio.sampleFolder();
		// x.wav (0.2 s) exists in the folder before it becomes the data folder.
		TestAudio.writeWav(new File(folder, "x.wav"), 8000, 16, 0.2, 0.5);
		BaseActivity activity = AppStartTest.start(TestAudio.sampleFolder());
		AlertDialog dialog = openSettings(activity);
		field(dialog, R.id.edit_setting_dataFolder).setText(folder.getAbsolutePath());
		press(dialog, AlertDialog.BUTTON_POSITIVE);

		View root = activity.getWindow().getDecorView();
		// A silent source: it returns size without writing into data. Sleeping size/16 ms matches
		// 16 bytes per ms at 8 kHz 16-bit, e.g. 3200 bytes take 200 ms.
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(size / 16); // 8 kHz 16-bit, as a microphone
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		try {
			AppStartTest.find(root, ImageButton.class, null).performClick();
			Thread.sleep(300);
			// Save is pressed while recording, without pressing stop first.
			AppStartTest.find(root, Button.class, "Save").performClick();
		} finally {
			// Removed in the finally so that a failure cannot leave the source in place for other
			// tests.
			ShadowAudioRecord.clearSource();
		}
		View form = shadowOf(latest()).getView();
		// The save form shows the folder saved in settings as the destination.
		assertNotNull(AppStartTest.find(form, TextView.class, folder.getAbsolutePath()));
		AppStartTest.find(form, EditText.class, null).setText("memo");
		press(latest(), AlertDialog.BUTTON_POSITIVE);
		// More than 44 bytes means audio data follows the header.
		assertTrue(new File(folder, "memo.wav").length() > 44);

		AppStartTest.find(root, Button.class, "Play").performClick();
		// Reload rereads the saved folder, so both the older file and the new recording must be
		// listed.
		AppStartTest.find(root, Button.class, "Reload").performClick();
		idle();
		assertNotNull(AppStartTest.find(root, TextView.class, "x.wav"));
		assertNotNull(AppStartTest.find(root, TextView.class, "memo.wav"));
	}
}
