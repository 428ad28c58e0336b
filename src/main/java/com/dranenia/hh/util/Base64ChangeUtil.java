/*
 * Converts between Bitmaps and Base64 text: bitmapToBase64 compresses to JPEG and encodes the
 * bytes, and base64ToBitmap drops a fixed-length prefix and decodes the rest back into a Bitmap.
 */
package com.dranenia.hh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Base64ChangeUtil {

	/**
	 * 图片转成string
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// Quality 100 is the highest JPEG setting, and a null bitmap skips this block and
				// returns null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64转为bitmap
	 * 
	 * @param base64Data
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		if (TextUtils.isEmpty(base64Data)) {
			return null;
		}
		String image = "";
		// The first 22 characters are dropped before decoding. A string shorter than 22 throws
		// StringIndexOutOfBoundsException, and one of exactly 22 leaves an empty string and
		// returns null.
		image += base64Data.substring(22);
		if (!TextUtils.isEmpty(image)) {
			byte[] bytes = Base64.decode(image, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} else {
			return null;
		}
	}
}
