/*
 * Offers a second chooser, built from two FileListView widgets rooted at the storage directory:
 * one for folders and, unless folderOnly, one for files. The dialog opens on the folder view.
 * ToggleViewListener swaps views by detaching the current one and showing the builder again. The
 * views report back through FileActionListener, and picking either a file or a directory dismisses
 * the dialog and forwards the choice to the FileChosenListener. File actions are ignored.
 */
package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;

import java.io.File;

public class FileChooserDialog implements FileActionListener {
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	private AppConfig settings=null;
	Context context = null;
	private File selectedFile = null;
	private FileChosenListener listener = null;
	boolean folderMode = true;
	boolean folderOnly = false;
	FileListView filesView = null;
	FileListView foldersView = null;
	ToggleViewListener buttonListener = null;

	public FileChooserDialog(AppConfig settings, boolean folderOnly) {
		this.settings=settings;
		this.context = settings.getActivity();
		this.folderOnly = folderOnly;
	}

	/**
	 * A view can be in only one parent. The view shown now must leave the old dialog's hierarchy
	 * before a new dialog can reuse it. folderMode picks which view that is, and any error from
	 * the removal is ignored.
	 */
	final void detachCurrentView() {
		// detach the current list view from its parent
		if (folderMode) {
			ViewGroup parent = (ViewGroup) foldersView.getParent();
			if (parent != null) {
				try {
					parent.removeView(foldersView);
				} catch (IllegalArgumentException ex) {
					// ignore
				}
			}
		} else {
			ViewGroup parent = (ViewGroup) filesView.getParent();
			if (parent != null) {
				try {
					parent.removeView(filesView);
				} catch (IllegalArgumentException ex) {
					// ignore
				}
			}
		}
	}

	public void show() {
		String baseDir = net.pelrovia.promo.AdUtils.getStorageDir().getAbsolutePath();

		// filesView stays null when folderOnly, and then no toggle button is added, so the toggle
		// never reads it.
		if (!folderOnly) {
			// create file list for file selection
			filesView = new FileListView(context, new File(baseDir), false);
			filesView.setOnFileListListener(this);
		}

		// create file list for folder selection
		foldersView = new FileListView(context, new File(baseDir), true);
		foldersView.setOnFileListListener(this);

		dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setIcon(settings.getIconResId());
		dialogBuilder.setPositiveButton(R.string.button_cancel,
				new net.pelrovia.promo.DialogDismissListener());

		// build with folder view initially
		dialogBuilder.setView(foldersView);

		if (folderOnly) {
			dialogBuilder.setTitle(context.getResources().getString(
					R.string.file_list_title_folder1));
		} else {
			dialogBuilder.setTitle(context.getResources().getString(
					R.string.file_list_title_folder));
		}

		folderMode = true;
		// create a toggle listener
		if (!folderOnly) {
			buttonListener = new ToggleViewListener(this);
			dialogBuilder.setNegativeButton(context.getResources().getString(
					R.string.button_FileSelect), buttonListener);
		}
		dialog = dialogBuilder.show();

	}

	public void onFileSelected(File file) {
		this.selectedFile = file;

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (listener != null) {
			listener.onFileChosen(file);
		}
	}

	public void onFileAction(File file) {

	}

	public void setListener(FileChosenListener fcl) {
		this.listener = fcl;
	}

	/**
	 * Handled the same as a file choice, so the caller gets either one through onFileChosen.
	 */
	public void onDirectorySelected(File file) {
		this.selectedFile = file;

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (listener != null) {
			listener.onFileChosen(file);
		}
	}
}
