/*
 * Handles the settings dialog's folder button by opening a chooser dialog whose pick is delivered
 * to a DirectoryPickListener bound to the same SettingDialog.
 */
package net.pelrovia.catchvoicetrial;

import android.os.Build;
import android.view.View;

final class DirectoryClickListener implements View.OnClickListener {
	final SettingDialog dialog;

	DirectoryClickListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String version = Build.VERSION.RELEASE;
		// Android releases whose version string begins with "2" get FileChooserDialog, and every
		// other release gets FileBrowserDialog; both are built with true and report back the same
		// way.
		if (version.startsWith("2")) {
			FileChooserDialog fcd = new FileChooserDialog(dialog.app, true);
			fcd.setListener(new DirectoryPickListener(dialog));
			fcd.show();
		} else {
			FileBrowserDialog fbd = new FileBrowserDialog(dialog.app, true);
			fbd.setListener(new DirectoryPickListener(dialog));
			fbd.show();
		}
	}
}
