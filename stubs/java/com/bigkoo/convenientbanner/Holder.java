/*
 * Stand-in for the ConvenientBanner library's page holder, which can't be had here: makes a
 * page's view and fills it with one item.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
