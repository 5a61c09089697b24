/*
 * Shows the recording time as a centred text line at twice the normal text size, kept current by a
 * PositionTextUpdater that is registered as the host's record listener with the host's handler.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

public class ElapsedTimeRow extends BaseSection {

	private TextView timeView;
	private AppConfig host;

	public ElapsedTimeRow(RecorderController controller, Context context,
			AppConfig settings) {
		super(controller, context);
		host = settings;
	}

	@Override
	public void refresh() {
		// RecordSection.resetSections calls this on every new recording, so the display drops back
		// to zero; attachTo must run first or timeView is null.
		timeView.setText(MediaUtils.formatTime(0L));
	}

	@Override
	public void attachTo(LinearLayout container) {
		timeView = new TextView(context);
		timeView.setLayoutParams(matchWidthParams());
		timeView.setGravity(Gravity.CENTER_HORIZONTAL);
		host.setRecordListener(new PositionTextUpdater(host.getHandler(),
				timeView));
		container.addView(timeView);
		refresh();
		AdUtils.scaleTextBy(timeView, 2.0F);
	}

}
