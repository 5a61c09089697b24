/*
 * Builds a reload button row above a scrollable table of the host's files. Each row shows a file
 * name and its formatted duration and is tagged with its index. refresh marks the host's selected
 * index in yellow, updates that row's duration and scrolls the row into view. In trial mode, rows
 * from index 5 on are gray with no click listener, and a gray evaluation-message row is appended.
 * build must run before refresh, because refresh reads the stored container.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

public class TrialListPanel extends Panel {

	/**
	 * Package-visible so ReloadTask can reach it through ReloadClickListener.
	 */
	PlayPanel playPanel;
	/**
	 * Package-visible so ReloadClickListener can post on its handler.
	 */
	AppConfig controller;
	
	private LinearLayout container;
	/**
	 * Fixed at construction from controller.isTrial(). Both buildLayout and refresh rely on it.
	 */
	private boolean trialMode = false;
	
	protected TrialListPanel(PanelHost host, Activity activity, PlayPanel playPanel, AppConfig controller) {
		super(host, activity.getApplicationContext());
		this.playPanel = playPanel;
		this.controller = controller;
		this.trialMode = controller.isTrial();
		
	}

	private void buildLayout(LinearLayout container) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// The button row is the container's child 0. refresh expects the scroll view at child 1.
		container.addView(layout);
		
		ImageView spaceView = new ImageView(context);
		LinearLayout.LayoutParams params = wrapContentParams();
		// The weighted, empty spacer takes the free width, which pushes the wrap-content button to
		// the right edge.
		params.weight = 5.0f;
		spaceView.setLayoutParams(params);
		
		layout.addView(spaceView);
		
		Button button = new Button(context);
		button.setText(R.string.button_reload);
		button.setOnClickListener(new ReloadClickListener(this));
		params = wrapContentParams();
		button.setLayoutParams(params);
		
		layout.addView(button);
		
		TableLayout tableLayout = new TableLayout(context);
		LinearLayout.LayoutParams layoutParams = matchWidthParams();
		tableLayout.setLayoutParams(layoutParams);
		
		WavFile[] files = host.getFiles();
		if (files != null) {
			
			LinearLayout.LayoutParams rowParams = matchWidthParams();
			TableRow.LayoutParams textParams0 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
			textParams0.weight = 4.0f;
			TableRow.LayoutParams textParams1 = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT);
			textParams1.weight = 1.0f;
			
			TrialRowClickListener rowListener = new TrialRowClickListener(this);
			
			for (int i = 0; i < files.length; ++i) {
				WavFile wavFile = files[i];
				
				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(rowParams);
				// The autoboxed index lets the shared row listener tell which file was tapped.
				// Table position i matches files[i].
				tableRow.setTag(i);
				
				// in trial mode only the first five files can be selected
				if (trialMode && i >= 5) {
					// Gray rows get no click listener, so they cannot be selected.
					tableRow.setBackgroundColor(Color.GRAY);
				}
				else {
					tableRow.setOnClickListener(rowListener);
					tableRow.setBackgroundColor(Color.WHITE);
				}
				
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.LEFT);
				
				textView.setText(wavFile.getName());
				textView.setTextColor(Color.BLACK);
				
				textView.setLayoutParams(textParams0);
				tableRow.addView(textView);
				
				textView = new TextView(context);
				// A zero or negative duration leaves this cell empty. refresh later shows a dash
				// for a negative one.
				if (wavFile.getDuration() > 0) {
					textView.setText(MediaUtils.formatTime(wavFile.getDuration()));
				}
				
				textView.setGravity(Gravity.RIGHT);
				textView.setTextColor(Color.BLACK);
				
				textView.setLayoutParams(textParams1);
				tableRow.addView(textView);
				
				tableLayout.addView(tableRow);
			}
			
			// The evaluation row has one cell and sits at index files.length, the last table row.
			if (trialMode) {
				TableRow tableRow = new TableRow(context);
				tableRow.setLayoutParams(rowParams);
				tableRow.setBackgroundColor(Color.GRAY);
				
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.LEFT);
				
				textView.setText(R.string.msg_evaluation);
				textView.setTextColor(Color.BLACK);
				
				textView.setLayoutParams(textParams0);
				tableRow.addView(textView);
				
				tableLayout.addView(tableRow);
			}
		}
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(layoutParams);
		scrollView.addView(tableLayout);
		
		container.addView(scrollView);
		
		// Views are rescaled only when the text scale exceeds 1.
		if (AdUtils.getTextScale() > 1.0f) {
			AdUtils.scaleViews(layout);
			AdUtils.scaleViews(scrollView);
		}
	}

	@Override
	public void refresh() {
		WavFile[] files = host.getFiles();
		
		if (files != null) {
			// Fewer than two children means buildLayout has not added the scroll view yet.
			if (container.getChildCount() > 1) {
				ScrollView scrollView = (ScrollView)container.getChildAt(1);
				TableLayout layout = (TableLayout)scrollView.getChildAt(0);
				
				int n = layout.getChildCount();
				int selected = host.getSelectedIndex();
				
				for (int i = 0; i < n; ++i) {
					TableRow row = (TableRow)layout.getChildAt(i);
					
					// The selected index addresses table rows directly, because rows were added in
					// file order.
					if (i == selected) {
						row.setBackgroundColor(Color.YELLOW);
						// The duration cell is updated only when the row has two cells, which
						// skips the single-cell evaluation row.
						if (row.getChildCount() > 1) {
							TextView tv = (TextView)row.getChildAt(1);
							if (files[selected].getDuration() < 0) {
								tv.setText("  -  ");
							}
							else {
								tv.setText(MediaUtils.formatTime(files[selected].getDuration()));
							}
						}

						int top = scrollView.getScrollY();
						int height = scrollView.getHeight();
						
						int rowTop = row.getTop();
						
						// The rules are the same as in HighlightScroller. For a row above the
						// viewport, with scrollY 1000, height 400 and rowTop 600: 600 < 1000 and
						// 600 >= 400, so it scrolls to 600 - 300 = 300, placing the row three
						// quarters down.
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
						// In trial mode, i == n - 1 keeps the evaluation row gray along with the
						// locked rows from index 5 on.
						if (trialMode && (i >= 5 || i == n - 1)) {
							row.setBackgroundColor(Color.GRAY);
						}
						else {
							row.setBackgroundColor(Color.WHITE);
						}
					}
				}
			}
		}
	}

	@Override
	public void build(LinearLayout container) {
		this.container = container;
		buildLayout(container);
	}
}
