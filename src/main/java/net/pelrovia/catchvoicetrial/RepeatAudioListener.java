/*
 * Keeps the dialog's settings copy in step with the repeat radio group: repeat is on only while
 * the repeat button is the checked one.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.RadioGroup;

// setOnCheckedChangeListener action
class RepeatAudioListener implements RadioGroup.OnCheckedChangeListener {

	final SettingDialog dialog;

	RepeatAudioListener(SettingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		dialog.settings.setRepeatAudio(checkedId == R.id.radiobutton_repeatAudio);
	}
}
