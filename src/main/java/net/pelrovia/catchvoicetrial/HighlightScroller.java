/*
 * Highlights one row of a pause table and scrolls it into view, and is posted to a Handler by
 * SegmentTracker. setHighlightIndex picks the target before each post. run paints the row whose
 * Integer tag equals that index yellow and every other Integer-tagged row white. Rows without an
 * Integer tag keep their color.
 */
package net.pelrovia.catchvoicetrial;

import android.graphics.Color;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

final class HighlightScroller implements Runnable {

	private ScrollView scrollView;
	private TableLayout table;
	private int highlightIndex;
	
	public HighlightScroller(TableLayout table, ScrollView scrollView) {
		this.scrollView = scrollView;
		this.table = table;
	}
	
	public void setHighlightIndex(int i) {
		this.highlightIndex = i;
	}
	
	@Override
	public void run() {
		int n = table.getChildCount();
		TableRow row;
		Object tag;
		if (n > 0) {
			for (int i = 0; i < n; ++i) {
				row = (TableRow)table.getChildAt(i);
				tag = row.getTag();
				if (tag != null && tag instanceof Integer) {
					int index = ((Integer)tag).intValue();
					if (highlightIndex == index) {
						row.setBackgroundColor(Color.YELLOW);
						
						int top = scrollView.getScrollY();
						int height = scrollView.getHeight();
						
						int rowTop = row.getTop();
						
						// For a row below the viewport, with height 400, scrollY 0 and a row
						// spanning 900 to 940: 940 > 400 and 900 >= 200, so it scrolls to 900 -
						// 100 = 800. That puts the row a quarter of the way down. Rows near the
						// top jump to 0 instead.
						if (row.getBottom() > top + height) {
							if (rowTop < height / 2) {
								scrollView.smoothScrollTo(0, 0);
							}
							else {
								scrollView.smoothScrollTo(0, rowTop - height / 4);
							}
						}
						else if (rowTop < top) {
							if (rowTop < height) {
								scrollView.smoothScrollTo(0, 0);
							}
							else {
								scrollView.smoothScrollTo(0, rowTop - height * 3 / 4);
							}
						}
					}
					else {
						row.setBackgroundColor(Color.WHITE);
					}
				}
			}
		}
		
	}
}
