/*
 * Base for the recording tab's parts: each shares the RecorderController and Context, must build
 * its views in attachTo, and may override refresh and the lifecycle hooks, which do nothing here.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class BaseSection extends LayoutParamsFactory {
	protected RecorderController controller;
	protected Context context;

	protected BaseSection(RecorderController controller, Context context) {
		this.controller = controller;
		this.context = context;
	}

	public void refresh() {
	}

	abstract public void attachTo(LinearLayout container);

	public void onDeactivate() {
	}

	public void onResume() {
	}
	
	public void onPause() {
	}
}
