/*
 * Copies the encoding chosen in the settings spinner into the dialog's working settings copy.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;
import android.widget.AdapterView;

final class EncodingSelectListener implements AdapterView.OnItemSelectedListener {
	final SettingDialog dialog;

	EncodingSelectListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Position i maps to entry i only because SettingDialog fills the spinner adapter from
		// getEntries in list order, with one row per entry.
		EncodingEntry entry = (EncodingEntry) dialog.encodings.getEntries().get(position);
		dialog.settings.setTagEncoding(entry.value);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}
}
