/*
 * Panel showing playback time in a right-aligned, enlarged label. build creates the label and
 * registers a PositionTextUpdater as the app's play listener, so progress callbacks rewrite the
 * text, and refresh resets it to zero over zero. build must run before refresh, because refresh
 * writes to the label that build creates.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

public class TimeInfoView extends Panel {

	private AppConfig app;
	private TextView timeView;

	public TimeInfoView(PanelHost host, Context context, AppConfig app) {
		super(host, context);
		this.app = app;
	}

	@Override
	public void refresh() {
		// formatTime(0) gives "00:00:00", so the label reads "00:00:00 / 00:00:00", with single
		// spaces rather than the double spaces TimeTextRunnable uses.
		String secondTime = MediaUtils.formatTime(0L);
		timeView.setText(secondTime + " / " + secondTime);
	}

	@Override
	public void build(LinearLayout layout) {
		timeView = new TextView(context);
		timeView.setLayoutParams(matchWidthParams());
		timeView.setGravity(Gravity.RIGHT);
		app.setPlayListener(new PositionTextUpdater(app.getHandler(), timeView));
		layout.addView(timeView);
		AdUtils.scaleTextBy(timeView, 1.3f);
	}
}
