/*
 * Holds the state shared by one activity's screens: the activity and its application context, a
 * version string, a trial flag, a handler and play and record progress listeners. Construction
 * bumps a launch counter and loads a Settings object from the private "CatchVoice" preferences,
 * then hands it to the application object. getSettings reads it back from there, and saveSettings
 * writes it to both places. Only version and trial are non-transient, so only they survive
 * serialization.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.io.File;
import java.io.Serializable;

public class AppConfig implements Serializable {
	private transient Context context;
	private String version;
	private boolean trial;
	private transient Settings settings;
	private transient Handler handler = null;
	private transient ProgressListener playListener;
	private transient ProgressListener recordListener;
	private transient Activity activity;

	/**
	 * setActivity must run first, because it sets the context that readVersion and loadSettings
	 * use.
	 */
	public AppConfig(Activity activity) {
		this.setActivity(activity);
		this.version = readVersion(context);
		loadSettings();
	}

	public static String getVersionLabel(Context context) {
		return formatVersion(context,readVersion(context));
	}
	
	private static String formatVersion(Context context, String version){
		return net.pelrovia.promo.AdUtils.formatVersionLabel(context, version);
	}
	private static String readVersion(Context context) {
		return  net.pelrovia.promo.AdUtils.getAppVersion(context);
	}
	/**
	 * Static, so every instance shares it; it holds the count written at the last load.
	 */
	private static int count=0;
	private void loadSettings() {
		SharedPreferences preference = context.getSharedPreferences("CatchVoice",
				Context.MODE_PRIVATE);
		// The counter is read, incremented and committed synchronously, so the first launch stores
		// 1.
		count = preference.getInt("launchCount", 0);
		count++;
		SharedPreferences.Editor edit = preference.edit();
		edit.putInt("launchCount", count);
		edit.commit();
		settings = new Settings();
		String dataFolder;
		File dataDir = null;
		dataFolder = preference.getString("dataFolder", null);
		// With no stored folder, the default music directory is used.
		if (dataFolder == null) {
			dataDir = MediaUtils.getDefaultMusicDir();
		} else {
			dataDir = new File(dataFolder);
		}
		settings.setDataFolder(dataDir);
		
		// Defaults for missing keys: sort by name, descending order, no blank insert, 20 second
		// skip, no repeat, system volume, no tag encoding.
		settings.setSortByName(preference.getBoolean("sortByName", true));
		settings.setSortAscend(preference.getBoolean("sortAscend", false));
		settings.setInsertBlank(preference.getInt("insertBlankAfterPause",0));
		settings.setSkipSeconds(preference.getInt("skipForwardSeconds", 20));
		settings.setRepeatAudio(preference.getBoolean("repeatAudio", false));
		settings.setUseSystemVolume(preference.getBoolean("useSystemVolume", true));
		settings.setTagEncoding(preference.getString("mp3TagEncoding", null));
		((ApplicationForShare) activity.getApplication()).setSettings(settings);
	}

	public Activity getActivity(){
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity=activity;
		this.context = activity.getApplicationContext();
	}
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	public void setPlayListener(ProgressListener playListener) {
		this.playListener = playListener;
	}





	/**
	 * Writes the same keys loadSettings reads. getDataFolder must be non-null, because its
	 * absolute path is stored.
	 */
	public void saveSettings(Settings settings) {
		((ApplicationForShare)activity.getApplication()).setSettings(settings);		
		SharedPreferences preference = context.getSharedPreferences("CatchVoice",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preference.edit();

		edit.putString("dataFolder", settings.getDataFolder().getAbsolutePath());

		edit.putBoolean("sortByName", settings.isSortByName());
		edit.putBoolean("sortAscend", settings.isSortAscend());
		edit.putInt("insertBlankAfterPause", settings.getInsertBlank());
		edit.putInt("skipForwardSeconds", settings.getSkipSeconds());
		edit.putBoolean("repeatAudio", settings.isRepeatAudio());
		edit.putBoolean("useSystemVolume", settings.isUseSystemVolume());
		edit.putString("mp3TagEncoding", settings.getTagEncoding());
		edit.commit();

	}

	public void setTrial(boolean trial) {
		this.trial = trial;
	}

	public Context getContext() {
		return context;
	}

	public void setRecordListener(ProgressListener recordListener) {
		this.recordListener = recordListener;
	}

	public boolean isTrial() {
		return trial;
	}
	/**
	 * Picks the trial icon when the trial flag is set, otherwise the normal icon.
	 */
	public int getIconResId(){
		if (isTrial()){
			return R.drawable.icon_trial;
		}else{
			return R.drawable.icon;
		}
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Returns the object held by the application, not a field here, so it reflects the last
	 * loadSettings or saveSettings.
	 */
	public Settings getSettings() {
		return ((ApplicationForShare)activity.getApplication()).getSettings();
	}

	public Handler getHandler() {
		return handler;
	}

	public ProgressListener getPlayListener() {
		return playListener;
	}

	public ProgressListener getRecordListener() {
		return recordListener;
	}
	

}
