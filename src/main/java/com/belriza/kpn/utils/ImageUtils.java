/*
 * Loads an image URI into an ImageView through the shared universal-image-loader singleton,
 * initializing the loader on first use and showing a placeholder while loading and a fallback on
 * failure.
 */
package com.belriza.kpn.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageUtils {

	/**
	 * 用 universal-image-loader 加载图片（http(s):// 或 file://），加载中与失败时显示给定的图片
	 */
	public static void displayImage(Context context, String uri, ImageView imageView, int loadingResId,
			int failResId) {
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is initialized only on the first call, with the application context; later
		// calls reuse that configuration.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// The fail image also covers an empty URI, and results are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId)
				.showImageOnFail(failResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		loader.displayImage(uri, imageView, options);
	}
}
