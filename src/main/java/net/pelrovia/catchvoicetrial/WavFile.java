/*
 * Pairs an audio file with a duration that callers set; getName gives null when no file was given.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;

public class WavFile {

	private File file;
	private long duration;

	public WavFile(File f) {
		file = f;
	}

	public File getFile() {
		return file;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public String getName() {
		return file == null ? null : file.getName();
	}
}
