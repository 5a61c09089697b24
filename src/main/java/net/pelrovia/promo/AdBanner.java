/*
 * Shows one banner in a LinearLayout given by the app. The banner is an AdMob view, an Amazon
 * AdLayout, or a promo view for the app's own product built here. The constructor reads the chosen
 * network's key from manifest meta-data, and setContainer builds the view once, attaches it and
 * starts a load. refreshFallback, called from AdMobListener or AdLayoutListener, swaps in a new
 * promo view. The promo click handler indexes the parallel static arrays with the index picked
 * here, so all four must keep the same length and order.
 */
package net.pelrovia.promo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.ch;
import com.amazon.device.ads.cx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;
import java.util.StringTokenizer;

import net.pelrovia.catchvoicetrial.R;

/**
 * AdMob/Amazonと独自PR画面の広告を切り替えるクラス <br>
 *
 */
public class AdBanner {
	/** 独自PR画面の回転リスト パッケージ名 */
	static String[] packageNames = { "net.pelrovia.catchvoice" };
	/** 独自PR画面の回転リスト ASIN */
	static String[] asins = { "B00I1YKLZQ" };

	/** 独自PR画面の広告文面リソースID */
	private static int[] adTextResIds = { R.string.ads_catchvoice };

	/** 独自PR画面のアイコン画像リソースID */
	private static int[] iconResIds = { R.drawable.icon };


	/** アプリのActivity。反応を返すのもこのクラスへ */
	Activity activity;
	/** Amazonを使う場合true */
	boolean useAmazon = false;
	/** 広告の親Viewが設定されていればそれ */
	private LinearLayout container;
	/** 広告を表示する View */
	private View adView = null;

	/** AdMob or Amazonの公開キー */
	private String adKey = null;
	/** Amazon広告の読み込みに渡す設定 */
	private cx amazonLoadOptions = null;
	/** AdMobの広告リクエスト */
	private AdRequest adRequest = null;

	/**
	 * If the package lookup fails, adKey stays null and chooseAdView later falls back to the promo
	 * view; only the key for the selected network is read.
	 */
	public AdBanner(Activity activity, boolean useAmazon) {
		this.activity = activity;
		this.useAmazon = useAmazon;

		// 公開キー取得
		ApplicationInfo appInfo = null;
		try {
			appInfo = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (useAmazon) {
			if (appInfo != null) this.adKey = appInfo.metaData.getString("AMAZON_APPLICATION_KEY");
		} else {
			if (appInfo != null) this.adKey = appInfo.metaData.getString("ADMOB_PUBLISHER_ID");
		}
	}

	/**
	 * Used by AdClickListener to open a store page built for the clicked promo.
	 */
	void openUrl(String url) {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		activity.startActivity(i);
	}

	/** 広告の親Viewをセットし、広告を作成 */
	private void attachToContainer(LinearLayout parent) {
		// The network view is created on the first attach only; later attaches reuse it.
		if (adView == null) {
			chooseAdView();
		}

		// A view that already has a parent is left in place, so re-attaching never adds it twice;
		// otherwise the container is emptied first so it holds only this banner.
		if (adView != null
				&& adView.getParent() == null) {
			parent.removeAllViews();
			parent.addView(adView);
		}
		loadAd();
	}

	private void chooseAdView() {
		// With no key, neither network view is built and the promo view is used instead.
		if (adKey != null) {
			if (useAmazon) {
				adView = createAmazonAdView();
			} else {
				adView = createAdMobView();
			}
		}
		if (adView == null) {
			adView = createFallbackView();
		}
	}

	/** Amazon or AdMobの広告を取得 */
	private void loadAd() {
		// The promo view has nothing to load; here adView is replaced by a newly built promo view,
		// which this method does not add to the container.
		if (adView instanceof AdView) {
			((AdView) adView).loadAd(buildAdRequest());
		}
		else if (adView instanceof AdLayout) {
			((AdLayout) adView).a(getAmazonLoadOptions());
		} else {
			adView = createFallbackView();
		}
	}

	/** Amazon広告を作成 */
	private AdLayout createAmazonAdView() {
		ch.a(adKey);

		AdLayout adView = new AdLayout(activity);
		adView.setListener(new AdLayoutListener(this));
		return adView;
	}

	private cx getAmazonLoadOptions() {
		// Built once with a(false) and reused for every later Amazon load.
		if (amazonLoadOptions == null) {
			amazonLoadOptions = new cx();
			amazonLoadOptions.a(false);
		}
		return amazonLoadOptions;
	}

	/** AdMobの広告を作成 */
	private AdView createAdMobView() {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(adKey);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdListener(new AdMobListener(this));
		return adView;
	}

	/** AdMob用広告リクエストを作成 */
	private AdRequest buildAdRequest() {
		// Built on the first AdMob load and cached, so later loads send the same request and
		// keywords.
		if (adRequest == null) {
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			// Add test devices
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			// Add keywords for targeting
			final String keywords = activity.getApplicationContext()
					.getResources().getString(R.string.ads_keywords);
			// For a resource "voice,recorder" two keywords are added; StringTokenizer skips empty
			// pieces such as the gap in "a,,b".
			final StringTokenizer tokenizer = new StringTokenizer(keywords, ",");
			while (tokenizer.hasMoreTokens()) {
				adRequestBuilder.addKeyword(tokenizer.nextToken());
			}
			adRequest = adRequestBuilder.build();
		}
		return adRequest;
	}

	/** 独自PR画面に切り替える */
	final void refreshFallback() {
		// Before setContainer there is no container and the call does nothing.
		if (container != null) { // ビュー表示後の場合
			// 新しいランダムな画面に切り替える
			container.removeAllViews();
			// The old view was just removed, so the new promo view has no parent and
			// attachToContainer adds it.
			adView = createFallbackView();
			attachToContainer(container);
		}
	}

	/** 独自PR画面を作成 */
	private View createFallbackView() {
		Random rand = new Random();
		int max = packageNames.length;
		// With one entry in packageNames the index is always 0; an empty array would make nextInt
		// throw IllegalArgumentException.
		int index = rand.nextInt(max); // 0〜max-1までの乱数

		LinearLayout frame = new LinearLayout(activity.getApplicationContext());
		frame.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		frame.setLayoutParams(frameParams);

		// 左＝キャプションエリア
		LinearLayout captionLayout = new LinearLayout(
				activity.getApplicationContext());
		captionLayout.setOrientation(LinearLayout.VERTICAL);
		// 画像に比べて幅を多くとる
		String adText = activity.getApplicationContext().getResources()
				.getString(adTextResIds[index]);
		// Split on '-': piece 0 is the title, piece 1 the description, every later piece gets the
		// URL style, so "Title-Desc-Link" makes three TextViews and a hyphen inside a piece splits
		// it further.
		StringTokenizer tokenizer = new StringTokenizer(adText, "-");
		int itemIndex = 0;
		while (tokenizer.hasMoreTokens()) {
			final String text = tokenizer.nextToken();
			TextView textView = new TextView(activity.getApplicationContext());
			textView.setText(text);
			switch (itemIndex) {
			case 0:
				textView.setTextScaleX(1.2f);
				break;
			case 1:// 説明文は弱めにしてタイトルを強く
				// 0.8 times the current size, set in pixels so it is not scaled again by density.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.8f);
				textView.setGravity(Gravity.CENTER);
				break;
			default:// URL部分は太字イタリック
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * 0.8f);
				textView.setGravity(Gravity.RIGHT);
				textView.setTypeface(null, Typeface.BOLD_ITALIC);
			}
			captionLayout.addView(textView);
			itemIndex++;
		}
		LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the caption all width the icon leaves; weight 0 below keeps the icon at
		// its own size on the right.
		captionParams.weight = 1;
		frame.addView(captionLayout, captionParams);

		// 右＝アイコン画像エリア
		ImageView imageView = new ImageView(activity.getApplicationContext());
		imageView.setImageDrawable(activity.getResources().getDrawable(
				iconResIds[index]));
		// 画像サイズを元のままに
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		imgParams.weight = 0;
		frame.addView(imageView, imgParams);

		// The same index goes to the listener, so a click opens the store page of the product
		// shown.
		frame.setOnClickListener(new AdClickListener(this,index));

		return frame;
	}

	public void setContainer(LinearLayout container) {
		// Stored before attaching so refreshFallback can later reattach into this container.
		this.container = container;
		attachToContainer(container);
	}
}
