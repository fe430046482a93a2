/*
 * Resolves a theme attribute, following references, and returns its raw data value.
 */
package com.app.videoplayerapp.util;

import android.content.Context;
import android.util.TypedValue;

public class ThemeUtils {

	public static int resolveThemeAttribute(Context context, int attr) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(attr, typedValue, true);
		return typedValue.data;
	}

}
