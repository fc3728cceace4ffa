/*
 * Draws a 3x3 grid of dots and fills the ones in the last pattern given to setPath with the
 * selected color. setPath resets every flag, marks each cell of the path and requests a redraw.
 * onDraw splits the padded area into three equal cells per axis and draws one dot at each cell
 * center.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belriza.kpn.R;

import java.util.List;

/**
 * 手势密码的小预览：3x3 个小圆点，刚画的图案经过的点用选中色填满。
 */
public class LockIndicator extends View {
	private final boolean[][] mSelected = new boolean[3][3];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockIndicator(Context context) {
		super(context);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPath(List<LockPatternView.Cell> path) {
		// Cleared first so a shorter or null path leaves no stale dots from the previous one.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mSelected[i][j] = false;
			}
		}
		if (path != null) {
			for (LockPatternView.Cell cell : path) {
				mSelected[cell.row][cell.column] = true;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
		float cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
		// A 90x90 content area gives 30-px cells and a dot radius of 10.
		float radius = Math.min(cellWidth, cellHeight) / 3;
		int normalColor = getResources().getColor(R.color.view_lock_normal);
		int selectedColor = getResources().getColor(R.color.view_lock_selected);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				mPaint.setColor(mSelected[row][column] ? selectedColor : normalColor);
				canvas.drawCircle(getPaddingLeft() + cellWidth * (column + 0.5f),
						getPaddingTop() + cellHeight * (row + 0.5f), radius, mPaint);
			}
		}
	}
}
