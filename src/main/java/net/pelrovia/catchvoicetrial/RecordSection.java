/*
 * Assembles the recording tab: it owns the RecorderController and builds, in order, the controls,
 * the elapsed-time row and the pause list into one vertical layout, then passes lifecycle calls
 * and refreshes on to each part.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordSection extends TabPage {

	private List sections = new ArrayList();
	private PauseListView pauseListView;
	private RecorderController controller;

	public RecordSection(BaseActivity activity, AppConfig settings) {
		super(activity, settings);
		// The controller gets this section so startRecording can call back resetSections; until
		// buildView runs the section list is empty and that call refreshes nothing.
		controller = new RecorderController(this, settings);
	}

	public void resetSections() {
		for (Iterator it = sections.iterator(); it.hasNext();) {
			BaseSection section = (BaseSection) it.next();
			section.refresh();
		}
	}

	@Override
	public void buildView(LinearLayout container) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		container.addView(layout);

		sections.add(new RecordControls(controller, activity, settings, this));
		sections.add(new ElapsedTimeRow(controller, context, settings));
		pauseListView = new PauseListView(controller, context, settings);
		sections.add(pauseListView);

		for (Iterator it = sections.iterator(); it.hasNext();) {
			BaseSection section = (BaseSection) it.next();
			// Attaching in list order fixes their top-to-bottom order on screen.
			section.attachTo(layout);
		}
	}

	@Override
	public void release() {
		// The controller's thread is released before the parts get onPause.
		controller.release();
		for (Iterator it = sections.iterator(); it.hasNext();) {
			BaseSection section = (BaseSection) it.next();
			section.onPause();
		}
	}

	@Override
	public void onActivate() {
		for (Iterator it = sections.iterator(); it.hasNext();) {
			BaseSection section = (BaseSection) it.next();
			section.onResume();
		}

	}

	@Override
	public void onDeactivate() {
		// Leaving the tab passes onDeactivate to every section; RecordControls.onDeactivate pauses
		// the controller.
		for (Iterator it = sections.iterator(); it.hasNext();) {
			BaseSection section = (BaseSection) it.next();
			section.onDeactivate();
		}
	}

	public void refreshPauseList() {
		// Needs buildView first; before that pauseListView is null.
		pauseListView.updateList();
	}

}
