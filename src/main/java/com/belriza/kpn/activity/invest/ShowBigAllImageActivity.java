/*
 * Shows the single image whose URI comes in the image_display_uri extra, under a title bar with an
 * empty title.
 */
package com.belriza.kpn.activity.invest;

import android.os.Bundle;
import android.widget.ImageView;

import com.belriza.kpn.R;
import com.belriza.kpn.activity.base.BaseActivity;
import com.belriza.kpn.utils.ImageUtils;

public class ShowBigAllImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageDisplayUri = getIntent().getStringExtra("image_display_uri");
        addTitleView(true, null, "");
        addContentView(R.layout.activity_show_image);
        ImageView iv = (ImageView) findViewById(R.id.image);
        // Both drawable arguments are loading_default, so the same picture shows whichever of them
        // ImageUtils uses.
        ImageUtils.displayImage(this, imageDisplayUri, iv,
                R.drawable.loading_default, R.drawable.loading_default);
    }

}
