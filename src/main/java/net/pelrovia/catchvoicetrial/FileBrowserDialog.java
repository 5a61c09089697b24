/*
 * Shows directory contents as items of an AlertDialog, starting at the storage directory. Entries
 * are filtered by MediaFileFilter and sorted by FileComparator. Each move builds a fresh builder,
 * calls configureButtons and populate, then shows it. The click listeners in their own classes
 * reach into the package-visible fields dialogBuilder, dialog, entries, history and folderMode to
 * do this. Folder mode lists only directories, and file mode lists files too. Any final choice
 * goes through selectFile, which dismisses the dialog and tells the FileChosenListener.
 */
package net.pelrovia.catchvoicetrial;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

public class FileBrowserDialog {
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	Context context = null;
	private File currentDir = null;
	private FileChosenListener listener = null;
	boolean folderMode = true;
	private boolean folderOnly = false;
	
	private ToggleModeListener toggleListener = null;
	private net.pelrovia.promo.DialogDismissListener cancelListener = null;
	private SelectHereListener selectHereListener = null;
	/**
	 * Matches the item titles index for index, so a click's "which" indexes straight into it.
	 */
	ArrayList entries = new ArrayList();
	/**
	 * Directories entered by navigation. The root is never pushed, so the stack is empty at the
	 * root and no ".." row appears there.
	 */
	Stack history = new Stack();
	private AppConfig settings;
	public FileBrowserDialog(AppConfig settings, boolean folderOnly) {
		this.settings=settings;
		this.context = settings.getActivity();
		this.folderOnly = folderOnly;
	}

	/**
	 * In folder mode it adds a "select here" button, and the neutral button switches to file mode,
	 * or back again. folderOnly hides that toggle. populate also sets a title, so whichever of the
	 * two runs last on a builder decides the title.
	 */
	void configureButtons(AlertDialog.Builder builder) {
		builder.setIcon(settings.getIconResId());
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton(R.string.button_cancel, cancelListener);
		
		String btnName;
		if (!folderMode){// files mode
			dialogBuilder.setTitle(context.getResources().getString(
			R.string.file_list_title));
			btnName = context.getResources().getString(
			R.string.button_DirectorySelect);
		} else {
			if (folderOnly){
				dialogBuilder.setTitle(context.getResources()
					.getString(R.string.file_list_title_folder1));
			}else{
					
				dialogBuilder.setTitle(context.getResources()
					.getString(R.string.file_list_title_folder));
			}
			btnName = context.getResources().getString(
			R.string.button_FileSelect);
			dialogBuilder.setNegativeButton(context.getResources().getString(R.string.file_list_select_here), selectHereListener);
		}
		
		if (!folderOnly){
			dialogBuilder.setNeutralButton(btnName, toggleListener);
		}
		
	}

	private void setDialogTitle(AlertDialog.Builder builder, File file) {
		builder.setTitle(file.getAbsolutePath());
	}

	/**
	 * If dir is unreadable or its listing is null, a single row is shown: ".." when history is not
	 * empty, else ".". Otherwise ".." is put first when history is not empty. For example, with
	 * one pushed directory and three matches, the list has four entries, with ".." at index 0.
	 */
	final void populate(AlertDialog.Builder builder, File dir, boolean skipHistory) {
		if (dir == null) {
			return;
		}

		
		File[] files = null;

		if (dir.canRead()) {
			files = dir.listFiles(new MediaFileFilter());
			if (files != null) Arrays.sort(files, new FileComparator());
		}

		// Set even when dir cannot be read, so toggling or "select here" uses this directory.
		currentDir = dir;
		entries.clear();
		setDialogTitle(builder, dir);
		if (!skipHistory) {
			history.push(dir);
		}
		if (files == null) {
			if (history.size() > 0){
				files=new File[]{new File(dir,"..")};
			}else{
				files=new File[]{new File(dir,".")};
			}
		} else if (files != null && history.size() > 0) {
			File[] list = new File[files.length + 1];
			list[0] = new File(dir, "..");
			for (int i = 0; i < files.length; i++) {
				list[i + 1] = files[i];
			}
			files = list;
		}
		List itemTitles = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			File entry = files[i];
			if (entry.isDirectory()) {
				String name = entry.getName() + "/";
				if (entry.getName().equals("..")) {
					name += " "
							+ "("
							+ context.getResources().getString(
									R.string.file_list_folderGoUpExp) + ")";
				}
				itemTitles.add(name);
				entries.add(entry);
			} else if (!folderMode) {
				itemTitles.add(entry.getName());
				entries.add(entry);
			}
		}
		String[] itemArray = new String[itemTitles.size()];
		for (int i=0; i< itemArray.length; i++){
			itemArray[i] = (String) itemTitles.get(i);
		}
		builder.setItems(itemArray, new FileEntryClickListener(this));
	}

	/**
	 * skipHistory is true, so the root is not pushed.
	 */
	private void showRoot(AlertDialog.Builder builder) {

		populate(builder, net.pelrovia.promo.AdUtils.getStorageDir(), true);
	}
	final void navigateTo(AlertDialog.Builder builder, File file) {
		populate(builder, file, false);
	}
	final void showCurrent(AlertDialog.Builder builder) {
		populate(builder, getCurrentDir(), true);
	}

	public File getCurrentDir(){
		return this.currentDir;
	}

	/**
	 * The chosen file becomes currentDir before the dialog is dismissed and the listener is
	 * called.
	 */
	public void selectFile(File file) {
		this.currentDir = file;

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		if (listener != null) {
			listener.onFileChosen(file);
		}
	}

	public void setListener(FileChosenListener fcl) {
		this.listener = fcl;
	}


	/**
	 * Each call resets to folder mode at the root, with new button listeners.
	 */
	public void show() {


		dialogBuilder = new AlertDialog.Builder(context);
		
		toggleListener = new ToggleModeListener(this);
		cancelListener = new net.pelrovia.promo.DialogDismissListener();
		selectHereListener = new SelectHereListener(this);
		folderMode = true;
		showRoot(dialogBuilder);
		configureButtons(dialogBuilder);
		dialog = dialogBuilder.show();

	}

}
