/*
 * 本应用放在 ConvenientBanner 库的包中的轮播页 holder 的替身（此处无法获得）：
 * 一个用 Universal Image Loader 显示广告图片 URL 的页面。
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.dranenia.hh.entity.home.AdsEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements Holder<AdsEntity> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, AdsEntity data) {
        ImageLoader.getInstance().displayImage(data.getImage(), imageView);
    }
}
