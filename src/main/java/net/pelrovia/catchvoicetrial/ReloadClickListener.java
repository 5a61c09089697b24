package net.pelrovia.catchvoicetrial;

import android.os.Handler;
import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final TrialListPanel owner;
	
	ReloadClickListener(TrialListPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// Defers the rebuild to the controller's handler instead of running it inside the click
		// callback.
		Handler h = owner.controller.getHandler();
		h.post(new ReloadTask(this));
	}
}
