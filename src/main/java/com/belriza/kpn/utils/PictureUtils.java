/*
 * Shrinks an image file and rewrites it as JPEG. A bounds-only decode reads the size, and a
 * power-of-two sample size brings the long side down to at most MAX_SIDE. The sampled bitmap is
 * then compressed into the destination file.
 */
package com.belriza.kpn.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtils {
	/** 压缩后长边不超过的像素数 */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	/**
	 * 把图片缩小并以 JPEG 写入 dest，成功返回 true
	 */
	public static boolean compressBmpToFile(String srcPath, File dest) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		// A non-positive size means the file could not be read as an image, so dest is never
		// opened.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		int sampleSize = 1;
		// Doubles until the long side divided by the sample fits: for 4000 px, 4000/2 = 2000 is
		// still too big and 4000/4 = 1000 fits, so sampleSize is 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		} catch (IOException e) {
			return false;
		} finally {
			// Recycled on every path after a successful decode, including a failed open or
			// compress.
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
