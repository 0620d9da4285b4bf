/*
 * Draws a vertical picker by rebinding one reused adapter view for each visible row and painting
 * it at a row offset around the vertically centred current item. Row height comes from measuring
 * the current item without limits, and that height drives both onMeasure and onDraw. Dragging adds
 * up a pixel offset that is turned into item steps through setCurrentItem, which wraps or rejects
 * indexes and notifies the changing listeners. Until setViewAdapter is called, the view measures
 * to zero, draws nothing and ignores touches.
 */
package com.galdarix.uhome.waterheater.module.functions.ui.wheel;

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
 * 滚轮选择控件：显示当前项及其上下若干项，上下拖动切换当前项。
 * Items are the adapter's views, drawn one below the other with the current item in the middle;
 * every change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {

	private WheelViewAdapter mAdapter;
	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private boolean mDrawItemBackground = true;
	private boolean mDrawBackgroundGrid = true;
	private final List<OnScrollWheelChangedListener> mChangingListeners = new ArrayList<OnScrollWheelChangedListener>();
	private final Paint mPaint = new Paint();
	/** 复用的条目视图 */
	private View mItemView;
	/** 拖动中未满一项的偏移 */
	private float mScrollOffset;
	private float mLastY;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		mAdapter = adapter;
		// The reused view came from the old adapter and may be of another type, so it is dropped
		// and a fresh one is made on the next bind.
		mItemView = null;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setIsDrawItemBackground(boolean draw) {
		mDrawItemBackground = draw;
		invalidate();
	}

	public void setIsDrawBackgroundGrid(boolean draw) {
		mDrawBackgroundGrid = draw;
		invalidate();
	}

	public void addChangingListener(OnScrollWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void clearChangingListener() {
		mChangingListeners.clear();
	}

	/**
	 * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise; a change is reported
	 * to the changing listeners.
	 */
	public void setCurrentItem(int index) {
		int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
		// With no adapter, or an empty one, any index is stored unchecked.
		if (count > 0 && (index < 0 || index >= count)) {
			if (!mCyclic) {
				return;
			}
			// The double modulo keeps the result non-negative, e.g. with 5 items -1 becomes 4 and
			// 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			// Listeners get a copy of the list, so one may add or clear listeners during its
			// callback.
			for (OnScrollWheelChangedListener listener : new ArrayList<OnScrollWheelChangedListener>(mChangingListeners)) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	/**
	 * Binds the reused view to a row index. Rows past either end of a non-cyclic wheel, or a null
	 * from the adapter, get the empty item, so every row draws something.
	 */
	private View itemView(int index) {
		int count = mAdapter.getItemsCount();
		if (mCyclic && count > 0) {
			index = ((index % count) + count) % count;
		}
		View view = null;
		if (index >= 0 && index < count) {
			view = mAdapter.getItem(index, mItemView, null);
		}
		if (view == null) {
			view = mAdapter.getEmptyItem(mItemView, null);
		}
		// Keeping the returned view as the next convert view means only one row view exists, so
		// each row must be drawn before the next bind.
		mItemView = view;
		return view;
	}

	private int itemHeight() {
		if (mAdapter == null) {
			return 0;
		}
		// Every row is taken to be as tall as the current item measured without limits.
		View view = itemView(mCurrentItem);
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (mAdapter != null) {
			// Called for its side effect of measuring mItemView, whose width is then read.
			itemHeight();
			width = mItemView.getMeasuredWidth();
		}
		// e.g. 40 px rows and 5 visible items ask for 200 px of height, which resolveSize then
		// limits to the parent's spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight() * Math.max(1, mVisibleItems), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = itemHeight();
		if (itemHeight <= 0) {
			return;
		}
		int width = getWidth();
		// e.g. a 200 px view with 40 px rows puts the current row's top at 80.
		float centerTop = (getHeight() - itemHeight) / 2f;
		if (mDrawItemBackground) {
			mPaint.setColor(Color.argb(40, 0, 0, 0));
			canvas.drawRect(0, centerTop, width, centerTop + itemHeight, mPaint);
		}
		// One extra row beyond each edge, e.g. 5 visible items give k from -3 to 3, so rows
		// sliding in during a drag are already drawn.
		int half = mVisibleItems / 2 + 1;
		for (int k = -half; k <= half; k++) {
			View view = itemView(mCurrentItem + k);
			// The shared view is re-measured and laid out at full row size each time because its
			// content has just changed.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			canvas.save();
			// Row k sits k row-heights from the centre row, shifted by the drag offset.
			canvas.translate(0, centerTop + k * itemHeight + mScrollOffset);
			view.draw(canvas);
			canvas.restore();
		}
		if (mDrawBackgroundGrid) {
			mPaint.setColor(Color.GRAY);
			canvas.drawLine(0, centerTop, width, centerTop, mPaint);
			canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, mPaint);
		}
	}

	/**
	 * Dragging down by half an item moves to the previous item, dragging up to the next one.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches on a disabled or adapterless wheel pass to other views.
		if (!isEnabled() || mAdapter == null) {
			return false;
		}
		int itemHeight = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			mScrollOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			mScrollOffset += event.getY() - mLastY;
			mLastY = event.getY();
			// A drag of more than half a row downward steps to the previous item and keeps the
			// remainder, e.g. with 40 px rows a 50 px drag gives one step and a 10 px offset,
			// while 90 px gives two steps; at a non-cyclic end the item stays and the offset
			// resets to 0.
			while (itemHeight > 0 && mScrollOffset > itemHeight / 2f) {
				int before = mCurrentItem;
				setCurrentItem(mCurrentItem - 1);
				mScrollOffset = before == mCurrentItem ? 0 : mScrollOffset - itemHeight;
			}
			// Mirrors the downward case for upward drags toward the next item.
			while (itemHeight > 0 && mScrollOffset < -itemHeight / 2f) {
				int before = mCurrentItem;
				setCurrentItem(mCurrentItem + 1);
				mScrollOffset = before == mCurrentItem ? 0 : mScrollOffset + itemHeight;
			}
			invalidate();
			break;
		default:
			// Release or cancel drops the partial offset, so the current row snaps back to the
			// centre.
			mScrollOffset = 0;
			invalidate();
			break;
		}
		// Consuming every event keeps later move events coming to this view.
		return true;
	}
}
