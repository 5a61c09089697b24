/*
 * Mutable holder for the user's playback and listing preferences, copied field by field through
 * Object.clone so the settings dialog can edit a copy. Values are set and read one by one with
 * setters and getters and are not validated.
 */
package net.pelrovia.catchvoicetrial;

import java.io.File;

public class Settings implements Cloneable {
	private File dataFolder;
	/**
	 * Null means no encoding is stored; SettingDialog then selects the first entry that matches
	 * the UI language.
	 */
	private String tagEncoding = null;
	private boolean sortByName;
	private int skipSeconds;
	private boolean repeatAudio;
	private int insertBlank;
	private boolean useSystemVolume;
	private boolean sortAscend;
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

	public void setSortByName(boolean sortByName) {
		this.sortByName = sortByName;
	}

	public boolean isSortByName() {
		return this.sortByName;
	}

	public void setSkipSeconds(int skipSeconds) {
		this.skipSeconds = skipSeconds;
	}

	public void setSortAscend(boolean sortAscend) {
		this.sortAscend = sortAscend;
	}

	public boolean isSortAscend() {
		return this.sortAscend;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public void setRepeatAudio(boolean value) {
		this.repeatAudio = value;
	}

	/**
	 * Delegates to copySettings, so a clone and a copy are built the same way.
	 */
	@Override
	public Object clone() {
		return copySettings();
	}

	public int getInsertBlank() {
		return insertBlank;
	}

	public void setUseSystemVolume(boolean useSystemVolume) {
		this.useSystemVolume = useSystemVolume;
	}

	public int getSkipSeconds() {
		return skipSeconds;
	}

	public boolean isRepeatAudio() {
		return repeatAudio;
	}

	public boolean isUseSystemVolume() {
		return useSystemVolume;
	}

	public boolean isTagEncodingEnabled() {
		return tagEncodingEnabled;
	}

	public String getTagEncoding() {
		return tagEncoding;
	}

	/**
	 * Object.clone copies each field value. The File and String fields are immutable, so a copy
	 * shares no mutable state with the original. Because the class implements Cloneable, the
	 * exception cannot arise and the null return is not reached.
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
