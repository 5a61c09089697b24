/*
 * Shows three tabs, for record, play and convert pages. buildView makes a bar of buttons and a
 * container for each page, lets each page build into its container, and then selects tab 0.
 * selectTab swaps the single child of contentView and tells each page whether it is active.
 * release is passed on to every page.
 */
package net.pelrovia.catchvoicetrial;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

public class TabPanel extends TabPage {


	/**
	 * The three arrays line up by index: page i, button i and container i.
	 */
	private TabPage[] pages = new TabPage[3];
	Button[] tabButtons = new Button[3];
	private LinearLayout tabBar = null;
	private LinearLayout[] pageContainers = new LinearLayout[3];
	private LinearLayout contentView = null;


	public TabPanel(BaseActivity activity, AppConfig settings) {
		super(activity, settings);
		this.pages[0] = new RecordSection(activity, settings);
		this.pages[1] = new PlayPanel(activity, settings);		
		this.pages[2] = new ConvertPanel(activity,settings);
	}

	/**
	 * Needs buildView to have run, so that contentView exists. contentView holds at most one
	 * child, which is removed before the new page is added. Every other page gets onDeactivate on
	 * each call, even if it was already inactive. The current tab's button is disabled.
	 */
	void selectTab(final int i) {
		for (int k = 0; k < tabButtons.length; k++) {
			if (k == i) {


				if (contentView.getChildCount() != 0){
					contentView.removeViewAt(0);
				}
				tabButtons[k].setEnabled(false);
				contentView.addView(pageContainers[k]);
				pages[k].onActivate();
			} else {
				tabButtons[k].setEnabled(true);
				pages[k].onDeactivate();
			}
		}

	}


	public void buildView(LinearLayout parent) {		
		tabBar = new LinearLayout(context);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on each button splits the bar's spare width equally.
		lp.weight = 1;
		android.widget.LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		TabClickListener listener = new TabClickListener(this);
		for (int i = 0; i < tabButtons.length; i++) {
			//add tab buttons
			Button btn = new Button(context);
			btn.setGravity(Gravity.CENTER);
			
			btn.setTextColor(Color.WHITE);
			btn.setTypeface(null, Typeface.BOLD);
			net.pelrovia.promo.AdUtils.scaleText(btn);
			
			btn.setBackgroundResource(R.drawable.tabbutton);
			btn.setLayoutParams(lp);
			btn.setOnClickListener(listener);
			tabBar.addView(btn);
			tabButtons[i] = btn;

			//add tab content containers
			pageContainers[i] = new LinearLayout(context);
			pageContainers[i].setLayoutParams(lp2);

		}
		contentView = new LinearLayout(context);
		contentView.setLayoutParams(lp2);
		tabButtons[0].setCompoundDrawablesWithIntrinsicBounds(R.drawable.mic, 0, 0, 0);
		tabButtons[1].setCompoundDrawablesWithIntrinsicBounds(R.drawable.sound, 0, 0, 0);
		tabButtons[2].setCompoundDrawablesWithIntrinsicBounds(R.drawable.convert, 0, 0, 0);
		tabButtons[0].setText(R.string.text_mode_record);
		tabButtons[1].setText(R.string.text_mode_play);
		tabButtons[2].setText(R.string.text_mode_convert);
		// Pages build into their containers before selectTab attaches the first one.
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				pages[i].buildView(pageContainers[i]);
			}
		}
		selectTab(0);
		parent.addView(tabBar);
		parent.addView(contentView);
	}
	public void release(){
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				pages[i].release();
			}
		}
	}

}
