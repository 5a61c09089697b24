/*
 * Panel that shows the current audio's name in a full-width label with its text enlarged by 1.1.
 * refresh asks the host for the current audio and, when there is none, leaves the previous title
 * in place. build must run first to create the label.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pelrovia.promo.AdUtils;

public class TitleInfoView extends Panel {

	private TextView titleView;

	public TitleInfoView(PanelHost host, Context context) {
		super(host, context);
	}

	@Override
	public void refresh() {
		WavFile audio = this.host.getCurrentAudio();
		if (audio != null) {
			titleView.setText(audio.getName());
		}
	}

	@Override
	public void build(LinearLayout layout) {
		titleView = new TextView(context);
		titleView.setLayoutParams(matchWidthParams());
		layout.addView(titleView);
		AdUtils.scaleTextBy(titleView, 1.1f);
	}
}
