/*
 * Converts dp and sp to whole pixels with the display's density and scaled density, rounding to
 * the nearest pixel.
 */
package com.alrinor.library.util;

import android.content.Context;

public final class DisplayUtils {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds: at density 2.75, 10 dp is 27.5, which becomes 28
		// px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
	}
}
