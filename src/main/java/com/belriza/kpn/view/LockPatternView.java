/*
 * Turns touch input into an ordered list of grid cells and draws it. onTouchEvent sends each touch
 * point, including the batched historical points of a move, to detectAndAddHit. That method finds
 * the cell within hit radius, inserts any skipped middle cell, and appends through addCell, which
 * marks mSelected and notifies the listener. mPattern and mSelected always describe the same
 * cells, and resetPattern clears both. onDraw reads them with the last touch point to draw lines,
 * the live segment to the finger, and the dots.
 */
package com.belriza.kpn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belriza.kpn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：3x3 个点，手指依次划过的点组成图案，抬手时交给 OnPatternListener.onPatternDetected。
 * 划过两个点正中间还没选的点时，中间点也算进图案。
 */
public class LockPatternView extends View {

	/** 九个点之一，第 row 行第 column 列（都从 0 起），同一位置总是同一个对象 */
	public static final class Cell {
		/**
		 * Preallocated so Cell.of returns the same object for a position, letting cells be
		 * compared by identity.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * There is no bounds check; a row or column outside 0..2 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		static Cell of(int row, int column) {
			return CELLS[row][column];
		}
	}

	public enum DisplayMode {
		/** 正常显示 */
		Correct,
		/** 图案错误，用红色显示 */
		Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** 点的命中半径占格子边长的比例 */
	private static final float HIT_FACTOR = 0.35f;

	/**
	 * Cells in drawing order; this same list is handed to the listener, so it changes with later
	 * touches.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/**
	 * Per-cell flag that stops a cell from being added twice.
	 */
	private final boolean[][] mSelected = new boolean[3][3];
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private OnPatternListener mListener;
	/**
	 * True while a started pattern is being drawn; onDraw only draws the line to the finger while
	 * it is set.
	 */
	private boolean mInProgress = false;
	private float mInProgressX;
	private float mInProgressY;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	/** 图案的字符串形式：每个点记为 1-9（按行从左上到右下），同一图案总得到同一字符串 */
	public static String patternToString(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		if (pattern != null) {
			for (Cell cell : pattern) {
				// Row 1, column 2 gives 1*3+2+1 = 6, so (0,0),(1,1),(2,2) becomes "159"; a null
				// pattern gives an empty string.
				sb.append(cell.row * 3 + cell.column + 1);
			}
		}
		return sb.toString();
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		resetPattern();
		if (mListener != null) {
			mListener.onPatternCleared();
		}
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mSelected[i][j] = false;
			}
		}
		// A new gesture also clears a Wrong display mode.
		mDisplayMode = DisplayMode.Correct;
		mInProgress = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// Forces a square, using the smaller of the two default sizes.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	private float centerX(int column) {
		return getPaddingLeft() + cellWidth() * (column + 0.5f);
	}

	private float centerY(int row) {
		return getPaddingTop() + cellHeight() * (row + 0.5f);
	}

	/** 手指所在的点，不在任何点的命中范围内时为 null */
	private Cell cellAt(float x, float y) {
		// A 300-px square with no padding gives 100-px cells and radius 35, so touches in the gaps
		// between dots hit nothing.
		float radius = Math.min(cellWidth(), cellHeight()) * HIT_FACTOR;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column);
				float dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	/** 把 (x, y) 处新划到的点（及它与上一个点正中间未选的点）加进图案 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = cellAt(x, y);
		// Points off every dot and cells already selected add nothing, so each cell appears at
		// most once.
		if (cell == null || mSelected[cell.row][cell.column]) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Both offsets even means the cells are two apart along a row, column or diagonal:
			// (0,0) to (2,2) has middle (1,1), (0,0) to (0,2) has middle (0,1), and (0,0) to (1,2)
			// has none.
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int middleRow = last.row + dRow / 2;
				int middleColumn = last.column + dColumn / 2;
				if (!mSelected[middleRow][middleColumn]) {
					addCell(Cell.of(middleRow, middleColumn));
				}
			}
		}
		// The middle cell goes in before the hit cell, keeping the order the finger crossed them.
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		mSelected[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null) {
			mListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch-down starts a fresh pattern; if the first point misses, moveTo starts the
			// pattern on the first hit.
			resetPattern();
			if (detectAndAddHit(x, y) != null) {
				mInProgress = true;
				if (mListener != null) {
					mListener.onPatternStart();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points are handled in order so a fast swipe does not skip dots between
			// move events.
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// A lift with no cell hit reports nothing; a finished pattern stays on screen until
			// the next touch-down or clearPattern.
			if (!mPattern.isEmpty()) {
				mInProgress = false;
				if (mListener != null) {
					mListener.onPatternDetected(mPattern);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// Cancel clears the pattern and reports onPatternCleared.
			clearPattern();
			break;
		}
		// The last touch point is always stored; onDraw only uses it while mInProgress is set.
		mInProgressX = x;
		mInProgressY = y;
		invalidate();
		return true;
	}

	private void moveTo(float x, float y) {
		boolean wasEmpty = mPattern.isEmpty();
		// onPatternStart fires only when the first cell is added, whether on touch-down or on a
		// later move.
		if (detectAndAddHit(x, y) != null && wasEmpty) {
			mInProgress = true;
			if (mListener != null) {
				mListener.onPatternStart();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(cellWidth(), cellHeight()) * HIT_FACTOR;
		int normalColor = getResources().getColor(R.color.view_lock_normal);
		int activeColor = getResources().getColor(mDisplayMode == DisplayMode.Wrong ? R.color.view_lock_wrong
				: R.color.view_lock_selected);

		// 连线
		mPathPaint.setColor(activeColor);
		// Line width is a sixth of the dot radius, e.g. radius 35 gives about 5.8 px.
		mPathPaint.setStrokeWidth(radius / 6);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1);
			Cell b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
		}
		if (mInProgress && !mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mInProgressX, mInProgressY, mPathPaint);
		}

		// 点：外圈，选中的再画实心内点
		mCirclePaint.setStrokeWidth(radius / 10);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean selected = mSelected[row][column];
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(selected ? activeColor : normalColor);
				canvas.drawCircle(centerX(column), centerY(row), radius, mCirclePaint);
				if (selected) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, mCirclePaint);
				}
			}
		}
	}
}
