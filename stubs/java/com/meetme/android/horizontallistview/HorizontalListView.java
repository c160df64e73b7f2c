// Stand-in for the HorizontalListView library's view: an AdapterView that lays its adapter's views
// out in one row, scrolls sideways by dragging or by scrollTo(x), and hands taps on a child to its
// OnItemClickListener.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	private boolean dataChanged;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};
	private final GestureDetector gestures;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only drags scroll here, and movement stops when the finger lifts, unlike the library,
		// which keeps scrolling after a fling.
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				scrollTo(getScrollX() + (int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int x = (int) e.getX() + getScrollX(), y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						return performItemClick(child, i, adapter.getItemId(i));
					}
				}
				return false;
			}
		});
	}

	public void scrollTo(int x) {
		int max = 0;
		if (getChildCount() > 0) {
			max = Math.max(0, getChildAt(getChildCount() - 1).getRight() + getPaddingRight() - getWidth());
		}
		scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViewsInLayout();
		dataChanged = true;
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(getChildAt(position).getLeft() - getPaddingLeft());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			int count = adapter == null ? 0 : adapter.getCount();
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			// Every item's view is built and kept at once, with no recycling of off-screen views
			// as the library does.
			for (int i = 0; i < count; i++) {
				View child = adapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, lp.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		scrollTo(getScrollX());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return gestures.onTouchEvent(e);
	}
}
