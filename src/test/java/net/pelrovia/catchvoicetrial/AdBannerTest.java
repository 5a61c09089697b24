/*
 * Runs the promo banner under Robolectric, where every ad load fails and the banner replaces its
 * ad view with its own PR view. The tests check which ad view is shown first. clickPr then finds
 * the replacement by its title text, checks its layout and image, clicks it and returns the URL of
 * the VIEW intent that the shadow recorded.
 */
package net.pelrovia.catchvoicetrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.google.android.gms.ads.AdView;

import net.pelrovia.promo.AdBanner;
import net.pelrovia.promo.AdUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The promo banner: the ad load fails (no ad server), the own PR view replaces it and opens the store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerShadow.class)
public class AdBannerTest {

	/** Clicks the PR view in root (found by the ad text's first line) and returns the store URL opened. */
	private static String clickPr(Activity activity, View root) {
		// The ad text is split on hyphens, and each piece is one line of the PR view, so the piece
		// count must equal the number of children in the text column.
		String[] lines = activity.getString(R.string.ads_catchvoice).split("-");
		assertEquals("only the PR view is left", 1, ((ViewGroup) root).getChildCount());
		TextView title = AppStartTest.find(root, TextView.class, lines[0]);
		assertNotNull("PR view shown", title);
		// The title's parent is the column of text lines, and that column's parent is the frame
		// that holds the image and takes the click.
		View frame = (View) title.getParent().getParent();
		assertEquals(lines.length, ((LinearLayout) title.getParent()).getChildCount());
		// The description is 0.8 times the title's size, whatever the density.
		TextView description = (TextView) ((LinearLayout) title.getParent()).getChildAt(1);
		assertEquals(0.8f * title.getTextSize(), description.getTextSize(), 0.1f);
		assertNotNull(AppStartTest.find(frame, ImageView.class, null).getDrawable());
		frame.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void adMobFailureShowsPrViewThatOpensGooglePlay() throws Exception {
		// The data folder preference is committed before the activity is built, so it is already
		// in place at creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("CatchVoice", 0).edit()
				.putString("dataFolder", TestAudio.sampleFolder().getAbsolutePath()).commit();
		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
		View root = activity.findViewById(android.R.id.content);
		// The content view's first child is the page layout, and its first child is the banner.
		LinearLayout banner = (LinearLayout) ((LinearLayout) ((ViewGroup) root).getChildAt(0)).getChildAt(0);
		assertEquals("the AdMob view is shown first", AdView.class, banner.getChildAt(0).getClass());
		// Draining the main looper delivers the failed ad load, which swaps the AdView for the PR
		// view.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=net.pelrovia.catchvoice",
				clickPr(activity, banner));
	}

	@Test
	@Config(qualifiers = "ja-rJP-xhdpi")
	public void amazonFailureShowsPrViewThatOpensAmazonStoreOfCountry() {
		// A plain Activity and a standalone container are enough here, and the true argument is
		// what puts an AdLayout in the container first.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout container = new LinearLayout(activity);
		new AdBanner(activity, true).setContainer(container);
		assertEquals("the Amazon ad view is shown first", AdLayout.class,
				container.getChildAt(0).getClass());
		shadowOf(Looper.getMainLooper()).idle();
		// Under the ja-rJP qualifier, the store link uses the Japanese Amazon host.
		assertEquals("http://www.amazon.co.jp/gp/product/B00I1YKLZQ/", clickPr(activity, container));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void amazonStoreFallsBackToUsForCountryWithoutStore() {
		// For Korea the link falls back to amazon.com, built here around the bare product id A1.
		assertEquals("http://www.amazon.com/gp/product/A1/",
				AdUtils.buildStoreUrl(RuntimeEnvironment.getApplication(), "A1"));
	}
}
