/*
 * Saves the recording under the name typed in the save dialog, inside the settings' data folder.
 */
package net.pelrovia.catchvoicetrial;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;

final class SaveClickListener implements DialogInterface.OnClickListener {
	private AppConfig host;
	private RecorderController controller;
	private EditText nameField;

	public SaveClickListener(AppConfig settings, RecorderController controller,
			EditText nameField) {
		host = settings;
		this.controller = controller;
		this.nameField = nameField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String fname = nameField.getText().toString();
		// An empty name saves nothing and the dialog just closes.
		if (fname == null || fname.length() == 0)
			return;
		// The check is case-sensitive: memo becomes memo.wav, and memo.WAV becomes memo.WAV.wav.
		if (!fname.endsWith(".wav")) {
			fname += ".wav";
		}
		File target = new File(host.getSettings()
				.getDataFolder(), fname);
		controller.saveRecording(target);
	}
}
