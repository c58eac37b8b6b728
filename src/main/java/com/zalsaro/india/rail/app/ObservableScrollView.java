/*
 * Forwards the vertical scroll offset, and the touches that begin and end a gesture, to a single
 * listener. That listener can move a view along with the scroll and settle it when the finger
 * lifts. When no listener is set, the view behaves as a plain ScrollView.
 */
package com.zalsaro.india.rail.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll, and the touches that start and end a drag, to its
 * Callbacks.
 */
public class ObservableScrollView extends ScrollView {
	private Callbacks mCallbacks;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks != null) {
			// Only the new top offset is passed on; the horizontal offset and the previous offsets
			// are dropped.
			mCallbacks.onScrollChanged(t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			// Moves and other actions are not reported. The event always reaches the ScrollView
			// afterwards, so scrolling works whether or not a listener is set.
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mCallbacks.onUpOrCancelMotionEvent();
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * The inherited method is protected; this public override lets outside code read the content
	 * height, and FareTest uses it to find the largest scroll offset.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public void setCallbacks(Callbacks listener) {
		mCallbacks = listener;
	}

	public interface Callbacks {
		void onScrollChanged(int scrollY);

		void onDownMotionEvent();

		void onUpOrCancelMotionEvent();
	}
}
