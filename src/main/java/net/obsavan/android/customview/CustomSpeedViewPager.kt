/*
 * Makes programmatic page changes animate with a fixed duration and the base fast-out-slow-in
 * curve, while drags and flings keep the duration ViewPager computes and use a quintic ease-out.
 * ViewPager's private scroller is replaced by reflection with one that shares a switchable
 * interpolator. setCurrentItem turns both switches on. A page-change listener turns them off once
 * scrolling goes idle or the user starts dragging.
 */
package net.obsavan.android.customview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class CustomSpeedViewPager @Throws(IllegalAccessException::class, NoSuchFieldException::class) constructor(context: Context, attrs: AttributeSet?): androidx.viewpager.widget.ViewPager(context, attrs) {

    private companion object {
        /**
         * Integer arithmetic gives 480, which Scroller takes as milliseconds.
         */
        const val CHANGE_SCROLL_SPEED_DURATION = 300 * 1600 / 1000
    }

    private val _interpolator: SwitchableInterpolator
    private val _scroller: SpeedScroller

    init {
        _interpolator = SwitchableInterpolator()
        // The scroller holds this same interpolator instance, so flipping the interpolator's flag
        // changes the curve the scroller uses without rebuilding it.
        _scroller = SpeedScroller(context, _interpolator)

        // Replace ViewPager's private scroller with one whose duration can be fixed
        ViewPager::class.java.getDeclaredField("mScroller")
                .apply { isAccessible = true }
                .set(this, _scroller)

        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Resetting on idle ends a programmatic jump, and resetting on dragging covers a
                // user grabbing the pager mid-animation, so the next fling gets ViewPager's own
                // duration and curve. Settling leaves the flags as they are.
                if (state == SCROLL_STATE_IDLE || state == SCROLL_STATE_DRAGGING) {
                    _interpolator.setUseBase(false)
                    _scroller.setFixedDuration(false)
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {}
        })
    }

    override fun setCurrentItem(item: Int) {
        // Both flags must be set before super, because the smooth scroll that super starts calls
        // startScroll and reads them there.
        _interpolator.setUseBase(true)
        _scroller.setFixedDuration(true)
        super.setCurrentItem(item)
    }

    private class SwitchableInterpolator : androidx.interpolator.view.animation.FastOutSlowInInterpolator() {
        private var _useBase: Boolean = false
        private val _quinticInterpolator: Interpolator

        init {
            _quinticInterpolator = object : Interpolator {
                override fun getInterpolation(input: Float): Float {
                    // (input - 1)^5 + 1 maps 0 to 0 and 1 to 1, fast at first and then easing out; 0.5
                    // gives 0.96875.
                    return Math.pow((input - 1).toDouble(), 5.0).toFloat() + 1
                }
            }
        }

        override fun getInterpolation(input: Float): Float {
            return if (_useBase) super.getInterpolation(input) else _quinticInterpolator.getInterpolation(input)
        }

        fun setUseBase(useBase: Boolean) {
            _useBase = useBase
        }
    }

    private class SpeedScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {

        private var _fixedDuration: Boolean = false

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Only the duration is overridden, so a one-page jump and a five-page jump both take
            // 480 ms.
            super.startScroll(startX, startY, dx, dy, if (_fixedDuration) CHANGE_SCROLL_SPEED_DURATION else duration)
        }

        fun setFixedDuration(fixedDuration: Boolean) {
            _fixedDuration = fixedDuration
        }
    }
}
