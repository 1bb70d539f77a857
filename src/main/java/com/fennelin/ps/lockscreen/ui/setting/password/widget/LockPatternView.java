package com.fennelin.ps.lockscreen.ui.setting.password.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形密码：3x3的点阵，手指依次划过的点组成密码
 */
public class LockPatternView extends View {

	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/** 点阵中的一个点 */
	public static final class Cell {
		public final int row;
		public final int column;

		Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}
	}

	private static final Cell[][] CELLS = new Cell[3][3];

	static {
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				CELLS[i][j] = new Cell(i, j);
	}

	private final List<Cell> mPattern = new ArrayList<Cell>();
	private final boolean[][] mDrawn = new boolean[3][3];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private float mX, mY;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeWidth(6);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		mDisplayMode = mode;
		invalidate();
	}

	public void clearPattern() {
		mPattern.clear();
		for (boolean[] row : mDrawn)
			java.util.Arrays.fill(row, false);
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	/** 点的序号(行*3+列+1)依次连成的字符串 */
	public String pattern2Str(List<Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (Cell cell : pattern)
			sb.append(cell.row * 3 + cell.column + 1);
		return sb.toString();
	}

	private float cellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private Cell hit(float x, float y) {
		float size = cellSize();
		if (size <= 0)
			return null;
		int column = (int) (x / size), row = (int) (y / size);
		if (row < 0 || row > 2 || column < 0 || column > 2)
			return null;
		float cx = (column + 0.5f) * size, cy = (row + 0.5f) * size;
		// 只有落在点的圆内才算选中
		if (Math.hypot(x - cx, y - cy) > size / 3)
			return null;
		return CELLS[row][column];
	}

	private void addCell(Cell cell) {
		if (cell == null || mDrawn[cell.row][cell.column])
			return;
		mDrawn[cell.row][cell.column] = true;
		mPattern.add(cell);
		if (mListener != null)
			mListener.onPatternCellAdded(mPattern);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled())
			return false;
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			if (mListener != null)
				mListener.onPatternStart();
			addCell(hit(mX, mY));
			break;
		case MotionEvent.ACTION_MOVE:
			addCell(hit(mX, mY));
			break;
		case MotionEvent.ACTION_UP:
			if (mPattern.isEmpty()) {
				if (mListener != null)
					mListener.onPatternCleared();
			} else if (mListener != null) {
				mListener.onPatternDetected(new ArrayList<Cell>(mPattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (mListener != null)
				mListener.onPatternCleared();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int color = mDisplayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
		mPaint.setColor(color);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPaint.setStyle(mDrawn[i][j] ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle((j + 0.5f) * size, (i + 0.5f) * size, size / 6, mPaint);
			}
		}
		for (int k = 1; k < mPattern.size(); k++) {
			Cell a = mPattern.get(k - 1), b = mPattern.get(k);
			canvas.drawLine((a.column + 0.5f) * size, (a.row + 0.5f) * size, (b.column + 0.5f) * size, (b.row + 0.5f) * size, mPaint);
		}
	}
}
