package net.pelrovia.catchvoicetrial;

import java.io.File;

/**
 * A plain value holder. Copies are shallow, so the dataFolder File instance is shared between
 * copies.
 */
public class Settings implements Cloneable {
	private File dataFolder;
	private String tagEncoding = null;
	private boolean autoPlay;
	private int skipSeconds;
	private boolean repeatAudio;
	private int insertBlank;
	private boolean shuffle;
	private boolean loop;
	/**
	 * There is no setter, so this is always true.
	 */
	private boolean tagEncodingEnabled = true;

	public void setInsertBlank(int insertBlank) {
		this.insertBlank = insertBlank;
	}

	public void setDataFolder(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public void setTagEncoding(String tagEncoding) {
		this.tagEncoding = tagEncoding;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isAutoPlay() {
		return this.autoPlay;
	}

	public void setSkipSeconds(int skipSeconds) {
		this.skipSeconds = skipSeconds;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isLoop() {
		return this.loop;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void setRepeatAudio(boolean value) {
		this.repeatAudio = value;
	}

	@Override
	public Object clone() {
		// Delegates to copySettings, so both return the same kind of shallow copy.
		return copySettings();
	}

	public int getInsertBlank() {
		return insertBlank;
	}

	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
	}

	public int getSkipSeconds() {
		return skipSeconds;
	}

	public boolean isRepeatAudio() {
		return repeatAudio;
	}

	public boolean isShuffle() {
		return shuffle;
	}

	public boolean isTagEncodingEnabled() {
		return tagEncodingEnabled;
	}

	public String getTagEncoding() {
		return tagEncoding;
	}

	/**
	 * Settings implements Cloneable, so super.clone() cannot throw here and the result is never
	 * null.
	 */
	public Settings copySettings() {
		Settings settings = null;
		try {
			settings = (Settings) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return settings;
	}
}
