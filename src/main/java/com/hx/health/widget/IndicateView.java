/*
 * Draws a horizontal scale: level labels, each above a rounded bar, with tick labels beneath. The
 * bar whose label equals the current level is painted in a caller-given color. setData stores the
 * four inputs and invalidates. onDraw paints only once all of them are present, and drawView
 * derives every position from the width fixed in onMeasure.
 */
package com.hx.health.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ScreenUtil;

import java.util.List;

public class IndicateView extends View {

    private Paint paintText;
    private Paint paintLine;
    private Paint paintNum;
    private int specWidth;
    private int specHeight;
    private String level;
    private List<String> levels;
    private List<String> ticks;
    private String colorString;


    public IndicateView(Context context) {
        super(context);
        init();
    }

    public IndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public void init() {
        paintText = new Paint();
        paintText.setAntiAlias(true);
        paintText.setColor(Color.parseColor("#000000"));
        paintText.setStyle(Paint.Style.FILL);
        paintText.setTextSize(40);
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.parseColor("#C8C8C8"));
        paintLine.setStyle(Paint.Style.FILL);
        paintNum = new Paint();
        paintNum.setAntiAlias(true);
        paintNum.setColor(Color.parseColor("#666666"));
        paintNum.setStyle(Paint.Style.FILL);
        paintNum.setTextSize(40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored: width is the display width less 64dp and height
        // is 55dp. drawView needs specWidth from this pass before the first draw.
        specWidth = ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(64);
        specHeight = ScreenUtil.dip2px(55);
        setMeasuredDimension(specWidth, specHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (level != null && levels != null && ticks != null) {
            drawView(canvas);
        }
    }

    private void drawView(Canvas canvas) {
        int margin = 20;
        // itemWidth is a label slot and width is a bar, leaving a 20px gap between bars. For
        // example, specWidth 1000 with 4 levels gives slots of 250 and bars of (1000-60)/4 = 235,
        // placed at x = 0, 255, 510 and 765.
        int itemWidth = specWidth / levels.size();
        int itemHeight = 0;
        int lineHeight = 0;
        if (levels.size() > 5) {
            paintText.setTextSize(30);
            itemHeight = 40;
        } else {
            paintText.setTextSize(40);
            itemHeight = 45;
        }

        int width = 0;
        width = (specWidth - margin * (levels.size() - 1)) / levels.size();


        for (int i = 0; i < levels.size(); i++) {
            Rect rect = new Rect();
            paintText.getTextBounds(levels.get(i), 0, levels.get(i).length(), rect);
            // Each label's baseline sits at its own text height. Its bar runs from 30px below that
            // down to itemHeight, so bars are 10px thick with more than five levels and 15px thick
            // otherwise.
            lineHeight = rect.height();
            int textX = (itemWidth - rect.width()) / 2 + i * itemWidth;
            canvas.drawText(levels.get(i), textX, lineHeight, paintText);
            if (levels.get(i).equals(level)) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so colorString must be a color string that parseColor accepts.
                paintLine.setColor(Color.parseColor(colorString));
            } else {
                paintLine.setColor(Color.parseColor("#C8C8C8"));
            }
            int mx = margin * (i);
            canvas.drawRoundRect(width * i + mx, lineHeight + 30, width * i + mx + width, lineHeight + itemHeight, 13, 13, paintLine);
        }


        int totalHeight = 0;
        for (int i = 0; i < ticks.size(); i++) {
            Rect rect = new Rect();
            paintNum.getTextBounds(ticks.get(i), 0, ticks.get(i).length(), rect);
            // Each tick is centered on the right edge of its slot. With itemWidth 250 and a
            // 40px-wide text, tick 0 starts at 230 and is centered on 250, the border with the
            // next slot. The baseline uses the height of the last level label measured.
            int textX = itemWidth * i + (itemWidth - rect.width() / 2);
            canvas.drawText(ticks.get(i), textX, lineHeight + totalHeight + 120, paintNum);
        }
    }


    /**
     * Any null or empty argument keeps the earlier data and skips the redraw. Requiring a
     * non-empty levels list also keeps the divisions by levels.size() in drawView away from zero.
     */
    public void setData(String level, List<String> levels, List<String> ticks, String colorString) {
        if (CommonUtils.isEmpty(level) || levels == null || levels.size() <= 0 ||
                ticks == null || ticks.size() <= 0 || CommonUtils.isEmpty(colorString)) {
            return;
        }
        this.level = level;
        this.levels = levels;
        this.ticks = ticks;
        this.colorString = colorString;
        invalidate();
    }


}
