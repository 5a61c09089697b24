/*
 * Opens BaseActivity under Robolectric with a chosen data folder and checks the main screen and
 * the settings dialog. start and find are shared helpers that the other UI tests call. start
 * commits the folder to the CatchVoice preferences, builds the activity through setup and drains
 * the main looper. find searches the view tree depth first. The first test also renders the screen
 * at 480 by 800 into a PNG file.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command: opens the app as a user would, with the data folder given by -Dapp.dataFolder
 * (default: two generated WAV files), and writes a screenshot to -Dapp.screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerShadow.class)
public class AppStartTest {

	static BaseActivity start(File dataFolder) {
		// The preference is committed before the activity is built, so it is in place during
		// onCreate.
		RuntimeEnvironment.getApplication().getSharedPreferences("CatchVoice", 0).edit()
				.putString("dataFolder", dataFolder.getAbsolutePath()).commit();
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Idling runs the tasks posted during startup before the caller inspects any views.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Returns the first match in depth-first order, or null when none matches. A null text accepts
	 * any view of the type; otherwise only a TextView, a Button included, whose text equals it
	 * exactly.
	 */
	static <T extends View> T find(View root, Class<T> type, String text) {
		// contentEquals compares against the CharSequence itself, so styled text still matches its
		// plain string.
		if (type.isInstance(root) && (text == null || (root instanceof TextView && text.contentEquals(((TextView) root).getText())))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type, text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void startShowsTabsRecordButtonsAndPromoBanner() throws Exception {
		// An empty or absent property means no folder was given, so the generated sample folder is
		// used.
		String folder = System.getProperty("app.dataFolder", "");
		BaseActivity activity = start(folder.isEmpty() ? TestAudio.sampleFolder() : new File(folder));
		View root = activity.getWindow().getDecorView();

		// Tab buttons are matched by their visible label, so a label change in the resources
		// breaks these lookups.
		Button record = find(root, Button.class, "Record");
		assertNotNull(record);
		assertFalse("the selected tab is disabled", record.isEnabled());
		assertNotNull(record.getCompoundDrawables()[0]);
		assertTrue(find(root, Button.class, "Play").isEnabled());
		assertNotNull(find(root, Button.class, "Convert"));
		assertNotNull(find(root, ImageButton.class, null));
		assertNotNull(find(root, Button.class, "Save"));
		// The ad load failed, so the banner shows the PR view made from ads_catchvoice.
		String[] ad = activity.getString(R.string.ads_catchvoice).split("-");
		assertNotNull(find(root, TextView.class, ad[0]));
		assertNotNull(find(root, TextView.class, ad[1]));

		// The decor view is measured and laid out at exactly 480 by 800, so it draws at a fixed
		// size into the bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Without the app.screen.png property, the image goes to target/screen.png.
		File png = new File(System.getProperty("app.screen.png", "target/screen.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void settingMenuOpensDialogWithEveryFieldFilled() throws Exception {
		BaseActivity activity = start(TestAudio.sampleFolder());
		// Options menu item id 1 opens the settings dialog.
		shadowOf(activity).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		LinearLayout form = dialog.findViewById(R.id.layout_SettingDialog);
		assertNotNull(form);
		// The folder field must show the same path that start committed to the preferences.
		assertEquals(activity.getSharedPreferences("CatchVoice", 0).getString("dataFolder", null),
				((EditText) dialog.findViewById(R.id.edit_setting_dataFolder)).getText().toString());
		// These expected values are what the dialog shows when only the data folder is set: insert
		// blank 0, skip 20 seconds, no repeat and the ISO-8859-1 tag encoding.
		assertEquals("0", ((EditText) dialog.findViewById(R.id.edit_setting_insertBlank)).getText().toString());
		assertEquals("20", ((EditText) dialog.findViewById(R.id.edit_setting_skipSeconds)).getText().toString());
		assertTrue(((android.widget.RadioButton) dialog.findViewById(R.id.radiobutton_noRepeatAudio)).isChecked());
		Spinner spinner = dialog.findViewById(R.id.spinner_tagEncoding);
		assertTrue(spinner.getAdapter().getCount() > 1);
		assertEquals("English(ISO-8859-1)", spinner.getSelectedItem());
	}
}
