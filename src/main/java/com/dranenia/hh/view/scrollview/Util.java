/*
 * Converts dp to pixels using the screen density and truncates: 3dp at density 1.5 gives 4.5, so
 * 4.
 */
package com.dranenia.hh.view.scrollview;

import android.content.res.Resources;
import android.util.TypedValue;

public class Util {
	
	public static int dpToPx(Resources res,int dp){
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
}
