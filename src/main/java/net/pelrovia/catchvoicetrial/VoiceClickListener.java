/*
 * Handles clicks on the six voice buttons so that at most one is on, and a second click turns it
 * off.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;
import android.widget.RadioButton;

final class VoiceClickListener implements View.OnClickListener {

	final VoicePanel owner;

    VoiceClickListener(VoicePanel owner) {
        this.owner = owner;
    }

    @Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			// Sent first, so the pitch reset from PitchPanel comes before any pitch set below.
			owner.changeListener.onPanelChanged(owner);
			RadioButton button = (RadioButton) v;
			int id = button.getId();
			// A clicked RadioButton ends up checked, so voiceChecked holds whether it was on
			// before the click.
			if (!owner.voiceChecked[id]) {
				button.setChecked(true);
				owner.voiceChecked[id] = true;

				for (int i = 0; i < owner.voiceButtons.length; i++) {
					if (i != id) {
						owner.voiceButtons[i].setChecked(false);
						owner.voiceChecked[i] = false;
					}
				}
				// Clears every effect before applying the chosen one: 0 sets pitch -10, 1 sets 10,
				// and 2 to 5 each switch on one host effect.
				owner.clearVoice();
				switch (id) {
				case 0:
					owner.listener.onPitchChanged(-10);
					break;
				case 1:
					owner.listener.onPitchChanged(10);
					break;
				case 2:
					owner.host.setBigHall(true);
					break;
				case 3:
					owner.host.setRobot(true);
					break;
				case 4:
					owner.host.setChorus(true);
					break;
				case 5:
					owner.host.setAged(true);
					break;
				}
			} else {
				button.setChecked(false);
				owner.voiceChecked[id] = false;

				switch (id) {
				case 0:
				case 1:
					owner.listener.onPitchChanged(0);
					break;
				case 2:
					owner.host.setBigHall(false);
					break;
				case 3:
					owner.host.setRobot(false);
					break;
				case 4:
					owner.host.setChorus(false);
					break;
				case 5:
					owner.host.setAged(false);
					break;
				}
			}
		}
    }
}
