/*
 * Shows text capped at three lines with an end ellipsis, and a toggle beneath it. setText resets
 * to the folded state. After the next layout it shows the toggle only if the last laid-out line
 * was ellipsized. The toggle switches the line cap between unlimited and three and swaps its
 * label. Taps on the text go to the listener, with this whole view as the argument rather than the
 * inner TextView.
 */
package com.hx.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Long text folded to a few lines, with a "展开"/"收起" switch below it when the text needs more.
 * A tap on the text itself goes to the OnTextClickListener.
 */
public class CollapsibleTextView extends LinearLayout {

    private static final int FOLDED_LINES = 3;
    private final TextView contentView;
    private final TextView switchView;
    /**
     * Whether the full text is shown. Each setText resets it to false.
     */
    private boolean expanded = false;
    private OnTextClickListener onTextClickListener;

    public interface OnTextClickListener {
        void onTextClick(View view);
    }

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new TextView(context);
        contentView.setTextColor(Color.WHITE);
        contentView.setMaxLines(FOLDED_LINES);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        switchView = new TextView(context);
        switchView.setTextColor(Color.parseColor("#CCFFFFFF"));
        switchView.setText("展开");
        switchView.setVisibility(GONE);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTextClickListener != null) {
                    onTextClickListener.onTextClick(CollapsibleTextView.this);
                }
            }
        });
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE removes the cap. The switch itself stays visible in both
                // states once it has been shown.
                contentView.setMaxLines(expanded ? Integer.MAX_VALUE : FOLDED_LINES);
                switchView.setText(expanded ? "收起" : "展开");
            }
        });
    }

    public void setText(CharSequence text) {
        expanded = false;
        contentView.setMaxLines(FOLDED_LINES);
        switchView.setText("展开");
        contentView.setText(text);
        // The line count is known only after layout.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = contentView.getLayout();
                // With END ellipsizing only the last laid-out line can carry an ellipsis, so only
                // that line is checked. A null layout or zero lines leaves the switch hidden.
                boolean cut = layout != null && layout.getLineCount() > 0
                        && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
                // expanded is true here only if the switch was tapped between setText and this
                // run; the switch then stays visible so the text can be folded back.
                switchView.setVisibility(cut || expanded ? VISIBLE : GONE);
            }
        });
    }

    public void setOnTextClickListener(OnTextClickListener onTextClickListener) {
        this.onTextClickListener = onTextClickListener;
    }
}
