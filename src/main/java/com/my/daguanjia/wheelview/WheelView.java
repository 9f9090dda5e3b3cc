/*
 * The adapter supplies the item texts, and currentItem is the only selection state; setCurrentItem
 * clamps it and notifies the change listeners. Each touch move adds to scrollingOffset, and every
 * full itemHeight dragged steps one item. onDraw shifts the rows by the offset that is left over.
 * On release the offset snaps to the nearer item, and scroll listeners hear the start and finish
 * of the drag.
 */
package com.my.daguanjia.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮: 显示当前项及其上下的项, 上下拖动切换 (每拖动一项的高度移动一项)
 */
public class WheelView extends View {

	/** 显示的项数 */
	private static final int VISIBLE_ITEMS = 5;
	/** 文字大小 sp */
	private static final int TEXT_SIZE = 18;

	private WheelAdapter adapter = null;
	private int currentItem = 0;

	private Paint itemsPaint;
	private Paint valuePaint;
	private Paint linePaint;
	/**
	 * Row pitch in pixels, 2.2 times the text size. With scaledDensity 2 it is (int) 79.2 = 79, so
	 * a wheel measured without an exact height is 5 × 79 = 395 pixels tall.
	 */
	private int itemHeight;
	private int padding;

	// 拖动
	private float lastTouchY;
	/**
	 * Pixels dragged past the current item, positive when the finger moves down. It stays within
	 * one itemHeight during a move and returns to 0 on release.
	 */
	private int scrollingOffset;
	/**
	 * True from the first move of a gesture until its release, so onScrollingStarted fires once
	 * per drag.
	 */
	private boolean isScrollingPerformed;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		float density = context.getResources().getDisplayMetrics().density;
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setTextSize(TEXT_SIZE * scaled);
		itemsPaint.setColor(Color.GRAY);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(TEXT_SIZE * scaled);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(Math.max(1, density));
		itemHeight = (int) (TEXT_SIZE * scaled * 2.2f);
		padding = (int) (10 * density);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项, 改变时通知 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored, and currentItem keeps its old value.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		if (index < 0) {
			index = 0;
		}
		if (index > adapter.getItemsCount() - 1) {
			index = adapter.getItemsCount() - 1;
		}
		// Listeners fire only on a real change, after currentItem holds the new value.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width = widthSize;
		// Without an exact width, the wheel uses the widest item in the bold value paint plus
		// padding on both sides, capped by AT_MOST.
		if (widthMode != MeasureSpec.EXACTLY) {
			float textWidth = 0;
			if (adapter != null) {
				for (int i = 0; i < adapter.getItemsCount(); i++) {
					String item = adapter.getItem(i);
					if (item != null) {
						textWidth = Math.max(textWidth, valuePaint.measureText(item));
					}
				}
			}
			width = (int) textWidth + 2 * padding;
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			height = itemHeight * VISIBLE_ITEMS;
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getHeight() / 2;
		int centerX = getWidth() / 2;
		// 当前项的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
		if (adapter == null) {
			return;
		}
		// Draws 3 rows on each side of the current one, one more than 5 visible rows need, so a
		// row sliding in during a drag is already drawn.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? valuePaint : itemsPaint;
			float y = centerY + i * itemHeight + scrollingOffset;
			// Shifts the baseline so the text's vertical centre lands on y; ascent is negative.
			float baseline = y - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops parents such as a ScrollView from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += (int) (event.getY() - lastTouchY);
			lastTouchY = event.getY();
			// 向下拖动一项高度 显示上一项, 向上拖动 显示下一项
			int steps = scrollingOffset / itemHeight;
			// Integer division truncates toward zero. With itemHeight 100, an offset of 130 gives
			// 1 step, so item 5 becomes 4 and 30 pixels remain; -130 moves to the next item
			// instead.
			if (steps != 0) {
				int old = currentItem;
				setCurrentItem(currentItem - steps);
				// Subtracts only the steps actually taken, since setCurrentItem may clamp at
				// either end.
				scrollingOffset -= (old - currentItem) * itemHeight;
			}
			// At the first item a downward pull is dropped, and so is an upward pull at the last
			// item, so the wheel cannot be dragged past its ends.
			if ((currentItem == 0 && scrollingOffset > 0)
					|| (currentItem == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
				scrollingOffset = 0;
			}
			invalidate();
			break;
		// Release snaps to the nearer item. With itemHeight 100, a leftover of 60 settles on the
		// previous item and 40 springs back to the current one.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 超过半项时停在相邻的项上
			if (scrollingOffset > itemHeight / 2) {
				setCurrentItem(currentItem - 1);
			} else if (scrollingOffset < -itemHeight / 2) {
				setCurrentItem(currentItem + 1);
			}
			scrollingOffset = 0;
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			break;
		}
		return true;
	}
}
