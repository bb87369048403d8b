/*
 * Shows a spinning, indeterminate progress bar with a line of text inside an AlertDialog that uses
 * a custom layout. Message, max, drawable and cancel settings can be given before the views exist:
 * the setters park them in fields, and onCreate, which runs on the first show, inflates the layout
 * and replays them. The static show methods build and show a dialog in one step. getInstance only
 * builds a themed, non-cancelable dialog for showing later, and that is the path DialogMaker uses.
 */
package com.hx.health.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hx.health.R;

public class CircleProgressDialog extends AlertDialog {


    /**
     * Each getInstance call sets this to the context it was given. Because the field is static and
     * shared by every instance, it holds the context from the most recent call.
     */
    public static Context mContext;

    public CircleProgressDialog(Context context) {
        super(context);
    }

    public CircleProgressDialog(Context context, int theme) {
        super(context, theme);
    }




    public CircleProgressDialog(Context context, CharSequence message) {
        this(context, message, false);
    }

    /**
     * The message and cancel flag go straight into fields because the views do not exist yet;
     * onCreate applies them later.
     */
    public CircleProgressDialog(Context context, CharSequence message,
                                boolean isCancel) {
        super(context);
        mMessage = message;
        mIsCancel = isCancel;
    }

    /**
     * 弹出自定义ProgressDialog
     *
     * @param context         上下文
     * @param message         提示
     */
    public static CircleProgressDialog show(Context context, CharSequence message) {
        return CircleProgressDialog.show(context, message, false, null);
    }

    /**
     * 弹出自定义ProgressDialog
     *
     * @param context         上下文
     * @param message         提示
     * @param isCancelable    是否按返回键取消
     */
    public static CircleProgressDialog show(Context context, CharSequence message, boolean isCancelable) {
        return CircleProgressDialog.show(context, message, isCancelable, null);
    }

    /**
     * 弹出自定义ProgressDialog
     *
     * @param context         上下文
     * @param message         提示
     * @param isCancelable    是否按返回键取消
     * @param cancelListener  按下返回键监听
     */
    public static CircleProgressDialog show(Context context, CharSequence message, boolean isCancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        // This uses the plain constructor, so the dialog gets the default theme rather than
        // common_dialog_style.
        CircleProgressDialog dialog = new CircleProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();

        return dialog;
    }

    public static CircleProgressDialog getInstance(final Context context){
        // In this anonymous subclass onSearchRequested returns false, so pressing a search key
        // does not start a search from the dialog.
        CircleProgressDialog dialog = new CircleProgressDialog(context,R.style.common_dialog_style){
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };

        mContext = context;
        dialog.setCancelable(false);
        // No views exist yet, so this value lands in mMax, and onCreate later passes 5 to the
        // ProgressBar.
        dialog.setMax(5);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public static CircleProgressDialog getInstance(final Context context,String message){
        CircleProgressDialog dialog = new CircleProgressDialog(context,R.style.common_dialog_style){
            @Override
            public boolean onSearchRequested() {
                return false;
            }
        };

        mContext = context;
        dialog.setMessage(message);

        dialog.setCancelable(false);
        dialog.setMax(5);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void show() {
        // Before the first show mProgress is null and this step is skipped; after that, each call
        // makes the bar visible again.
        if(mProgress != null){
            mProgress.setVisibility(View.VISIBLE);
        }
        // The isShowing guard lets callers call show repeatedly, for example when DialogMaker
        // updates the text, without showing the window a second time.
        if(!isShowing()) {
            super.show();
        }
    }

    public void show(String msg) {
        // A null message keeps the existing text, while an empty string still replaces it.
        if (msg != null) {
            setMessage(msg);
        }
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_dialog_view);
        mProgress = (ProgressBar) findViewById(R.id.dialog_progressbar);
        mMessageView = (TextView) findViewById(R.id.dialog_text);
        // The listener returns false, so touches on the bar are not consumed and go on to normal
        // handling.
        mProgress.setOnTouchListener((v, event) -> false);
        // Replays values that the setters parked while the views did not exist. An mMax of 0, the
        // default, is skipped.
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }
        if (mMessage != null) {
            setMessage(mMessage);
        }
        // The bar is always indeterminate and the class never sets a progress value, so max only
        // affects the bar's internal state.
        mProgress.setIndeterminate(true);
        // Reapplies the stored flag, which setCancelable also copies to touch-outside cancelling.
        setCancelable(mIsCancel);
    }

    /**
     * The value goes to the bar once onCreate has run; before that it is kept in mMax for onCreate
     * to replay.
     */
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
        } else {
            mMax = max;
        }
    }

    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            mIndeterminateDrawable = d;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // This checks mProgress but writes to mMessageView. Both are assigned together in
        // onCreate, so either both exist or neither does.
        if (mProgress != null) {
            mMessageView.setText(message);
        } else {
            mMessage = message;
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        mIsCancel = flag;
        super.setCancelable(flag);
        super.setCanceledOnTouchOutside(flag);
    }

    private static int mGravity = 81;
    private static int mYOffset = 150;


    private int mMax;
    private CharSequence mMessage;
    private boolean mIsCancel;
    private ProgressBar mProgress;
    private Drawable mIndeterminateDrawable;
    private TextView mMessageView;
    private boolean mIndeterminate;
}
