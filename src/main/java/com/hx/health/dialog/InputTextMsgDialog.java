/*
 * A full-width text input dialog anchored to the bottom that passes trimmed, non-empty text to an
 * OnTextSendListener and then closes. The constructor inflates the layout and wires every listener
 * at once, so setHint and setBtnText work right after construction. The dialog closes on confirm,
 * on taps on the outer area or the input bar, on the back key, and when the soft keyboard goes
 * away. Keyboard loss is detected on each layout of the input bar by comparing the window's
 * visible frame with the root view's height; mLastDiff carries that comparison between layouts,
 * and dismiss resets it.
 */
package com.hx.health.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.hx.health.R;
import com.hx.health.utils.CommonUtils;
import com.hx.health.utils.ToastUtils;

public class InputTextMsgDialog extends AppCompatDialog {
    private Context mContext;
    private OnTextSendListener mOnTextSendListener;
    private TextView confirmBtn;
    private EditText messageTextView;
    private RelativeLayout rlDlg;
    private InputMethodManager imm;
    /**
     * Holds the last keyboard height estimate from the layout listener; 0 means no keyboard has
     * been seen since the last dismiss.
     */
    private int mLastDiff = 0;

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    public void setHint(String hint) {
        messageTextView.setHint(hint);
    }

    public void setBtnText(String text) {
        confirmBtn.setText(text);
    }

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        // The super constructor has already created the window, so getWindow can be used here.
        getWindow().setWindowAnimations(R.style.main_menu_animstyle);
        // init runs in the constructor, so the views that setHint and setBtnText use exist from
        // the start.
        init();
        setLayout();
    }

    private void init() {
        setContentView(R.layout.dialog_input_text_msg);
        messageTextView = findViewById(R.id.et_input_message);
        LinearLayout llView = findViewById(R.id.rl_inputdlg_view);
        confirmBtn = findViewById(R.id.confrim_btn);
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed before both the check and the send, so leading and trailing
                // spaces never reach the listener. A listener must be set with
                // setmOnTextSendListener before any non-empty send, because it is called without a
                // null check.
                String msg = messageTextView.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast and leaves the dialog open.
                if (CommonUtils.isEmpty(msg)) {
                    ToastUtils.s("\u8bf7\u8f93\u5165\u5185\u5bb9");
                } else {
                    //此处可执行发送逻辑
                    mOnTextSendListener.onTextSend(msg);
                    //强制开启软键盘
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    //强制关闭软键盘
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    messageTextView.setText("");
                    dismiss();
                    //发送逻辑结束后清空消息框
                    messageTextView.setText(null);
                }
            }
        });
        rlDlg = (RelativeLayout) findViewById(R.id.rl_outside_view);
        rlDlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to rlDlg, so v is always that view; taps on the
                // input bar go to llView's own listener instead.
                if (v.getId() != R.id.rl_inputdlg_view) {
                    dismiss();
                }
            }
        });

        //监听软键盘变化
        llView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //获取当前界面可视部分
                Rect rect = new Rect();
                InputTextMsgDialog.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                //获取屏幕的高度
                int screenHeight = InputTextMsgDialog.this.getWindow().getDecorView().getRootView().getHeight();
                // This is positive while the keyboard covers part of the screen. For example, a
                // root height of 2000 with a visible bottom of 1200 gives 800. Once the keyboard
                // hides, a bottom of 2000 gives 0, and because the previous value of 800 was
                // positive, the dialog dismisses.
                int diff = screenHeight - rect.bottom;
                if (diff <= 0 && mLastDiff > 0) {
                    dismiss();
                }
                // Updated on every layout, so only a change from keyboard shown to keyboard hidden
                // triggers dismissal, not a layout that never had a keyboard.
                mLastDiff = diff;
            }
        });
        //设置输入框布局的点击监听
        llView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input bar itself also closes the dialog, hiding the keyboard first.
                imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                dismiss();
            }
        });

        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A repeat count of 0 reacts only to the first press, and returning false still
                // lets the default back handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    //退出
                    dismiss();
                }
                return false;
            }
        });
    }

    private void setLayout() {
        this.getWindow().setGravity(Gravity.BOTTOM);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Full width and content height, together with the bottom gravity above, place the dialog
        // as a strip along the bottom edge.
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(p);
        this.setCancelable(true);
        // Asks for the soft keyboard to be visible when the window gains focus, so typing can
        // start at once.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reset after every dismiss, whichever path triggered it, so a keyboard height left over
        // from an earlier showing cannot close the next one.
        mLastDiff = 0;
    }

    @Override
    public void show() {
        super.show();
    }
}
