/*
 * Handles a tap on a FileBrowserDialog row. ".." at index 0 goes up a level, a directory is
 * entered and pushed to history, and an audio file ends the dialog. Other files do nothing.
 */
package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.File;

final class FileEntryClickListener implements DialogInterface.OnClickListener {
	final FileBrowserDialog owner;
	FileEntryClickListener(FileBrowserDialog owner){
		this.owner=owner;
	}
	public void onClick(DialogInterface dialog, int which) {
		// Ignores an index past the current entries.
		if (owner.entries == null || owner.entries.size() <= which) {
			return;
		}

		File file = (File) owner.entries.get(which);
		if (which == 0//if parent
				&& (file.isDirectory() || !file.canRead()) && file.getName().equals("..")) {// if parent
				try{
					// The popped directory is the one being shown, and its parent is shown
					// unpushed. For example, after entering a from the root, history holds a, and
					// the pop shows the root with an empty stack. An empty stack throws, and the
					// catch leaves the view as it is.
					File parent = ((File)owner.history.pop()).getParentFile();
					owner.dialogBuilder = new AlertDialog.Builder(owner.context);
					owner.configureButtons(owner.dialogBuilder);
					
					owner.populate(owner.dialogBuilder, parent,true);
					owner.dialog = owner.dialogBuilder.show();
					}catch(Exception e){
						//already at root
					}	
		}else if (file.isDirectory()) {
			owner.dialogBuilder = new AlertDialog.Builder(owner.context);
			owner.configureButtons(owner.dialogBuilder);
			owner.navigateTo(owner.dialogBuilder, file);
			owner.dialog = owner.dialogBuilder.show();
		} else if (MediaUtils.isAudioFile(file)) {
			owner.selectFile(file);
		}
	}
}
