/*
 * ConvenientBanner 库中页面 holder 的替身（此处无法获得）：生成一个页面的视图，并用一个条目填充它。
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.view.View;

public interface Holder<T> {

    View createView(Context context);

    void updateUI(Context context, int position, T data);
}
