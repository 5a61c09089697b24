/*
 * Stacks the speed, pitch and voice sub panels in one vertical container and forwards refresh,
 * listener and lifecycle calls to each in list order. Each sub panel gets this panel as its change
 * listener, so a change in one reaches the others through onPanelChanged.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.util.ArrayList;
import java.util.List;

public class SettingsPanel extends Panel implements PanelChangeListener {

	/**
	 * Every entry must be a Panel, and for onPanelChanged also a PanelChangeListener; the casts
	 * throw otherwise.
	 */
	private List subPanels = new ArrayList();

	protected SettingsPanel(PanelHost host, Activity context, TabbedPanel tabs, AppConfig appConfig) {
		super(host, context.getApplicationContext());
		// List order is the order the sub panels are built, top to bottom.
		subPanels.add(new SpeedPanel(host, this.context, this));
		subPanels.add(new PitchPanel(host, this.context, this));
		subPanels.add(new VoicePanel(host, this.context, this));
	}

	@Override
	public void refresh() {
		for (Object arg : subPanels) {
			((Panel)arg).refresh();
		}
	}

	@Override
	public void build(LinearLayout layout) {

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		LayoutParams containerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the container take the space left in the parent layout.
		containerParams.weight = 1;
		container.setLayoutParams(containerParams);

		layout.addView(container);

		for (Object panel : subPanels) {
			((Panel)panel).build(container);
		}
	}
	
	@Override
	public void setListener(PlaybackListener listener) {
		super.setListener(listener);
		for (Object panel : subPanels) {
			((Panel)panel).setListener(listener);
		}
		
	}

	// Lets every other sub panel reset itself when one of them changes
	@Override
	public void onPanelChanged(Panel sender) {
		for (Object receiver : subPanels) {
			// When VoicePanel sends, PitchPanel sets pitch back to 0; when PitchPanel sends,
			// VoicePanel clears its effects and buttons.
			if (!sender.equals(receiver)) {
				((PanelChangeListener)receiver).onPanelChanged(sender);
			}
		}
	}
	
	@Override
	public void onPause() {
		for (Object panel : subPanels) {
			((Panel)panel).onPause();
		}
	}
	
	@Override
	public void onResume() {
		for (Object panel : subPanels) {
			((Panel)panel).onResume();
		}
	}
	
	@Override
	public void onDestroy() {
		for (Object panel : subPanels) {
			((Panel)panel).onDestroy();
		}
	}
}
