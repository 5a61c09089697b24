/*
 * Listens to playback progress and finds the first valid pause range whose inclusive bounds
 * contain the current position. When that index differs from the one last posted, it sets the
 * shared HighlightScroller's index and posts it on the handler, which highlights and scrolls to
 * the matching row.
 */
package net.pelrovia.catchvoicetrial;

import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TableLayout;

import java.util.List;

final class SegmentTracker implements ProgressListener {
	private Handler handler = null;
	private PauseStore segments;
	private HighlightScroller scroller = null;
	private int lastIndex = -1;
	
	public SegmentTracker(Handler handler, TableLayout layout, ScrollView scrollView, PauseStore segments) {
		this.handler = handler;
		this.segments = segments;
		this.lastIndex = -1;
		this.scroller = new HighlightScroller(layout, scrollView);
	}
	
	@Override
	public void onProgress(double current, double total) {
		int index = -1;
		List<PauseRange> ranges = segments.getPauses();
		
		for (int i = 0; i < ranges.size(); ++i) {
			PauseRange range = ranges.get(i);
			if (range.isValid()) {
				if (current >= range.start && current <= range.end) {
					index = i;
					break;
				}
			}
		}
		
		// Positions outside every range keep the old highlight. For example, position 5.0 inside
		// range 4 to 6 at index 2 posts once, and later ticks still in that range post nothing.
		if (index >= 0) {
			if (lastIndex != index) {
				scroller.setHighlightIndex(index);
				handler.post(scroller);
				lastIndex = index;
			}
		}
	}
}
