/*
 * Shows one local image full-screen under a title bar, loading it from the path given in the
 * "file_path" intent extra and using the loading drawable as placeholder and error image.
 */
package com.belriza.kpn.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.ImageUtils;

public class ImageTouchActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addTitleView(true, null, getString(R.string.imagetouch_title));
		addContentView(R.layout.activity_image_touch);
		
		/** 图像路径*/
		String filePath = getIntent().getStringExtra("file_path");
		ImageView imageView = (ImageView) findViewById(R.id.image);
		ImageUtils.displayImage(this, "file://" + filePath, imageView, R.drawable.loading_default, R.drawable.loading_default);
	}
}
