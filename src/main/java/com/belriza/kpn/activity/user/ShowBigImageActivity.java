/*
 * Shows one image on its own screen, under a title bar with empty text, loaded from the URI in the
 * "image_display_uri" extra.
 */
package com.belriza.kpn.activity.user;

import android.os.Bundle;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.ImageUtils;

public class ShowBigImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUri = getIntent().getStringExtra("image_display_uri");
        addTitleView(true, null, "");
        addContentView(R.layout.activity_show_image);
        final ImageView imageView = (ImageView) findViewById(R.id.image);
        // The same loading_default drawable is passed as both image arguments to
        // ImageUtils.displayImage.
        ImageUtils.displayImage(this, imageUri, imageView, R.drawable.loading_default, R.drawable.loading_default);
    }
}
