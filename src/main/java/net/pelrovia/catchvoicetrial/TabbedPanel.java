/*
 * Shows four panels behind a row of tab buttons: TrialListPanel, InfoPanel, SettingsPanel and
 * EqualizerPanel. Each panel builds once into its own content layout, and showTab puts only the
 * selected one into the shared content area. panels, tabButtons and tabContents are parallel
 * arrays by index, which TabbedPanelClickListener uses to map a button back to its tab. Listener
 * and lifecycle calls go to every panel.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import net.pelrovia.promo.AdUtils;

public class TabbedPanel extends Panel {

	private Panel[] panels = new Panel[4];

	Button[] tabButtons = new Button[panels.length];

	private LinearLayout tabRow = null;

	private LinearLayout[] tabContents = new LinearLayout[panels.length];

	private LinearLayout contentArea = null;

	
	public TabbedPanel(PanelHost host, Activity activity, AppConfig config, PlayPanel playPanel) {
		super(host, activity.getApplicationContext());
		panels[0] = new TrialListPanel(host, activity, playPanel, config);
		panels[1] = new InfoPanel(host, activity, this, config);
		panels[2] = new SettingsPanel(host, activity, this, config);
		panels[3] = new EqualizerPanel(host, activity);
	}

	/**
	 * Needs build first. The selected tab's button is disabled to mark it and its panel gets
	 * onResume, which rebuilds the bands for the equalizer tab; every other button is enabled.
	 */
	void showTab(int selIndex) {
		for (int i = 0; i < tabButtons.length; i++) {
			if (i == selIndex) {
				// Only one content layout sits in contentArea at a time, so removing child 0
				// clears the previous tab.
				if (contentArea.getChildCount() != 0) {
					contentArea.removeViewAt(0);
				}
				tabButtons[i].setEnabled(false);
				contentArea.addView(tabContents[i]);
				panels[i].onResume();
			} else {
				tabButtons[i].setEnabled(true);
			}
		}
	}

	@Override
	public void refresh() {
		for (int i = 0; i < panels.length; i++) {
			if(panels[i] != null) {
				panels[i].refresh();
			}
		}
	}

	@Override
	public void build(LinearLayout layout) {

		tabRow = new LinearLayout(context);
		tabRow.setOrientation(LinearLayout.HORIZONTAL);


		// Shared by all four buttons: weight 1 gives equal widths, and the top margin scales with
		// text size, 15 pixels at scale 1.5.
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		params.setMargins(0, (int) (10 * AdUtils.getTextScale()), 0, 0);

		LayoutParams tabContentParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		TabbedPanelClickListener clickListener = new TabbedPanelClickListener(this);

		for (int i = 0; i < tabButtons.length; i++) {
			Button button = new Button(context);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setTypeface(null, Typeface.BOLD);
			AdUtils.scaleText(button);
			button.setBackgroundResource(R.drawable.tabbutton);
			button.setLayoutParams(params);
			button.setOnClickListener(clickListener);
			tabRow.addView(button);
			tabButtons[i] = button;

			tabContents[i] = new LinearLayout(context);
			tabContents[i].setOrientation(LinearLayout.VERTICAL);
			tabContents[i].setLayoutParams(tabContentParams);
		}

		contentArea = new LinearLayout(context);
		contentArea.setLayoutParams(tabContentParams);

		tabButtons[0].setText(R.string.text_fileList);
		tabButtons[1].setText(R.string.text_fileDetail);
		tabButtons[2].setText(R.string.text_soundChange);
		tabButtons[3].setText(R.string.text_equalizer); 

		// Panels build into their content layouts even while hidden, so switching tabs keeps their
		// views.
		for (int i = 0; i < panels.length; i++) {
			if(panels[i] != null) {
				panels[i].build(tabContents[i]);
			}
		}

		// Open the file list only when there is more than one file
		WavFile[] files = host.getFiles();
		// A null array counts as no files.
		if (files == null || files.length <= 1) {
			showTab(1);
		} else {
			showTab(0);
		}

		layout.addView(tabRow);
		layout.addView(contentArea);

	}

	@Override
	public void setListener(PlaybackListener listener) {
		super.setListener(listener);
		// Every panel gets the same listener. Sub panels such as PitchPanel call it in
		// onPanelChanged without a null check.
		for (Panel panel : panels) {
			if(panel != null) {
				panel.setListener(listener);
			}
		}
	}

	/**
	 * Index 0 is TrialListPanel.
	 */
	public void showFirstTab() {
		showTab(0);
	}

	@Override
	public void onPause() {
		for (Panel panel : panels) {
			if(panel != null) {
				panel.onPause();
			}
		}
	}

	@Override
	public void onResume() {
		// Resumes every panel, including those whose tab is hidden.
		for (Panel panel : panels) {
			if(panel != null) {
				panel.onResume();
			}
		}
	}
}
