// Stand-in for the top.defaults DateTimePickerView: year / month / day wheels up to an end date, reporting each change.
package top.defaults.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerView extends LinearLayout {
    public interface OnSelectedDateChangedListener {
        void onSelectedDateChanged(Calendar date);
    }

    private static final int START_YEAR = 1900;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private Calendar endDate = new GregorianCalendar(2100, Calendar.DECEMBER, 31);
    private OnSelectedDateChangedListener listener;

    public DateTimePickerView(Context context) {
        this(context, null);
    }

    public DateTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        yearPicker = addPicker(context);
        monthPicker = addPicker(context);
        dayPicker = addPicker(context);
        Calendar today = new GregorianCalendar();
        yearPicker.setMinValue(START_YEAR);
        monthPicker.setMinValue(1);
        dayPicker.setMinValue(1);
        yearPicker.setMaxValue(endDate.get(Calendar.YEAR));
        yearPicker.setValue(today.get(Calendar.YEAR));
        updateRanges(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener((view, oldValue, newValue) -> {
            updateRanges(monthPicker.getValue(), dayPicker.getValue());
            if (listener != null) {
                listener.onSelectedDateChanged(getSelectedDate());
            }
        });
        addView(picker, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return picker;
    }

    /** Limits the month and day wheels to the chosen year/month and the end date, keeping month and day where they fit. */
    private void updateRanges(int month, int day) {
        int year = yearPicker.getValue();
        boolean endYear = year == endDate.get(Calendar.YEAR);
        monthPicker.setMaxValue(endYear ? endDate.get(Calendar.MONTH) + 1 : 12);
        monthPicker.setValue(Math.min(month, monthPicker.getMaxValue()));
        int days = new GregorianCalendar(year, monthPicker.getValue() - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (endYear && monthPicker.getValue() == endDate.get(Calendar.MONTH) + 1) {
            days = Math.min(days, endDate.get(Calendar.DAY_OF_MONTH));
        }
        dayPicker.setMaxValue(days);
        dayPicker.setValue(Math.min(day, days));
    }

    private Calendar getSelectedDate() {
        return new GregorianCalendar(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue());
    }

    /** The latest date that can be picked; the selection moves back to it when later. */
    public void setEndDate(Calendar date) {
        endDate = (Calendar) date.clone();
        yearPicker.setMaxValue(endDate.get(Calendar.YEAR));
        updateRanges(monthPicker.getValue(), dayPicker.getValue());
    }

    public void setOnSelectedDateChangedListener(OnSelectedDateChangedListener listener) {
        this.listener = listener;
    }
}
