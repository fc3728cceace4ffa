/*
 * An ImageView whose height is forced to equal its width times a scale factor. The factor comes
 * from the scale attribute of the scale_size styleable or from setScale, and it defaults to 1,
 * which gives a square.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belriza.kpn.R;

public class ScaleSizeImage extends ImageView {
	private float scale = 1;

	public ScaleSizeImage(Context context) {
		super(context);
	}

	public ScaleSizeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scale_size);
		scale = typedArray.getFloat(R.styleable.scale_size_scale, 1);
		typedArray.recycle();
	}

	public ScaleSizeImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scale_size);
		scale = typedArray.getFloat(R.styleable.scale_size_scale, 1);
		typedArray.recycle();
		requestLayout();
	}

	public void setScale(float scale) {
		this.scale = scale;
		// requestLayout makes the new ratio take effect on the next measure pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize is given the spec's own size, so the width is the size the parent offered,
		// whatever the spec mode.
		int width = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
		// The height is rebuilt as an EXACTLY spec of width times scale, truncated, whatever the
		// parent offered; for example, width 300 with scale 0.5 gives height 150.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
