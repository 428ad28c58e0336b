package com.brareza.Zxing.Demo.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ResourceUtil {

	/**
	 * 获取颜色通过对应字符串
	 * @param parseString {@link String}
	 * @return 颜色值
	 */
	public int getResourceColor(String parseString){
		// Unparseable color strings throw IllegalArgumentException.
		return Color.parseColor(parseString);
	}

	/**
	 * 获取drawable通过对应资源文件
	 * @param drawableName {@link String}
	 * @return drawable
	 */
	public Drawable getResourceDrawable(String drawableName) {
		// Names without a leading slash resolve relative to this class's package.
		return Drawable.createFromStream(getClass()
				.getResourceAsStream(drawableName),"");
	}

	/**
	 * 获取bitmap通过drawable资源文件
	 * @param drawableName {@link String}
	 * @return bitmap
	 */
	public Bitmap getResourceBitmap(String drawableName){
		final Drawable drawable = getResourceDrawable(drawableName);
		// A resource that is not a bitmap fails this cast; a missing one yields a null drawable
		// and a NullPointerException.
		return ((BitmapDrawable)drawable).getBitmap();
	}

	/**
	 * 获取图片资源路径地址
	 * @return 图片资源位置
	 */
	public static String getBitmapPath() {
		return  "/com/dranenia/hh/saoma/resource/bitmap/";
	}

}
