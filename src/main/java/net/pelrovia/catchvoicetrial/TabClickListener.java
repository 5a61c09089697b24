/*
 * Finds the clicked button by identity among the tab buttons and selects that index. A view that
 * is not among them selects nothing.
 */
package net.pelrovia.catchvoicetrial;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final TabPanel owner;
	TabClickListener(TabPanel owner){
		this.owner=owner;
	}
	public void onClick(View v) {
		for (int i = 0; i < owner.tabButtons.length; i++) {
			if (v == owner.tabButtons[i]){
				owner.selectTab(i);

			}
		}

	}
}
