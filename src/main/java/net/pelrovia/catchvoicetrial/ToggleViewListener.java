/*
 * Switches the chooser between its folder and file views. It reuses the existing builder, giving
 * it a new title, view and button label. The new view opens at the other view's directory and
 * history, so the position carries over.
 */
package net.pelrovia.catchvoicetrial;

import android.content.DialogInterface;

final class ToggleViewListener implements DialogInterface.OnClickListener {
	final FileChooserDialog owner;
	ToggleViewListener(FileChooserDialog owner){
		this.owner=owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
			owner.dialog = null;
		}

		String btnName;

		if (owner.folderMode) {
			// switch to show file view

			owner.detachCurrentView();

			// detachCurrentView reads folderMode, so it has to run before this flip.
			owner.folderMode = false;
			owner.dialogBuilder.setTitle(owner.context.getResources().getString(
					R.string.file_list_title));
			owner.dialogBuilder.setView(owner.filesView);
			btnName = owner.context.getResources().getString(
					R.string.button_DirectorySelect);

			// set current path
			owner.filesView.showDirectory(owner.foldersView.getCurrentDirectory(),owner.foldersView.getHistoryFileList());
		} else {
			owner.detachCurrentView();

			owner.folderMode = true;

			if (owner.folderOnly) {
				owner.dialogBuilder.setTitle(owner.context.getResources()
						.getString(R.string.file_list_title_folder1));
			} else {
				owner.dialogBuilder.setTitle(owner.context.getResources()
						.getString(R.string.file_list_title_folder));

			}

			owner.dialogBuilder.setView(owner.foldersView);
			btnName = owner.context.getResources().getString(
					R.string.button_FileSelect);

			// set current path
			owner.foldersView.showDirectory(owner.filesView.getCurrentDirectory(),owner.filesView.getHistoryFileList());
		}
		// The label names the other mode, and the same listener toggles back.
		owner.dialogBuilder.setNegativeButton(btnName, owner.buttonListener);
		owner.dialog = owner.dialogBuilder.show();
	}
}
