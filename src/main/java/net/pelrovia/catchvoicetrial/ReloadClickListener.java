/*
 * On click, posts a ReloadTask to the owner's controller handler, which then rebuilds the owner's
 * Play panel.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

	final TrialListPanel owner;
	
	ReloadClickListener(TrialListPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.controller.getHandler().post(new ReloadTask(this));
	}
}
