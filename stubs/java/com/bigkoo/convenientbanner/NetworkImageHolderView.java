/*
 * Stand-in for the app's banner page holder that sat in the ConvenientBanner library's package
 * and can't be had here: a page showing an ad's image URL with Universal Image Loader.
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
