/*
 * Accepts directories unless built with filesOnly, and regular files with a wav or mp3 extension,
 * as a java.io.FileFilter.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;
import java.io.FileFilter;

public class MediaFileFilter implements FileFilter {

	private boolean filesOnly = false;

	public MediaFileFilter() {
		this.filesOnly = false;
	}

	public MediaFileFilter(boolean filesOnly) {
		this.filesOnly = filesOnly;
	}

	@Override
	public boolean accept(File f) {
		boolean result = false;
		// A directory's result comes only from filesOnly; the extension check is never applied to
		// it.
		if (f.isDirectory())
			result = !filesOnly;
		else if (MediaUtils.isAudioFile(f))
			result = true;
		return result;
	}
}
