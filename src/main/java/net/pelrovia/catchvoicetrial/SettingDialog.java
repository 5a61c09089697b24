/*
 * Builds and shows the settings dialog over a copy of the app's settings, so edits reach the app
 * only when OK passes the copy to saveSettings. show inflates the layout, fills the fields, and
 * wires the folder button, repeat radio group and encoding spinner. Their listeners write into the
 * package-visible dialogView, settings and encodings fields. The encoding table is loaded on the
 * first show and reused for later shows of the same instance, and Cancel does not save the copy.
 */
package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import java.util.List;
import java.util.Map;

import net.pelrovia.promo.DialogDismissListener;
import net.pelrovia.promo.AdUtils;

public class SettingDialog {

	private BaseActivity activity = null;
	/**
	 * Package-visible so the listener classes can look up views in it; it is null until show runs.
	 */
	View dialogView = null;

	AppConfig app = null;
	Settings settings = null;
	EncodingTable encodings = null;

	public SettingDialog(BaseActivity activity, AppConfig app) {
		this.activity = activity;
		this.app = app;
	}

	public void show() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(R.string.menu_setting);
		alertDialogBuilder.setIcon(app.getIconResId());

		this.dialogView = LayoutInflater.from(this.activity).inflate(R.layout.setting_dialog, null);
		// A clone of the app's settings is edited here, so the radio and spinner listeners change
		// nothing in the app until OK saves it.
		this.settings = app.getSettings().copySettings();

		EditText edit = (EditText) dialogView.findViewById(R.id.edit_setting_dataFolder);
		edit.setText(this.settings.getDataFolder().getAbsolutePath());

		Button button = (Button) dialogView.findViewById(R.id.button_DirectorySelect);
		button.setOnClickListener(new DirectoryClickListener(this));

		edit = (EditText) dialogView.findViewById(R.id.edit_setting_insertBlank);
		edit.setText(String.valueOf(this.settings.getInsertBlank()));

		edit = (EditText) dialogView.findViewById(R.id.edit_setting_skipSeconds);
		edit.setText(String.valueOf(this.settings.getSkipSeconds()));

		RadioGroup repeatRadioGroup = (RadioGroup) dialogView.findViewById(R.id.radiogroup_repeatAudio);
		repeatRadioGroup.check(this.settings.isRepeatAudio() ? R.id.radiobutton_repeatAudio : R.id.radiobutton_noRepeatAudio);
		repeatRadioGroup.setOnCheckedChangeListener(new RepeatAudioListener(this));

		Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner_tagEncoding);
		ArrayAdapter<String> adapter = null;
		Context context = activity.getApplicationContext();
		// When text is scaled above 1, rows use the select_dialog_item layout; otherwise they use
		// the standard spinner item.
		if (AdUtils.getTextScale() > 1.0f)
			adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
		else
			adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);

		if (this.encodings == null) {
			this.encodings = new EncodingTable(app);
			this.encodings.loadDefaultEncodings();
		}

		List<EncodingEntry> entries = this.encodings.getEntries();
		Map<String, String> names = this.encodings.getNamesForLanguage();
		// The first entry is the fallback. A later entry whose value matches the stored tag
		// encoding (ignoring case) replaces it, and the search stops only when that entry's
		// language also starts with the UI language. With no stored encoding, the first entry for
		// the current language wins.
		int select = -1;
		int i = 0;
		boolean searching = true;
		for(EncodingEntry entry : entries) {
			String text = names.get(entry.language);
			// A label is the display name with the encoding in parentheses, so name "X" with value
			// "A" shows "X(A)".
			if (entry.value != null)
				text = text + "(" + entry.value + ")";
			adapter.add(text);
			if (searching) {
				// Example: with entries e0, e1 (value A, lang de) and e2 (value A, lang en),
				// stored encoding A and UI language en, select starts at 0, moves to 1, then to 2,
				// where the search stops.
				if (select < 0) {
					select = i;
				} else {
					String value = entry.value;
					if (value != null && value.length() > 0){
						if (this.settings.getTagEncoding() != null) {
							if (value.equalsIgnoreCase(this.settings.getTagEncoding())) {
								// if current language, it's perfect match.
								if (entry.language.startsWith(AdUtils.getLanguage(app.getContext()))) {
									searching = false;
									select = i;
								} else {
									select = i;
								}
							}
						} else if (entry.language.startsWith(AdUtils.getLanguage(app.getContext()))) {
							// if no setting and current language, it's perfect match.
							searching = false;
							select = i;
						}
					}
				}
			}
			i++;
		}

		spinner.setAdapter(adapter);
		// select is -1 only when there are no entries; every other case selects its index, and
		// index 0 takes the else branch with the same result.
		if (select > 0) {
			spinner.setSelection(select);
		} else {
			spinner.setSelection(0);
		}

		spinner.setOnItemSelectedListener(new EncodingSelectListener(this));

		if (AdUtils.getTextScale() > 1.0f) {
			LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.layout_SettingDialog);
			AdUtils.scaleViews(layout);
		}

		alertDialogBuilder.setView(dialogView);
		// OK copies the text fields into the settings copy and saves it; Cancel closes the dialog
		// without saving.
		alertDialogBuilder.setPositiveButton(R.string.button_ok, new SettingOkListener(this));
		alertDialogBuilder.setNegativeButton(R.string.button_cancel, new DialogDismissListener());
		alertDialogBuilder.show();
	}
}
