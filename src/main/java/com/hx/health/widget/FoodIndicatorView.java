/*
 * Draws a horizontal bar split into three coloured segments. The first two are sized by the shares
 * dine1 and dine2 take of total, and the third fills whatever width remains. setData stores the
 * four values and invalidates; onDraw then recomputes the segment edges from the width fixed in
 * onMeasure.
 */
package com.hx.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.hx.health.utils.ScreenUtil;

public class FoodIndicatorView extends View {
    /**
     * One fill paint per segment, used left to right.
     */
    private Paint paint1, paint2, paint3;

    private int specWidth, specHeight;

    private double total, dine1, dine2, dine3;

    public FoodIndicatorView(Context context) {
        super(context);
        init();
    }

    public FoodIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FoodIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FoodIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {

        paint1 = new Paint();//默认画笔
        paint1.setAntiAlias(true);//消除锯齿
        paint1.setColor(Color.parseColor("#00CC99"));//画笔颜色
        paint1.setStyle(Paint.Style.FILL);//实心
        paint1.setTextSize(40);


        paint2 = new Paint();//默认画笔
        paint2.setAntiAlias(true);//消除锯齿
        paint2.setColor(Color.parseColor("#0078FF"));//画笔颜色
        paint2.setStyle(Paint.Style.FILL);//实心
        paint2.setTextSize(40);


        paint3 = new Paint();//默认画笔
        paint3.setAntiAlias(true);//消除锯齿
        paint3.setColor(Color.parseColor("#FFB000"));//画笔颜色
        paint3.setStyle(Paint.Style.FILL);//实心
        paint3.setTextSize(40);


    }

    //宽度为屏幕宽度减去60dp，高度为25dp
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so layout_width and layout_height have no effect
        // on this view.
        specWidth = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(60);
        specHeight = ScreenUtil.dip2px(25);
        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawView(canvas);
    }

    private void drawView(Canvas canvas) {
        final float p1;
        if (dine1 == 0) {
            p1 = 0;
        } else {
            // Example: total 200, dine1 50 and width 900 give p1 = 0.25 × 900 = 225.
            p1 = (float) (dine1 / total) * specWidth;
        }

        final float p2;

        if (dine2 == 0) {
            p2 = 0;
        } else {
            // The second segment starts where the first ends. Example: dine2 100 of total 200 on
            // width 900 gives p2 = 450, so it spans 225 to 675.
            p2 = (float) (dine2 / total) * specWidth;
        }

        final int p3 = dine3 > 0 ? 1 : dine3 == 0 ? 0 : -1;

        //按各部分占总量的比例依次绘制三段，最后一段占满剩余宽度
        canvas.drawRoundRect(0, 0, p1, specHeight, 0, 0, paint1);
        canvas.drawRoundRect(p1, 0, p1 + p2, specHeight, 0, 0, paint2);
        // The last segment always runs from p1 + p2 to the full width, so its size is the
        // remainder, not dine3's share.
        canvas.drawRoundRect(p1 + p2, 0, specWidth, specHeight, 0, 0, paint3);


    }


    /**
     * Stores all four values and calls invalidate, so the next draw recomputes the segments from
     * them.
     */
    public void setData(Double total, Double dine1, Double dine2, Double dine3) {
        this.total = total;
        this.dine1 = dine1;
        this.dine2 = dine2;
        this.dine3 = dine3;
        invalidate();
    }
}
