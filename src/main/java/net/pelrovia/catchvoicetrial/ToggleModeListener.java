package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Switches between folder and file mode, dismisses the current dialog, and rebuilds it at
 * currentDir without pushing history.
 */
final class ToggleModeListener implements DialogInterface.OnClickListener {
	final FileBrowserDialog owner;
	ToggleModeListener(FileBrowserDialog owner){
		this.owner=owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}
		if (owner.folderMode) {
			owner.folderMode = false;
		}else{
			owner.folderMode = true;
		}
		owner.dialogBuilder = new AlertDialog.Builder(owner.context);
		owner. configureButtons(owner.dialogBuilder);
		owner.showCurrent(owner.dialogBuilder);
		
		owner.dialog = owner.dialogBuilder.show();
	}
}
