/*
 * Lets drag paging of a ViewPager be switched off while code can still change pages.
 * setSwipeLocked flips one flag that both touch overrides read. When it is set they return false
 * before the superclass sees the event.
 */
package net.obsavan.android.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages still change through setCurrentItem
 * (tab taps) while it is locked.
 */
public class SwipeLockableViewPager extends ViewPager {
    /**
     * Starts false, so a new pager swipes normally until setSwipeLocked(true) is called.
     */
    private boolean swipeLocked;

    public SwipeLockableViewPager(Context context) {
        super(context);
    }

    public SwipeLockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeLocked(boolean swipeLocked) {
        this.swipeLocked = swipeLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked means the pager never takes over a drag, so its child views
        // receive the whole gesture.
        return !swipeLocked && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !swipeLocked && super.onTouchEvent(ev);
    }
}
