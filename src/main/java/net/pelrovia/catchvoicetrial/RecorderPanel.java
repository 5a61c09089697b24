package net.pelrovia.catchvoicetrial;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab page for playback. It owns one PanelHost and the sections built around it, and keeps the
 * play position across tab switches.
 */
public class RecorderPanel extends TabPage implements PlaybackListener {

	private List sections = new ArrayList();
	private PlaybackControls controls = null;
	private TabbedPanel listView = null;
	private PanelHost recorder;
	private LinearLayout container;
	/**
	 * Position in seconds to resume from on the next onActivate; 0.0 means start from the
	 * beginning.
	 */
	private double pausedSeconds = 0.0;

	public RecorderPanel(BaseActivity activity, AppConfig settings) {
		super(activity, settings);
		initRecorder();
	}

	/**
	 * Order matters: every section gets its listener before any section is built, and the recorder
	 * is prepared only after all views exist.
	 */
	private void buildSections(LinearLayout container) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(layout);

		// Sections are built in list order, so this order is the top-to-bottom order on screen.
		sections.add(new TitleInfoView(recorder, context));
		sections.add(new TimeInfoView(recorder, context, settings));
		controls = new PlaybackControls(recorder, context, settings);
		sections.add(controls);
		sections.add(new VolumeControl(recorder, activity, settings));
		listView = new TabbedPanel(recorder, activity, settings, this);
		sections.add(listView);
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.setListener(this);
		}
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.build(layout);
		}
		recorder.prepare();
		// Refreshes every section only after prepare, so each one shows the prepared state.
		onReset();
	}

	private void initRecorder() {
		Settings settings = this.settings.getSettings();
		WavFileSet files = new WavFileSet(settings.getDataFolder());
		recorder = new PanelHost(this, this.settings);
		recorder.setFileSet(files);
	}

	@Override
	public void onReset() {
		pausedSeconds = 0.0;
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.refresh();
		}
	}

	@Override
	public void onVolumeChanged(float volume) {
		recorder.setVolume(volume);
	}

	@Override
	public void onSeek(int seekPercentage) {
		recorder.seek(seekPercentage);
	}

	@Override
	public void buildView(LinearLayout container) {
		this.container = container;
		buildSections(container);
	}

	@Override
	public void release() {
		recorder.release();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.onPause();
		}
	}

	@Override
	public void onRateChanged(float rate) {
		recorder.setRate(rate);
	}

	@Override
	public void onActivate() {
		// Sections resume first, undoing the onPause of onDeactivate.
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.onResume();
		}
		// Resumes only when idle; pausedSeconds is cleared either way, so a saved position is used
		// at most once.
		if (!recorder.isPlaying()) {
			recorder.startAt(pausedSeconds);
		}
		pausedSeconds = 0.0;
		controls.refreshPlayState();
	}

	@Override
	public void onDeactivate() {
		// Stays 0.0 unless playback was running, so a stopped tab starts over when shown again.
		pausedSeconds = 0.0;
		if (recorder.isPlaying()) {
			pausedSeconds = recorder.getPosition();
		}
		recorder.stop();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.onPause();
		}
	}

	/**
	 * Releases the old recorder before making a new one with a fresh file set. The section list is
	 * cleared so the rebuild does not double every section.
	 */
	public void rebuild() {
		release();
		initRecorder();
		container.removeAllViews();
		sections.clear();
		buildSections(container);
		listView.showFirstTab();
	}

	public void toggleRecording() {
		boolean playing = recorder.isPlaybackOn();
		// Playback starts only if the controls show stopped and either nothing is playing or
		// repeat is on. onReset then clears any saved position.
		if (controls.isPlayStopped()) {
			Settings settings = this.settings.getSettings();
			if (!playing || settings.isRepeatAudio()) {
				recorder.startPlayback();
			}
		}
		onReset();
	}

}
