/*
 * Keeps one shared progress dialog behind a weak reference, so this class alone does not keep the
 * dialog alive. showProgressDialog reuses that dialog when it belongs to the caller's context,
 * applying the new title, cancel behavior and text and showing it if hidden; otherwise it
 * dismisses the old dialog and builds a new one through CircleProgressDialog.getInstance.
 * dismissProgressDialog drops the reference before hiding the dialog, so later calls find nothing
 * until the next show.
 */
package com.hx.health.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 *
 * 这个类是 对于ProgressDialog 的封装，添加了单个实例的逻辑，
 * 确保了在同一时刻，只有一个Progressdialog 在显示。其他的显示都只会更新内容。
 * <p>
 * Dialog管理器
 *
 */
public class DialogMaker {
    /**
     * This is null until the first show and cleared on dismiss. Its get() also returns null once
     * the dialog has been garbage collected.
     */
    private static WeakReference<CircleProgressDialog> sProgressDialogRef = null;

    /**
     * 显示一个无文字的ProgressDialog。
     *
     * @param context ProgressDialog 将要绑定的Context。
     */
    public static CircleProgressDialog showProgressDialog(Context context) {
        // Passes an empty message, so a reused dialog keeps whatever text it showed last.
        return showProgressDialog(context, null, "", true, null);
    }

    /**
     * 显示必有文字的ProgressDialog。
     *
     * @param context ProgressDialog 将要绑定的Context。
     */
    public static CircleProgressDialog showProgressDialog(Context context, String message) {
        return showProgressDialog(context, null, message, true, null);
    }

    /**
     * 显示必有文字的ProgressDialog。
     *
     * @param context ProgressDialog 将要绑定的Context。
     */
    public static CircleProgressDialog showProgressDialog(Context context, String message, boolean isCancle) {
        return showProgressDialog(context, null, message, isCancle, null);
    }

    /**
     * 显示必有文字的ProgressDialog。
     *
     * @param context         ProgressDialog 将要绑定的Context。
     * @param canCancelable   该ProgressDialog是否能被用户用"BACK"或点击外部关闭。
     * @param cancelListener  取消监听的listener，可以为 null。
     * @param message         要显示的文字。
     */
    @Deprecated
    public static CircleProgressDialog showProgressDialog(Context context, String title, String message, boolean canCancelable, DialogInterface.OnCancelListener cancelListener) {
        CircleProgressDialog pd  = getDialog();
        // A dialog bound to a different context, compared by reference through its wrappers, is
        // dismissed and replaced, so only one exists at a time.
        if (pd != null && !isBoundTo(pd.getContext(), context)) {
            dismissProgressDialog();
            pd = null;
        }

        if (pd == null) {
            // getInstance builds the dialog non-cancelable with a max of 5; the flags set below
            // then override cancelability for this call.
            pd = CircleProgressDialog.getInstance(context);
            sProgressDialogRef = new WeakReference<>(pd);
        }


        //设置显示标题
        if (!TextUtils.isEmpty(title)) {
            pd.setTitle(title);
        }

        pd.setCancelable(canCancelable);
        pd.setCanceledOnTouchOutside(canCancelable);
        // Replaces any listener from an earlier call, and passing null removes it.
        pd.setOnCancelListener(cancelListener);


        //如果消息为空则无需变动，否则才绑定Message
        if(!TextUtils.isEmpty(message)){
            // show(message) sets the text and then shows the dialog; if the dialog is already
            // showing, only the text changes.
            pd.show(message);
        }else {
            pd.show();
        }


        return pd;
    }

    /**
     * 取消显示progress
     */
    public static void dismissProgressDialog() {
        setMessage("");
        CircleProgressDialog pd = getDialog();
        if (pd == null) {
            return;
        }

        // The reference is cleared before dismissing, so getDialog returns null afterwards even if
        // dismiss throws.
        sProgressDialogRef.clear();
        if (pd != null && pd.isShowing()) {
            // Any exception from dismiss is swallowed, so this method never throws on dismissal.
            try {
                pd.dismiss();
            } catch (Exception e) {
                //no code
            }
        }
    }

    /**
     * 更改textview
     */
    public static void setMessage(String message) {
        CircleProgressDialog pd  = getDialog();

        // Only a dialog that is showing gets new text, and an empty or null message leaves the
        // text as it is.
        if (pd != null && pd.isShowing() && !TextUtils.isEmpty(message)) {

            pd.setMessage(message);
        }
    }

    /**
     * 更新加载文字（当前不做任何更改）
     * @param loadingInfoStr
     */
    public static void updateLoadingMessage(String loadingInfoStr) {
        CircleProgressDialog pd = getDialog();
        if (pd == null) {
            return;
        }

        if (pd != null && pd.isShowing()) {
            if (!TextUtils.isEmpty(loadingInfoStr)) {
            }
        }
    }

    /**
     * Returns false both when no dialog is held and when the held dialog is hidden.
     */
    public static boolean isShowing() {
        CircleProgressDialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }

    private static CircleProgressDialog getDialog() {
        return sProgressDialogRef == null ? null : sProgressDialogRef.get();
    }

    /**
     * Walks from the dialog's context through each ContextWrapper base, looking for the caller's
     * context by identity. For example, a themed dialog on activity A has a theme wrapper around A
     * as its context. Called with A, the first step fails and the second matches; called with
     * activity B, the walk passes A and its base, reaches a context that is not a wrapper, and
     * returns false.
     */
    private static boolean isBoundTo(Context dialogContext, Context context) {
        Context c = dialogContext;
        while (c != null) {
            if (c == context) {
                return true;
            }
            c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
        }
        return false;
    }

}
