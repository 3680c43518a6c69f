package net.obsavan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view whose touch scrolling can be switched off. While locked, it neither intercepts nor
 * consumes touches, so its children still receive them.
 */
public class LockableNestedScrollView extends NestedScrollView {
	private boolean scrollLocked;

	public LockableNestedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scrollLocked = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return !this.scrollLocked && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return !this.scrollLocked && super.onTouchEvent(event);
	}

	/**
	 * Sets the NestedScrollView's scrolling lock, the NestedScrollView will be
	 * able to scroll only if the given boolean is false.
	 */
	public void setScrollLock(boolean scrollLocked) {
		this.scrollLocked = scrollLocked;
	}
}
