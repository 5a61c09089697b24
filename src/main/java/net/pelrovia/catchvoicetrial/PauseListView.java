/*
 * Lists the recorded time ranges of the current PauseStore in a scrollable table. buildRows does
 * the work: it clears the table and adds a title row plus one row per valid range, each tagged
 * with its index in the list. updateList rebuilds from the controller's store with no click
 * handling and scrolls to the end, while populate lets a caller supply a click listener;
 * resetRowColors turns the tagged rows white again.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import net.pelrovia.promo.AdUtils;

public class PauseListView extends BaseSection {

	private ScrollView scroll;
	private TableLayout table;

	public PauseListView(RecorderController controller, Context context,
			AppConfig settings) {
		super(controller, context);
	}

	public static void resetRowColors(TableLayout table) {
		int childCount = table.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			// Only range rows carry a tag, so the title row is skipped.
			if (row.getTag() != null) {
				row.setBackgroundColor(Color.WHITE);
			}
		}
	}

	public static void populate(TableLayout table, Context context,
			PauseStore pauseStore, View.OnClickListener listener) {
		buildRows(table, context, pauseStore, listener);
	}

	private static TableRow buildRows(TableLayout table, Context context,
			PauseStore pauseStore, View.OnClickListener listener) {
		TableRow topRow = null;
		// With no store, as before the first recording, or no list, the table is left as it was
		// and null is returned.
		if (pauseStore != null) {
			List list = pauseStore.getPauses();
			if (list != null) {
				table.removeAllViews();
				TableRow.LayoutParams rowLayoutParams;
				LinearLayout.LayoutParams tableLayoutParams;

				tableLayoutParams = matchWidthParams();
				rowLayoutParams = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

				topRow = new TableRow(context);
				topRow.setBackgroundColor(Color.WHITE);
				topRow.setLayoutParams(tableLayoutParams);

				TextView title = new TextView(context);
				title.setText(R.string.text_pauseList);
				AdUtils.scaleText(title);
				title.setTextColor(Color.BLACK);
				title.setLayoutParams(rowLayoutParams);

				topRow.addView(title);
				table.addView(topRow);

				for (int idx = 0; idx < list.size(); idx++) {
					PauseRange pause = (PauseRange) list.get(idx);
					if (pause.isValid()) {
						TableRow row = new TableRow(context);
						row.setBackgroundColor(Color.WHITE);
						row.setLayoutParams(tableLayoutParams);

						TextView view = new TextView(context);
						// The casts drop fractions, so a start of 12.7 is formatted as 12.
						view.setText(MediaUtils.formatTime((long) pause.start)
								+ " - " + MediaUtils.formatTime((long) pause.end));
						AdUtils.scaleText(view);
						view.setTextColor(Color.BLACK);
						view.setLayoutParams(rowLayoutParams);

						row.addView(view);

						// The tag is the index in the store's list, not the row position: for
						// ranges valid, invalid, valid the tags are 0 and 2.
						row.setTag(idx);
						if (listener != null) {
							row.setOnClickListener(listener);
						}
						table.addView(row);
					}
				}
			}
		}
		return topRow;
	}

	@Override
	public void refresh() {
		updateList();
	}

	@Override
	public void attachTo(LinearLayout container) {
		table = new TableLayout(context);
		LinearLayout.LayoutParams params = matchWidthParams();
		table.setLayoutParams(params);
		scroll = new ScrollView(context);
		scroll.setLayoutParams(params);
		scroll.addView(table);
		container.addView(scroll);
	}

	public void updateList() {
		TableRow topRow = buildRows(table, context,
				controller.getPauseStore(), null);
		if (topRow != null) {
			// Twice the view height aims past the end; ScrollView clamps the target, so this lands
			// at the bottom where the newest range is.
			scroll.smoothScrollTo(0, scroll.getHeight() * 2);
		}
	}

}
