/*
 * Static helpers for building store URLs from the device locale, a process-wide text scale and the
 * methods that apply it to views, error text and toasts, file copying and version lookup.
 * textScale starts at 1.0 and changes only in computeTextScale, so scaleText and scaleButton leave
 * sizes alone until that call raises it. Language and country codes are lower-cased with
 * Locale.ENGLISH, so matching against the tables here does not depend on the default locale.
 */
package net.pelrovia.promo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import net.pelrovia.catchvoicetrial.R;

/**
 * 広告呼び出しやAmazonストア関連のユーティリティクラス <br>
 *
 */
public class AdUtils {
	/** 文字列の拡大縮小率。 1.0 = 100% */
	private static float textScale = 1.0f;

	/**
	 * Amazonストアサイトのドメイン国別対応表
	 */
	private static final String[][] storeDomains = {
			{ "us", "www.amazon.com" },
			{ "ca", "www.amazon.ca" },
			{ "cn", "www.amazon.cn" },
			{ "jp", "www.amazon.co.jp" },
			{ "gb", "www.amazon.co.uk" },
			{ "au", "www.amazon.com.au" },
			{ "br", "www.amazon.com.br" },
			{ "de", "www.amazon.de" },
			{ "es", "www.amazon.es" },
			{ "fr", "www.amazon.fr" },
			{ "it", "www.amazon.it" }, };

	/** Amazonストアがある国コード群 */
	private static final String[] amazonCountries = new String[] {
			"us",// アメリカは最初に
			"uk", "ca" };

	/** 日本のみ日本語で */
	private static final String[] japanCountries = new String[] { "jp" };

	/** 文字列の拡大縮小率を取得 */
	public static float getTextScale() {
		return textScale;
	}

	/** ユーザーインタフェースの言語をISO639コードの2文字(小文字)で返す */
	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage()
				.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * アプリの所在国に合ったAmazonストアの商品ページURLを取得。<br>
	 */
	public static String buildStoreUrl(Context ctx, String asin) {
		// Country "jp" matches the jp row; a country with no row, such as "kr", gets the domain of
		// row 0.
		String country = getCountry(ctx);
		String domain = null;
		// The loop does not stop at a match, but each code appears once in the table, so at most
		// one row matches.
		for (int i = 0; i < storeDomains.length; i++) {
			if (storeDomains[i][0].equals(country)) {
				domain = storeDomains[i][1];
			}
		}
		// storeDomains[0] is the fallback, so the "us" row must stay first.
		if (domain == null) {// 該当の国が無ければアメリカ(最初の)版を
			domain = storeDomains[0][1];
		}
		return "http://" + domain + "/gp/product/" + asin + "/";
	}

	/** 指定のリソースIDの文字列を取得 */
	public static String getString(Resources res, int id) {
		return res.getString(id);
	}

	/**
	 * そのアプリのGooglePlayのストアリンクを形成 <br>
	 */
	public static String playStoreUrl(String packageName) {
		return "https://play.google.com/store/apps/details?id="
				+ packageName;
	}

	/** エラーのタイトルに例外のメッセージを添えたメッセージを作る */
	public static String errorMessage(Throwable ex, Context ctx) {
		// The exception's message follows the error_title text directly, with no separator.
		return getString(ctx.getResources(), R.string.error_title)
				+ errorDetail(ex, ctx);
	}

	/**
	 * 失敗を知らせるトーストを表示する処理
	 *
	 * 例外があればそのメッセージも添えて表示する
	 *
	 */
	public static void showToast(Context ctx, int rootMsg, Throwable ex) {
		String msg = getString(ctx.getResources(), rootMsg);
		// With ex null the toast shows only the rootMsg string.
		if (ex != null) {
			msg += errorMessage(ex, ctx);
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
	}

	/** 例外からメッセージを取り出す */
	@SuppressWarnings("unused")
	private static String errorDetail(Throwable ex, Context ctx) {
		return ex.getMessage();
	}

	private static float scaledTextSize() {
		// 16 times textScale, e.g. 20.8 at 1.3, for Button.setTextSize(float), which takes
		// scaled-pixel units.
		return 16 * textScale;
	}

	/** 画面の解像度とAndroidバージョンから文字サイズ拡大倍率を計算 */
	public static void computeTextScale(Display display) {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Reset first, so a later call never keeps an earlier, larger factor.
		textScale = 1.0f;
		String release = Build.VERSION.RELEASE;
		// Only releases whose version string starts with 2 or 3 are scaled; all others keep 1.0.
		if (release.startsWith("2") || release.startsWith("3")) {// Android 2.x, 3.x
			// Both sides must exceed the limit: 800x480 stays 1.0 since 480 is not over 500,
			// 1024x600 gives 1.3, and 1280x800 gives 1.6.
			if (metrics.widthPixels > 500 && metrics.heightPixels > 500) {
				textScale = 1.3f;
				if (metrics.widthPixels > 750 && metrics.heightPixels > 750) {
					textScale = 1.6f;
				}
			}
		}
	}

	/** 該当ViewGroup とその子孫のViewGroup のテキストを最適サイズにする */
	public static void scaleViews(ViewGroup grp) {
		int children = grp.getChildCount();
		for (int i = 0; i < children; i++) {
			View view = grp.getChildAt(i);
			// Recurses into every nested ViewGroup; only non-group TextViews, Buttons included as
			// TextView subclasses, are resized.
			if (view instanceof ViewGroup) {// 子孫がいるならば再帰
				scaleViews((ViewGroup) view);
			} else if (view instanceof TextView) {// 最終ノードでTextViewなら最適化
				scaleText((TextView) view);
			}
		}
	}

	/** ボタンをスケールする textScale が1より大きければ大きくする */
	public static void scaleButton(Button button) {
		if (textScale > 1.0f) {
			button.setTextSize(scaledTextSize());
		}
	}

	/** テキストサイズをスケールする textScale が1より大きければ大きくする */
	public static void scaleText(TextView view) {
		if (textScale > 1.0f) {
			// Multiplies the current pixel size, so calling this twice on one view scales it
			// twice.
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * textScale);
		}
	}

	/**
	 * テキストサイズを更にスケールする (textScaleにこの倍率をかけたものにする)<br>
	 */
	public static void scaleTextBy(TextView view, float scale) {
		// Acts if either factor is above 1: with textScale 1.3 and scale 0.8 a 20px text becomes
		// 20.8px, but with textScale 1.0 and scale 0.8 it stays 20px.
		if (scale > 1.0f || textScale > 1.0f) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.getTextSize() * textScale * scale);
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(src),
				10 * 1024);
		OutputStream out = new BufferedOutputStream(new FileOutputStream(dst),
				10 * 1024);
		try {
			// Both streams are closed in finally even when the copy throws, output first.
			copyStream(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	public static void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 10 KB chunks, writing only the bytesRead bytes of each read until read returns
		// -1; output is flushed but neither stream is closed here.
		byte[] buf = new byte[10 * 1024];
		while (true) {
			int bytesRead = in.read(buf);
			if (-1 == bytesRead) {
				break;
			}
			out.write(buf, 0, bytesRead);
		}
		out.flush();
	}

	/** ストレージディレクトリ取得 */
	public static File getStorageDir() {
		File result = Environment.getExternalStorageDirectory();
		// Falls back to the system root directory when no external storage directory is returned.
		if (result == null) {
			result = Environment.getRootDirectory();
		}
		return result;
	}

	/** 国コード(ISO 3166の2文字、小文字)を取得 */
	public static String getCountry(Context context) {
		return context.getResources().getConfiguration().locale.getCountry()
				.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * 検索地域を返却。 <br>
	 * 言語が日本語か国が日本ならば"jp"、
	 * それ以外は国に合ったストアの地域コードを返し、該当が無ければ"us"とする
	 *
	 */
	public static String resolveStoreRegion(Context context, String language) {
		String appCountry = getCountry(context);
		// Japanese language wins over the country, so language "ja" with country "us" returns
		// "jp".
		if ("ja".equals(language) || appCountry.equals(japanCountries[0])) {
			return japanCountries[0];
		}
		// これらの国ではイギリスのストアを返す
		final String[] ukStoreCountries = new String[] { "gb", "ie", "au", "nz", "li",
				"de", "be", "fr", "ch", "pl", "nl", "hu", "sk", "hr" };
		for (int i = 0; i < ukStoreCountries.length; i++) {
			if (ukStoreCountries[i].equals(appCountry)) {
				return amazonCountries[1];// イギリス
			}
		}

		// configuration から国情報を得て一致するAmazonストアが在れば返却
		for (int i = 0; i < amazonCountries.length; i++) {
			final String country = amazonCountries[i];
			if (country.equals(appCountry)) {
				return country;
			}
		}
		return amazonCountries[0];// アメリカのアマゾンを
	}

	/** アプリ名とバージョンを並べた表示用ラベル */
	public static String formatVersionLabel(Context ctx, String version) {
		return getString(ctx.getResources(), R.string.app_name) + " " + version;
	}

	public static String getAppVersion(Context ctx) {
		// Stays empty if the package lookup fails.
		String appVer = "";
		final String pkgName = ctx.getPackageName();
		try {
			PackageInfo packageInfo = ctx.getPackageManager()
				.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
				appVer = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return appVer;
	}

}
