/*
 * Receives the file picked in a chooser and writes its absolute path into the settings dialog's
 * data-folder text field.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.EditText;

import java.io.File;

final class DirectoryPickListener implements FileChosenListener {
	final SettingDialog dialog;

	public DirectoryPickListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onFileChosen(File file) {
		// A null pick or a path that is not an existing directory is ignored, so the field keeps
		// its current text.
		if (file != null && file.isDirectory()) {
			EditText edit = (EditText) dialog.dialogView.findViewById(R.id.edit_setting_dataFolder);
			edit.setText(file.getAbsolutePath());
		}
	}
}
