/*
 * On OK, reads the data folder, insert-blank and skip-seconds text fields into the dialog's
 * settings copy, then saves the copy through AppConfig and dismisses the dialog. The repeat and
 * encoding values are already in the copy, put there by their listeners.
 */
package net.pelrovia.catchvoicetrial;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

// setPositiveButton action
class SettingOkListener implements DialogInterface.OnClickListener {
	final SettingDialog dialog;

	SettingOkListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		EditText edit = (EditText) dialog.dialogView.findViewById(R.id.edit_setting_dataFolder);
		// The text is used as typed; the folder is neither checked for existence nor created here.
		dialog.settings.setDataFolder(new File(edit.getText().toString()));

		edit = (EditText) dialog.dialogView.findViewById(R.id.edit_setting_insertBlank);
		// A blank or non-numeric entry such as "5s" makes parseInt throw; the exception is
		// ignored, so the value cloned into the copy is kept.
		try {
			dialog.settings.setInsertBlank(Integer.parseInt(edit.getText().toString()));
		} catch (Exception e) {
		}

		edit = (EditText) dialog.dialogView.findViewById(R.id.edit_setting_skipSeconds);
		try {
			dialog.settings.setSkipSeconds(Integer.parseInt(edit.getText().toString()));
		} catch (Exception e) {
		}

		dialog.app.saveSettings(dialog.settings);
		dialogInterface.dismiss();
	}
}
