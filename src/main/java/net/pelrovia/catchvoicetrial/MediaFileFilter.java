package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.io.FileFilter;

public class MediaFileFilter implements FileFilter {

	private boolean foldersOnly = false;

	public MediaFileFilter() {
		this.foldersOnly = false;
	}

	public MediaFileFilter(boolean foldersOnly) {
		this.foldersOnly = foldersOnly;
	}

	/**
	 * Audio files pass whatever the flag is; other plain files never pass.
	 */
	@Override
	public boolean accept(File f) {
		boolean result = false;
		if (f.isDirectory())
			result = !foldersOnly;
		else if (MediaUtils.isAudioFile(f))
			result = true;
		return result;
	}
}
