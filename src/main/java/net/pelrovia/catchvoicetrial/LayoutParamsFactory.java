/*
 * Builds a new LinearLayout parameter object on every call, in three width and height shapes, so
 * callers can adjust the one they get without affecting others.
 */
package net.pelrovia.catchvoicetrial;

import android.widget.LinearLayout;

public class LayoutParamsFactory {

	/**
	 * Zero width with wrap-content height; the width only grows from layout weight if the caller
	 * also sets a weight, which is not done here.
	 */
	protected static LinearLayout.LayoutParams weightedWidthParams() {
		return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	protected static LinearLayout.LayoutParams matchWidthParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	protected static LinearLayout.LayoutParams wrapContentParams() {
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
}
