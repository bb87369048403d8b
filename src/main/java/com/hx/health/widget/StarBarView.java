/*
 * Draws a row of star images and fills them from the left to show a score, and can let the user
 * set the score by touch. init reads the spacing, size, count, drawables and mode from the
 * RatingBar styleable. It turns the filled drawable into a bitmap that becomes the paint's shader.
 * setStarMark rounds the value, tells the listener and redraws. onDraw paints the empty stars and
 * then filled rectangles up to the mark, and onTouchEvent maps the touch x to a mark when usage is
 * non-zero.
 */
package com.hx.health.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hx.health.R;

/**
 * Describe：    星级评分控件
 */


public class StarBarView extends View {


    private Paint paint;
    private Bitmap starFillBitmap;
    private Drawable starEmptyDrawable;
    private int starDistance = 0;
    private int starSize;
    private int starCount = 5;
    private float starMark = 0;
    private int usage = 0;
    private boolean integerMark = false;

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StarBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // A clickable View's default onTouchEvent consumes ACTION_DOWN, which keeps the later
        // ACTION_MOVE events of a drag coming to this view.
        setClickable(true);
        TypedArray typedarry = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starDistance = (int) typedarry.getDimension(2, 0);
        // starSize must be read before drawableToBitmap runs, because that bitmap is starSize
        // square.
        starSize = (int) typedarry.getDimension(5, 20);
        starCount = typedarry.getInteger(1, 5);
        integerMark = typedarry.getBoolean(0, false);
        starEmptyDrawable = typedarry.getDrawable(3);
        starFillBitmap = drawableToBitmap(typedarry.getDrawable(4));
        usage = typedarry.getInteger(6, 0);
        typedarry.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        if (starFillBitmap != null) {
            // CLAMP shading paints the bitmap from the canvas origin, and canvas translations move
            // the shader too, so each filled rect shows one star image aligned with its slot.
            BitmapShader bitmapShader = new BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(bitmapShader);
        }
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(double starMark) {
        if (integerMark) {
            // With integerMark, any fraction rounds up, so 2.1 becomes 3. Otherwise the mark is
            // rounded to one decimal, so 2.46 becomes 2.5. The listener is told on every call,
            // including touch-driven ones.
            this.starMark = (int) Math.ceil(starMark);
        } else {
            this.starMark = (float) (Math.round(starMark * 10)) / 10;
        }
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(this.starMark);
        }
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, five 20px stars with 10px spacing measure 5*20+4*10 = 140 wide by 20 high.
        setMeasuredDimension(starSize * starCount + starDistance * (starCount - 1), starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (starFillBitmap != null && starEmptyDrawable != null) {
            for (int i = 0; i < starCount; i++) {
                starEmptyDrawable.setBounds((starDistance + starSize) * i, 0,
                        (starDistance + starSize) * i + (starSize), starSize);
                starEmptyDrawable.draw(canvas);
            }
            if (starMark > 1) {
                canvas.drawRect(0, 0, starSize, starSize, paint);

                // A whole mark draws mark-1 more full stars after the first. For 3.4, the loop
                // runs for i = 1 and 2, giving three full stars, and the fourth is then filled to
                // 0.4 of its width. Marks of 1 or less draw a single rect starSize*mark wide.
                if (starMark - (int) starMark == 0) {
                    for (int i = 1; i < starMark; i++) {
                        canvas.translate(starDistance + starSize, 0);
                        canvas.drawRect(0, 0, starSize, starSize, paint);
                    }

                } else {
                    for (int i = 1; i < starMark - 1; i++) {
                        canvas.translate(starDistance + starSize, 0);
                        canvas.drawRect(0, 0, starSize, starSize, paint);
                    }
                    canvas.translate(starDistance + starSize, 0);
                    canvas.drawRect(0, 0, starSize * (float) (Math.round((starMark - (int) starMark) * 10)) / 10, starSize, paint);

                }


            } else {
                canvas.drawRect(0, 0, starSize * starMark, starSize, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Usage 0 means display only: the touch gets default handling and the mark never changes.
        if (usage == 0) {
            return super.onTouchEvent(event);
        }
        int fakeMarkX = (int) event.getX();

        if (fakeMarkX < 0) {
            fakeMarkX = 0;
        }
        if (fakeMarkX > getMeasuredWidth()) {
            fakeMarkX = getMeasuredWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The width is split evenly per star with spacing included. With a measured width
                // of 140 and five stars, each star is 28px, so x = 70 gives 2.5 before rounding.
                setStarMark(fakeMarkX * 1f / (getMeasuredWidth() * 1f / starCount));
                break;
            case MotionEvent.ACTION_MOVE:
                setStarMark(fakeMarkX * 1f / (getMeasuredWidth() * 1f / starCount));
                break;
            default:
                break;
        }
        invalidate();
        return super.onTouchEvent(event);
    }


    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable is scaled into a fresh starSize-square ARGB_8888 bitmap. A missing drawable
        // yields null, which turns off all drawing in onDraw.
        Bitmap bitmap = Bitmap.createBitmap(starSize, starSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, starSize, starSize);
        drawable.draw(canvas);
        return bitmap;
    }

    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }
}
