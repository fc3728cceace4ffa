/*
 * Clips an ImageView's drawing to the circle inscribed in its bounds, with center-crop scaling so
 * the image fills the area behind that circle.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（如头像）：图片裁成内切圆。
 */
public class CircleImageView extends ImageView {
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mClipPath.reset();
		// The radius is the smaller half-side: a 100x60 view gives center (50, 30) and radius 30.
		mClipPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
		// The save and restore bracket the clip so it does not affect later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
