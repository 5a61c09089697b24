package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.util.Arrays;

public class WavFileSet {

	private File root;
	private WavFile[] files = null;

	/**
	 * ファイル／フォルダから{@link WavFile}の配列を生成する
	 * 
	 * @param f
	 *            ファイル／フォルダ
	 */
	public WavFileSet(File f) {
		// For a single file, root becomes its parent folder. For a path that is neither a file nor
		// a folder, files stays null.
		root = f;
		if (f.isFile()) {
			// 指定ファイルのみ
			root = f.getParentFile();
			files = new WavFile[1];
			files[0] = new WavFile(f);
		} else if (f.isDirectory()) {
			// 指定フォルダ内全ファイル
			root = f;
			loadFiles();
		}
	}

	public WavFile[] getFiles() {
		return files;
	}

	/**
	 * 指定フォルダ内のファイルを対象とする。
	 */
	public void loadFiles() {
		if (root == null) {
			return;
		}
		// Only entries accepted by the media filter are kept, sorted with FileComparator. A listing
		// that fails leaves the set empty.
		File[] fl = root.listFiles(new MediaFileFilter(true));
		if (fl == null) fl = new File[0];
		Arrays.sort(fl, new FileComparator());
		files = new WavFile[fl.length];
		for (int i = 0; i < fl.length; i++) {
			files[i] = new WavFile(fl[i]);
		}
	}
}
