/*
 * Moves a ViewPager forward one page every scrollDuration milliseconds, using a Handler task that
 * re-posts itself. Touching the pager pauses the task until the finger is lifted or the gesture
 * ends. Attaching to a window restarts the timer and detaching cancels it.
 */
package com.hx.health.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    private Handler handler = new Handler();
    private Runnable runnable;
    private int currentIndex;
    private int scrollDuration = 2000; // 滚动间隔时间（毫秒）

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Reads the current page on each tick, so a page the user swiped to is the base
                // for the next step.
                currentIndex = getCurrentItem();
                currentIndex++;
                setCurrentItem(currentIndex);
                handler.postDelayed(this, scrollDuration);
            }
        };
        handler.postDelayed(runnable, scrollDuration);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startScroll();
                break;
        }
        return super.onTouchEvent(event);
    }

    private void stopScroll() {
        handler.removeCallbacks(runnable);
    }

    private void startScroll() {
        // Removing the task first leaves only one pending tick, so repeated touches or attaches
        // never stack timers.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, scrollDuration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
