package com.belriza.kpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.belriza.kpn.R;

/**
 * 开关样式的 CheckBox：圆角底槽加圆形滑块，选中时底槽变色、滑块在右边；点按切换。
 */
public class UISwitchButton extends CheckBox {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();

	public UISwitchButton(Context context) {
		super(context);
		init();
	}

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// 不画 CheckBox 自带的勾选框，由 onDraw 画开关
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		setText(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getResources().getDimensionPixelSize(R.dimen.view_switch_width), widthMeasureSpec);
		int height = resolveSize(getResources().getDimensionPixelSize(R.dimen.view_switch_height), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		float radius = height / 2;
		mRect.set(0, 0, width, height);
		mPaint.setColor(getResources().getColor(isChecked() ? R.color.view_switch_on : R.color.view_switch_off));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);

		float inset = height / 15;
		float thumbRadius = radius - inset;
		float cx = isChecked() ? width - radius : radius;
		mPaint.setColor(getResources().getColor(R.color.view_switch_thumb));
		canvas.drawCircle(cx, radius, thumbRadius, mPaint);
	}
}
