package net.pelrovia.catchvoicetrial;

import android.app.Application;

/**
 * Holds the Settings that AppConfig publishes, so every part of the app reads the same copy.
 */
public class ApplicationForShare extends Application {
	private Settings settings = null;

	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}
}
