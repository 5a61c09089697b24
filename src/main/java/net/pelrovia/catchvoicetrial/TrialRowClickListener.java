package net.pelrovia.catchvoicetrial;

import android.view.View;

/**
 * Selects the clicked file row (tag = file index) in the host, switches playback to it when
 * playing, and lets every section show the selection. Rows the trial locks get no listener.
 */
class TrialRowClickListener implements View.OnClickListener {

	final TrialListPanel owner;

	TrialRowClickListener(TrialListPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int index = ((Integer) v.getTag()).intValue();
		boolean playing = owner.host.isPlaying();
		owner.host.select(index);
		if (playing) {
			owner.host.play();
		}
		if (owner.listener != null) {
			owner.listener.onReset();
		}
	}
}
