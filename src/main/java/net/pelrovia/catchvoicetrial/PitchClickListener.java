package net.pelrovia.catchvoicetrial;

import android.view.View;

final class PitchClickListener implements View.OnClickListener {

	final PitchPanel owner;

    PitchClickListener(PitchPanel owner) {
        this.owner = owner;
    }

    @Override
	public void onClick(View view) {
		if(view == owner.downButton) {
			owner.pitch--;
			
			// Values are clamped to -12..12, and below the button at a limit is disabled.
			if(owner.pitch < -12) {
				owner.pitch = -12;
			}
		} else if(view == owner.upButton) {
			owner.pitch++;
			
			if(owner.pitch > 12) {
				owner.pitch = 12;
			}
		}
		
		if(12 == owner.pitch) {
			owner.upButton.setEnabled(false);
		} else {
			owner.upButton.setEnabled(true);
		}

		if(-12 == owner.pitch) {
			owner.downButton.setEnabled(false);
		} else {
			owner.downButton.setEnabled(true);
		}
		// The observer may reset other panels, and VoicePanel's reset sends onPitchChanged(0), so
		// the new pitch is sent after it.
		owner.observer.onPanelChanged(owner);
		
		if(null != owner.listener) {
			owner.listener.onPitchChanged(owner.pitch);
		}

		owner.updateLabel();
	}
}
