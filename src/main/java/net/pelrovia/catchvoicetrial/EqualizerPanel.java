/*
 * Shows one vertical slider per band of an Android Equalizer, with the band's center frequency
 * beneath it, inside the container that build hands over. refresh, and onResume through it,
 * releases the old equalizer, rebuilds the band table and carries the previous slider positions
 * over to the new equalizer. onPause releases it, and BandSeekListener writes slider moves to
 * whatever equalizer the panel holds at that time.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import net.pelrovia.catchvoicetrial.audio.AudioFormats;
import net.pelrovia.catchvoicetrial.audio.AudioSession;
import net.pelrovia.promo.AdUtils;

public class EqualizerPanel extends Panel {

	private LinearLayout container;
	/**
	 * Package-visible so BandSeekListener can write to it; null while paused or when creating an
	 * equalizer failed.
	 */
	Equalizer equalizer = null;

	protected EqualizerPanel(PanelHost host, Activity context) {
		super(host, context.getApplicationContext());
	}

	private void releaseEqualizer() {

		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}

	}

	private void buildBands(LinearLayout parent) {
		// Remember the slider positions of the previous band view
		int[] levels = null;
		if (parent.getChildCount() != 0) {
			ViewGroup table = (ViewGroup) parent.getChildAt(0);
			if (table != null) {
				int count = table.getChildCount();
				if (count > 0) {
					levels = new int[count];
					for (int i = 0; i < count; i++) {
						ViewGroup stack = (ViewGroup) table.getChildAt(i);
						if (stack.getChildCount() > 0) {
							SeekBar seekBar = (SeekBar) stack.getChildAt(0);
							levels[i] = seekBar.getProgress();
						}
					}
				}
			}
			// The old table is removed even if no new equalizer can be made, which leaves the
			// container empty.
			parent.removeViewAt(0);
		}

		// Without a player, a temporary session is opened to read the bands
		AudioSession tempSession = null;
		int sessionId;
		if (host.hasPlayer()) {
			sessionId = host.getSessionId();
		} else {
			tempSession = new AudioSession(AudioFormats.defaultFormat());
			sessionId = tempSession.getSessionId();
		}

		try {
			// Priority 0; if this throws UnsupportedOperationException, equalizer stays null
			// because releaseEqualizer cleared it, and no table is built.
			equalizer = new Equalizer(0, sessionId);
		} catch (UnsupportedOperationException e) {
		}

		if (equalizer != null) {
			equalizer.setEnabled(true);

			LinearLayout table = new LinearLayout(context);
			table.setOrientation(LinearLayout.HORIZONTAL);

			short bands = equalizer.getNumberOfBands();

			final short minLevel = equalizer.getBandLevelRange()[0];
			short maxLevel = equalizer.getBandLevelRange()[1];

			for (short i = 0; i < bands; i++) {
				LinearLayout bandLayout = new LinearLayout(context);
				bandLayout.setOrientation(LinearLayout.VERTICAL);

				VerticalSeekBar seekBar = new VerticalSeekBar(context);
				LayoutParams dotParams = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
				dotParams.weight = 1;
				dotParams.gravity = Gravity.CENTER;
				seekBar.setLayoutParams(dotParams);
				// The slider spans the whole band level range: with levels -1500 to 1500, max is
				// 3000 and the secondary mark at 1500 shows level 0.
				seekBar.setMax(maxLevel - minLevel);
				seekBar.setSecondaryProgress((maxLevel - minLevel) / 2);

				int progress = equalizer.getBandLevel(i) - minLevel;
				seekBar.setProgress(progress);

				// Saved positions override the level read from the new equalizer and are written
				// to it; if the band count grew, the extra bands keep the level read.
				if (levels != null && i < levels.length) {
					progress = levels[i];
					seekBar.setProgress(progress);
					equalizer.setBandLevel(i, (short) (progress + minLevel));
				}

				seekBar.setOnSeekBarChangeListener(new BandSeekListener(this, i,
						minLevel));
				bandLayout.addView(seekBar);

				TextView freq = new TextView(context);
				freq.setGravity(Gravity.CENTER);
				// getCenterFreq returns milliHertz, so 14000000 becomes 14000 Hz and shows as
				// "14.0 kHz", while exactly 1000 Hz stays "1000 Hz".
				int hz = equalizer.getCenterFreq(i) / 1000;
				if (hz > 1000) {
					freq.setText(Float.toString(hz / 1000.0f) + " kHz");
				} else {
					freq.setText(hz + " Hz");
				}
				bandLayout.addView(freq);

				// Reusing dotParams gives every band column weight 1, so the columns share the
				// width equally.
				table.addView(bandLayout, dotParams);
			}
			parent.addView(table, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			if (AdUtils.getTextScale() > 1) {
				AdUtils.scaleViews(table);
			}
		}
		// Released only after the bands have been read, or when there are none.
		if (tempSession != null) {
			tempSession.release();
		}
	}

	@Override
	public void refresh() {
		releaseEqualizer();
		buildBands(container);
	}

	@Override
	public void build(LinearLayout layout) {
		container = layout;
	}

	@Override
	public void onPause() {
		releaseEqualizer();
	}

	/**
	 * Makes a new equalizer for the sliders, with the levels they show.
	 */
	@Override
	public void onResume() {
		refresh();
	}
}
