/*
 * Builds and shows a popup menu of text items for a view. showPopupListWindow first lets the
 * listener veto the popup. It then fills the bubble with one TextView per entry and measures it.
 * It places the bubble above the touch point or anchor, flipping it below when it would sit too
 * high, and clamps it to the screen width. Finally it shows it in a focusable PopupWindow. A tap
 * on an item closes the window and reports the item's index with the anchor and context position.
 * The same bubble can be shown again: each call clears the old items and replaces popupWindow.
 */
package com.hx.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Dark bubble with a row of menu items, shown over a long-pressed view. It sits above the touch
 * point (or the view's centre, when the touch location is not used) and flips below it when there
 * is less than mReversalHeight px above.
 */
public class BubblePopupView extends LinearLayout {

    private boolean showTouchLocation = true;
    /**
     * Lowest screen y, in px, that the bubble's top may take above the anchor. At the default 0 it
     * flips below only when it would start above the screen's top.
     */
    private int mReversalHeight = 0;
    private PopupWindow popupWindow;

    public interface PopupListListener {
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int position);
    }

    public BubblePopupView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(6));
        setBackground(background);
    }

    public void setShowTouchLocation(boolean showTouchLocation) {
        this.showTouchLocation = showTouchLocation;
    }

    public void setmReversalHeight(int mReversalHeight) {
        this.mReversalHeight = mReversalHeight;
    }

    public void showPopupListWindow(final View anchorView, final int contextPosition, float rawX, float rawY,
                                    List<String> popupItemList, final PopupListListener popupListListener) {
        // Nothing is shown for a null or empty list, or when the listener's showPopupList returns
        // false. A null listener never vetoes.
        if (popupItemList == null || popupItemList.isEmpty()
                || popupListListener != null && !popupListListener.showPopupList(anchorView, anchorView, contextPosition)) {
            return;
        }
        removeAllViews();
        for (int i = 0; i < popupItemList.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(popupItemList.get(i));
            item.setTextColor(Color.WHITE);
            item.setTextSize(14);
            item.setPadding(dp(14), dp(8), dp(14), dp(8));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field holds the window created by the latest call, which is the one
                    // showing these items.
                    popupWindow.dismiss();
                    if (popupListListener != null) {
                        popupListListener.onPopupListClick(anchorView, contextPosition, position);
                    }
                }
            });
            addView(item);
        }
        // UNSPECIFIED lets the row take its natural width and height, and these become the popup's
        // size.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        float x = showTouchLocation ? rawX : location[0] + anchorView.getWidth() / 2f;
        float top = showTouchLocation ? rawY : location[1];
        float bottom = showTouchLocation ? rawY : location[1] + anchorView.getHeight();
        // At density 2, dp(4) is 8. A touch at y 300 with a 40 px bubble puts the top at 252. If
        // 252 is below mReversalHeight, the bubble moves to 308, under the touch.
        int y = (int) (top - height - dp(4));
        if (y < mReversalHeight) {
            y = (int) (bottom + dp(4));
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The bubble is centred on x but kept on screen. With a screen 1080 wide and a bubble 200
        // wide, x 1050 gives left 880 and x 20 gives 0.
        int left = (int) Math.max(0, Math.min(x - width / 2f, screenWidth - width));
        // The window is focusable and outside-touchable, so a touch outside it or Back closes it.
        // The transparent background lets the rounded bubble show through.
        popupWindow = new PopupWindow(this, width, height, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, left, y);
    }

    private int dp(float value) {
        // Adding 0.5 rounds to the nearest pixel: dp(6) at density 2.75 is 16.5 + 0.5, which gives
        // 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
