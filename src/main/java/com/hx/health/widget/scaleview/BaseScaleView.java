/*
 * Abstract ruler picker; subclasses choose the axis and draw the ticks and the centre mark. The
 * only state is mOffset, the slide in px, and the value under the mark is mMin plus mOffset /
 * mSpacing, rounded. Drags move the offset directly. On release, a fast enough finger flings
 * through the Scroller; otherwise the view snaps to the nearest tick. computeScroll feeds the
 * scroller's positions back through moveTo and snaps again when a fling stops between ticks.
 * Changes go through report, which calls the listener only when the rounded value differs from the
 * last one sent.
 */
package com.hx.health.widget.scaleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

/**
 * Ruler picker: a scale from min to max, one tick per unit, slid under a fixed centre mark. The
 * value under the mark is reported to the OnScrollListener while sliding, when it settles on a
 * whole unit, and after setCurScale.
 */
public abstract class BaseScaleView extends View {

    protected final int mMin;
    protected final int mMax;
    /** Distance between two ticks, px. */
    protected final float mSpacing;
    /** How far the scale is slid, px from min along the main axis. */
    protected float mOffset = 0;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mLastPosition;
    /**
     * The last value passed to the listener; MIN_VALUE makes the next report fire.
     */
    private int mLastScale = Integer.MIN_VALUE;
    private OnScrollListener mScrollListener;

    public interface OnScrollListener {
        void onScaleScroll(int scale);
    }

    protected BaseScaleView(Context context, AttributeSet attrs, int min, int max) {
        super(context, attrs);
        mMin = min;
        mMax = max;
        mSpacing = 8 * getResources().getDisplayMetrics().density;
        mScroller = new Scroller(context);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** True when the scale runs along x, false along y. */
    protected abstract boolean isHorizontal();

    /** Draws the tick of value at the given distance (px) from the view's start along the axis. */
    protected abstract void drawTick(Canvas canvas, int value, float position, int kind);

    /** Draws the fixed centre mark. */
    protected abstract void drawIndicator(Canvas canvas, float center);

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setCurScale(int scale) {
        scale = Math.max(mMin, Math.min(mMax, scale));
        mScroller.forceFinished(true);
        mOffset = (scale - mMin) * mSpacing;
        // Clearing it makes setCurScale report even when the value is unchanged.
        mLastScale = Integer.MIN_VALUE;
        report();
        invalidate();
    }

    private int currentScale() {
        // Rounds to the nearest tick. With spacing 16 px, offset 25 gives 1.56, which rounds to 2,
        // so the value is mMin + 2.
        return mMin + Math.round(mOffset / mSpacing);
    }

    private void report() {
        int scale = currentScale();
        if (scale != mLastScale) {
            mLastScale = scale;
            if (mScrollListener != null) {
                mScrollListener.onScaleScroll(scale);
            }
        }
    }

    private void moveTo(float offset) {
        // The offset is clamped to 0..(mMax − mMin) × mSpacing, so the mark never runs past either
        // end.
        mOffset = Math.max(0, Math.min((mMax - mMin) * mSpacing, offset));
        report();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = (isHorizontal() ? getWidth() : getHeight()) / 2f;
        // Only values within half a view of the mark, plus one on each side, are drawn. With
        // center 200, spacing 16 and offset 800, that is mMin + 36 to mMin + 63.
        int first = Math.max(mMin, mMin + (int) ((mOffset - center) / mSpacing) - 1);
        int last = Math.min(mMax, mMin + (int) ((mOffset + center) / mSpacing) + 1);
        mPaint.setColor(Color.parseColor("#999999"));
        for (int value = first; value <= last; value++) {
            // kind is 2 for every tenth value, 1 for other fifths and 0 otherwise, so subclasses
            // can vary the tick length.
            int kind = value % 10 == 0 ? 2 : value % 5 == 0 ? 1 : 0;
            // The value at the current offset sits on the centre, and each unit away moves
            // mSpacing px.
            drawTick(canvas, value, center + (value - mMin) * mSpacing - mOffset, kind);
        }
        mPaint.setColor(Color.parseColor("#3B7BF6"));
        drawIndicator(canvas, center);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float position = isHorizontal() ? event.getX() : event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mLastPosition = position;
                // This keeps parents such as scrolling containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger toward higher coordinates lowers the offset and brings smaller
                // values under the mark.
                moveTo(mOffset - (position - mLastPosition));
                mLastPosition = position;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in px per second.
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = isHorizontal() ? mVelocityTracker.getXVelocity() : mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > 500) {
                    // The velocity is negated because the offset moves opposite to the finger. The
                    // fling is bounded to the valid offset range, and only its y coordinate is
                    // used for either axis.
                    mScroller.fling(0, (int) mOffset, 0, (int) -velocity, 0, 0, 0, (int) ((mMax - mMin) * mSpacing));
                } else {
                    snap();
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void snap() {
        // The target is the offset of the nearest tick, reached over a 200 ms animation.
        int target = (int) ((currentScale() - mMin) * mSpacing);
        mScroller.startScroll(0, (int) mOffset, 0, target - (int) mOffset, 200);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrY());
            // A fling stops wherever its speed runs out, so ending a pixel or more off a tick
            // starts a snap. A snap ends within a pixel of its tick, so this check does not start
            // another.
            if (mScroller.isFinished() && Math.abs(mOffset - (currentScale() - mMin) * mSpacing) >= 1) {
                snap();
            }
            // Keeps computeScroll being called until the scroller finishes.
            postInvalidateOnAnimation();
        }
    }
}
