/*
 * Builds a row of playback buttons and keeps their enabled state matched to the host. Slot 2 of
 * the row holds either the play button or the stop button; setPlayState swaps them and sets which
 * time buttons work. refresh reads the play state from host.isPlaying() and the file count from
 * host.getFiles(), and PlaybackControlsClickListener calls setPlayState after starting or stopping
 * playback.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import net.pelrovia.promo.AdUtils;

public class PlaybackControls extends Panel {

	private LinearLayout controlRow;
	ImageButton playButton;
	ImageButton stopButton;
	ImageButton backTimeButton;
	ImageButton skipTimeButton;
	ImageButton backFileButton;
	ImageButton skipFileButton;
	Settings settings;

	public PlaybackControls(PanelHost host, Context context, AppConfig config) {
		super(host, context);
		this.settings = config.getSettings();
	}

	/**
	 * stopped true shows play and disables stop and both time buttons; false shows stop and
	 * enables the time buttons. Play or stop is enabled only when the host has a player.
	 */
	void setPlayState(boolean stopped) {

		if(stopped) {
			if(host.hasPlayer()) {
				playButton.setEnabled(true);
			} else {
				playButton.setEnabled(false);
			}
			stopButton.setEnabled(false);
			skipTimeButton.setEnabled(false);
			backTimeButton.setEnabled(false);

			// The button with no parent is the one out of the row, so the swap happens only when
			// the state actually changes.
			if (playButton.getParent() == null) {
				controlRow.removeView(stopButton);
				controlRow.addView(playButton, 2);
			}
		} else {
			playButton.setEnabled(false);
			if(host.hasPlayer()) {
				stopButton.setEnabled(true);
			} else {
				stopButton.setEnabled(false);
			}
			skipTimeButton.setEnabled(true);
			backTimeButton.setEnabled(true);

			if (stopButton.getParent() == null) { 
				controlRow.removeView(playButton);
				controlRow.addView(stopButton, 2);
			}
		}
	}

	private boolean isPlaybackOn() {
		return host.isPlaying();
	}

	private void updateSkipButtons() {

		WavFile[] files = host.getFiles();
		// File buttons need at least two files: with one file or none they are disabled.
		if (files == null || files.length <= 1) {
			skipFileButton.setEnabled(false);
			backFileButton.setEnabled(false);
		} else {
			skipFileButton.setEnabled(true);
			backFileButton.setEnabled(true);
		}
	}

	@Override
	public void refresh() {
		// Requires build to have run, since both calls use the button fields.
		refreshPlayState();
		updateSkipButtons();
	}

	@Override
	public void build(LinearLayout layout) {
		controlRow = new LinearLayout(context);
		controlRow.setOrientation(LinearLayout.HORIZONTAL);

		// One params object with weight 1 is shared by four buttons and one with weight 2 by play
		// and stop, so the middle slot is twice as wide.
		LayoutParams backfileParam = weightedWidthParams();
		backfileParam.weight = 1;
		LayoutParams playParam = weightedWidthParams();
		playParam.weight = 2;
		PlaybackControlsClickListener controlClickListener = new PlaybackControlsClickListener(this);

		backFileButton = new ImageButton(context);
		backFileButton.setImageResource(R.drawable.backfile);
		backFileButton.setBackgroundResource(R.drawable.opbutton);
		backFileButton.setOnClickListener(controlClickListener);
		backFileButton.setLayoutParams(backfileParam);
		controlRow.addView(backFileButton, 0);

		backTimeButton = new ImageButton(context);
		backTimeButton.setImageResource(R.drawable.backtime);
		backTimeButton.setBackgroundResource(R.drawable.opbutton);
		backTimeButton.setOnClickListener(controlClickListener);
		backTimeButton.setLayoutParams(backfileParam);
		controlRow.addView(backTimeButton, 1);

		playButton = new ImageButton(context);
		playButton.setImageResource(R.drawable.play);
		playButton.setBackgroundResource(R.drawable.opbutton);
		playButton.setOnClickListener(controlClickListener);
		playButton.setLayoutParams(playParam);
		controlRow.addView(playButton, 2);
	
		// The stop button takes the play button's slot only while playing
		stopButton = new ImageButton(context);
		stopButton.setImageResource(R.drawable.stop);
		stopButton.setBackgroundResource(R.drawable.opbutton);
		stopButton.setOnClickListener(controlClickListener);
		stopButton.setLayoutParams(playParam);

		skipTimeButton = new ImageButton(context);
		skipTimeButton.setImageResource(R.drawable.skiptime);
		skipTimeButton.setBackgroundResource(R.drawable.opbutton);
		skipTimeButton.setOnClickListener(controlClickListener);
		skipTimeButton.setLayoutParams(backfileParam);
		controlRow.addView(skipTimeButton, 3);
		
		skipFileButton = new ImageButton(context);
		skipFileButton.setImageResource(R.drawable.skipfile);
		skipFileButton.setBackgroundResource(R.drawable.opbutton);
		skipFileButton.setOnClickListener(controlClickListener);
		skipFileButton.setLayoutParams(backfileParam);
		controlRow.addView(skipFileButton, 4);

		layout.addView(controlRow);

		if (AdUtils.getTextScale() > 1) {
			AdUtils.scaleViews(controlRow);
		}
	}

	/**
	 * True after setPlayState(false), which both detaches and disables the play button.
	 */
	public boolean isStopButtonShown() {
		return playButton.getParent() == null && (!playButton.isEnabled());
	}

	public void refreshPlayState() {

		if(isPlaybackOn()) {
			setPlayState(false);
		} else {
			setPlayState(true);
		}
	}
}
