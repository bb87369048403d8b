/*
 * Numeric edit field that hides its own background and cursor and paints six boxes with one digit
 * in each. The length filter caps input at six characters. The watcher redraws on every change and
 * notifies the listener. onDraw lays the boxes out centred and outlines the next empty one in the
 * text colour. onSelectionChanged pins the caret at the end, so editing only appends or deletes
 * the last digit.
 */
package com.hx.health.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Code input drawn as a row of boxes, one digit in each. Reports every change, and the whole code
 * once all boxes are filled.
 */
public class SplitEditText extends AppCompatEditText {

    /**
     * Also sets the cap in the length filter and the length that triggers onTextInputCompleted.
     */
    private static final int BOX_COUNT = 6;
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private OnTextInputListener onTextInputListener;

    public interface OnTextInputListener {
        void onTextInputChanged(String text, int length);

        void onTextInputCompleted(String text);
    }

    public SplitEditText(Context context) {
        this(context, null);
    }

    public SplitEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps normal EditText behaviour when the view is built from code
        // or XML. The background is then removed so only the painted boxes show.
        super(context, attrs, android.R.attr.editTextStyle);
        setBackground(null);
        setCursorVisible(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(BOX_COUNT)});
        float density = getResources().getDisplayMetrics().density;
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redrawing comes before the listener check, so the boxes update even when no
                // listener is set.
                invalidate();
                if (onTextInputListener == null) {
                    return;
                }
                String text = s.toString();
                onTextInputListener.onTextInputChanged(text, text.length());
                // This fires on every change that leaves six digits, including a programmatic
                // setText of a full code.
                if (text.length() == BOX_COUNT) {
                    onTextInputListener.onTextInputCompleted(text);
                }
            }
        });
    }

    public void setOnTextInputListener(OnTextInputListener onTextInputListener) {
        this.onTextInputListener = onTextInputListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float gap = 8 * density;
        // The box side is the smaller of each box's share of the width and the height less one
        // stroke. Example: width 360 with gap 16 gives (360 − 80) / 6 ≈ 46.7.
        float size = Math.min((getWidth() - gap * (BOX_COUNT - 1)) / BOX_COUNT, getHeight() - boxPaint.getStrokeWidth());
        // The leftover width is split evenly on both sides, so the row is centred.
        float left = (getWidth() - size * BOX_COUNT - gap * (BOX_COUNT - 1)) / 2;
        float top = (getHeight() - size) / 2;
        String text = getText() == null ? "" : getText().toString();
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < BOX_COUNT; i++) {
            float x = left + i * (size + gap);
            box.set(x, top, x + size, top + size);
            // The box waiting for the next digit is highlighted.
            boxPaint.setColor(i == text.length() && isFocused() ? getCurrentTextColor() : Color.LTGRAY);
            canvas.drawRoundRect(box, 4 * density, 4 * density, boxPaint);
            // Boxes at or past the text length are drawn empty.
            if (i < text.length()) {
                canvas.drawText(text.substring(i, i + 1), box.centerX(), box.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Digits are typed and deleted only at the end.
        int end = getText() == null ? 0 : getText().length();
        // A tap or move anywhere else puts the caret back at the end. setSelection calls back here
        // with the end position, which then reaches super.
        if (selStart != end || selEnd != end) {
            setSelection(end);
            return;
        }
        super.onSelectionChanged(selStart, selEnd);
    }
}
