/*
 * Callbacks a file list sends when a file is picked, when a directory is picked, or when an action
 * on a file is requested.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;

public interface FileActionListener {
	void onFileSelected(File file);

	void onDirectorySelected(File directory);

	void onFileAction(File actionFile);
}
