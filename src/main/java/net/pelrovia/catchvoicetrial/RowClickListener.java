/*
 * Handles taps on pause rows. It clears the row colors, reads the tapped view's Integer tag as an
 * index into the pause list, and seeks the host to that range's start. An out-of-range index skips
 * the seek, but the tapped row is still highlighted yellow.
 */
package net.pelrovia.catchvoicetrial;

import android.graphics.Color;
import android.view.View;
import android.widget.TableLayout;

import java.util.List;

class RowClickListener implements View.OnClickListener {

	final InfoPanel owner;
	private TableLayout table;
	private List items;
	
	public RowClickListener(InfoPanel owner, TableLayout table, List items) {
		this.owner = owner;
		this.table = table;
		this.items = items;
	}
	
	@Override
	public void onClick(View v) {
		
		PauseListView.resetRowColors(table);
		
		int i = ((Integer)v.getTag()).intValue();
		if (i >= 0 && i < items.size()) {
			PauseRange range = (PauseRange)items.get(i);
			owner.host.seek(range.start);
		}
		
		v.setBackgroundColor(Color.YELLOW);
	}
}
