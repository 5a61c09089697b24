/*
 * Receives the file or directory a chooser dialog ends with.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;

public interface FileChosenListener {
	void onFileChosen(File file);
}
