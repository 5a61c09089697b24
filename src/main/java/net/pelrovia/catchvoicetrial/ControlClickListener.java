/*
 * Routes clicks on the four RecordControls buttons to the controller and then redraws the buttons;
 * views are matched by identity, so only those exact button objects act.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
	final RecordControls owner;

	ControlClickListener(RecordControls owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.recordButton) {
			// hasRecording and the recording state are set only when resumeRecording reports
			// success; a false return leaves the buttons as they were.
			if (owner.controller.resumeRecording()) {
				owner.hasRecording = true;
				owner.updateButtons(false);
			}
		} else if (view == owner.pauseButton) {
			owner.controller.pause();
			owner.updateButtons(true);
		} else if (view == owner.stopButton) {
			owner.controller.stop();
			owner.updateButtons(true);
		} else if (view == owner.saveButton) {
			owner.controller.stop();
			owner.updateButtons(true);
			owner.showSaveDialog();
		}
	}
}
