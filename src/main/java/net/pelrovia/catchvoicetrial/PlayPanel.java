package net.pelrovia.catchvoicetrial;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Tab page for playback. It owns one PanelHost and the sections built around it, and keeps the
 * play position across tab switches.
 */
public class PlayPanel extends TabPage implements PlaybackListener {

	private List sections = new ArrayList();
	private PlaybackControls controls = null;
	private TabbedPanel tabbedPanel = null;
	private PanelHost player;
	private LinearLayout container;
	/**
	 * Position in seconds to resume from on the next onActivate; 0.0 means start from the
	 * beginning.
	 */
	private double pausedSeconds = 0.0;

	public PlayPanel(BaseActivity activity, AppConfig settings) {
		super(activity, settings);
		initPlayer();
	}

	/**
	 * Order matters: every section gets its listener before any section is built, and the player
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
		sections.add(new TitleInfoView(player, context));
		sections.add(new TimeInfoView(player, context, settings));
		controls = new PlaybackControls(player, context, settings);
		sections.add(controls);
		sections.add(new VolumeControl(player, activity, settings));
		tabbedPanel = new TabbedPanel(player, activity, settings, this);
		sections.add(tabbedPanel);
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.setListener(this);
		}
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.build(layout);
		}
		player.prepare();
		// Refreshes every section only after prepare, so each one shows the prepared state.
		onReset();
	}

	private void initPlayer() {
		Settings settings = this.settings.getSettings();
		WavFileSet files = new WavFileSet(settings.getDataFolder());
		player = new PanelHost(this, this.settings);
		player.setFileSet(files);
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
	public void onSpeedChanged(float speed) {
		player.setSpeed(speed);
	}

	@Override
	public void onPitchChanged(int semitones) {
		player.setPitch(semitones);
	}

	@Override
	public void buildView(LinearLayout container) {
		this.container = container;
		buildSections(container);
	}

	@Override
	public void release() {
		player.release();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.onPause();
		}
	}

	@Override
	public void onGainChanged(float gain) {
		player.setGain(gain);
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
		if (!player.isPlaying()) {
			player.startAt(pausedSeconds);
		}
		pausedSeconds = 0.0;
		controls.refreshPlayState();
	}

	@Override
	public void onDeactivate() {
		// Stays 0.0 unless playback was running, so a stopped tab starts over when shown again.
		pausedSeconds = 0.0;
		if (player.isPlaying()) {
			pausedSeconds = player.getPosition();
		}
		player.stop();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			Panel section = (Panel) it.next();
			section.onPause();
		}
	}

	/**
	 * Releases the old player before making a new one with a fresh file set. The section list is
	 * cleared so the rebuild does not double every section.
	 */
	public void rebuild() {
		release();
		initPlayer();
		container.removeAllViews();
		sections.clear();
		buildSections(container);
		tabbedPanel.showFirstTab();
	}

	public void continuePlayback() {
		boolean wrapped = player.hasWrapped();
		// Playback goes on only while the controls show the stop button, and past the last file
		// only with repeat on. onReset then clears any saved position.
		if (controls.isStopButtonShown()) {
			Settings settings = this.settings.getSettings();
			if (!wrapped || settings.isRepeatAudio()) {
				player.startPlayback();
			}
		}
		onReset();
	}

}
