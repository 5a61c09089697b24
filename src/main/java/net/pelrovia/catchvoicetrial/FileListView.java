package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * List of one folder for FileChooserDialog. A tap enters a folder, goes up with ".." or picks an
 * audio file; a long press on a folder picks the folder itself. history holds the folders left
 * behind, so ".." is shown only when it is not empty.
 */
public class FileListView extends ListView implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private final boolean foldersOnly;
	private FileActionListener listener = null;
	private File currentDir = null;
	private Stack<File> history = new Stack<File>();
	/** The File behind each row in display order; ".." is row 0 when history is not empty. */
	private final List<File> entries = new ArrayList<File>();

	public FileListView(Context context, File startDir, boolean foldersOnly) {
		super(context);
		this.foldersOnly = foldersOnly;
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		showDirectory(startDir, null);
	}

	public void setOnFileListListener(FileActionListener listener) {
		this.listener = listener;
	}

	public File getCurrentDirectory() {
		return currentDir;
	}

	public List<File> getHistoryFileList() {
		return history;
	}

	/**
	 * Shows dir with a copy of the given history, so the two lists of the chooser never share
	 * one. A null history counts as empty.
	 */
	public void showDirectory(File dir, List<File> history) {
		Stack<File> copy = new Stack<File>();
		if (history != null) {
			copy.addAll(history);
		}
		this.history = copy;
		populate(dir);
	}

	private boolean isParentRow(int position) {
		return position == 0 && !history.isEmpty();
	}

	/**
	 * An unreadable folder lists nothing but "..". Files are left out in foldersOnly mode.
	 */
	@SuppressWarnings("unchecked")
	private void populate(File dir) {
		currentDir = dir;
		entries.clear();
		List<String> titles = new ArrayList<String>();
		if (!history.isEmpty()) {
			entries.add(new File(dir, ".."));
			titles.add("../ (" + getContext().getString(R.string.file_list_folderGoUpExp) + ")");
		}
		File[] files = dir != null && dir.canRead() ? dir.listFiles(new MediaFileFilter()) : null;
		if (files != null) {
			Arrays.sort(files, new FileComparator());
			for (File file : files) {
				if (file.isDirectory()) {
					entries.add(file);
					titles.add(file.getName() + "/");
				} else if (!foldersOnly) {
					entries.add(file);
					titles.add(file.getName());
				}
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1,
				titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= entries.size()) {
			return;
		}
		File file = entries.get(position);
		if (isParentRow(position)) {
			populate(history.pop());
		} else if (file.isDirectory()) {
			history.push(currentDir);
			populate(file);
		} else if (listener != null && MediaUtils.isAudioFile(file)) {
			listener.onFileSelected(file);
		}
	}

	/**
	 * A long press on ".." picks the folder shown. Files are not consumed, so they only react to
	 * a tap.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= entries.size()) {
			return false;
		}
		File folder = isParentRow(position) ? currentDir : entries.get(position);
		if (!folder.isDirectory()) {
			return false;
		}
		if (listener != null) {
			listener.onDirectorySelected(folder);
		}
		return true;
	}
}
