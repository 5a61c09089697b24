/*
 * Sets up the one AppConfig that the tab pages share, giving it a main-looper handler and the
 * trial flag before any page is made. It then stacks an ad banner container above the tab panel's
 * views. The menu's single item opens a SettingDialog on that same config, and onDestroy releases
 * the tab panel.
 */
package net.pelrovia.catchvoicetrial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import net.pelrovia.promo.AdBanner;
import net.pelrovia.promo.AdUtils;

/**
 * The launcher activity: the promo banner above the three tabs, and a menu that opens the
 * settings dialog.
 */
public class BaseActivity extends Activity {

	private static final int MENU_SETTING = 1;

	private AppConfig config;
	private TabPanel tabPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The text scale must be known before any view is built, since pages such as ConvertPanel
		// and SpeedPanel read AdUtils.getTextScale while building.
		AdUtils.computeTextScale(getWindowManager().getDefaultDisplay());
		config = new AppConfig(this);
		// Worker threads such as AudioProcessThread post their UI refreshes through this handler,
		// so those refreshes run on the main thread.
		config.setHandler(new Handler(Looper.getMainLooper()));
		// This is the trial edition.
		config.setTrial(true);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout banner = new LinearLayout(this);
		layout.addView(banner);
		new AdBanner(this, false).setContainer(banner);
		tabPanel = new TabPanel(this, config);
		tabPanel.buildView(layout);
		setContentView(layout);
	}

	public String getResourceString(int id) {
		return getResources().getString(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, R.string.menu_setting);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SETTING) {
			new SettingDialog(this, config).show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		tabPanel.release();
		super.onDestroy();
	}
}
