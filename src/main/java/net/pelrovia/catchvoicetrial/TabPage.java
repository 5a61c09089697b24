/*
 * Base for one tab's content: it keeps the activity, its base context and the config. Subclasses
 * must build their view into the container they are given. The activate, deactivate and release
 * hooks do nothing unless overridden.
 */
package net.pelrovia.catchvoicetrial;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class TabPage extends LayoutParamsFactory {
	protected AppConfig settings;
	protected Context context;
	protected BaseActivity activity;

	protected TabPage(BaseActivity activity, AppConfig settings) {
		this.activity = activity;
		this.context = activity.getBaseContext();
		this.settings = settings;
	}

	public void onActivate() {
	}

	public void onDeactivate() {
	}

	public void release() {
	}

	public abstract void buildView(LinearLayout container);

}
