/*
 * Drives one dialog that reports a car control command as in progress, succeeded, failed, or
 * failed but retryable. showWithText builds the dialog on first use or when called from another
 * activity, then shows it in the in-progress state. The caller reports the outcome through
 * onSuccess, showSuccessAndThen, showFailMessage or showErrorMessage, which do nothing until a
 * dialog exists. The handler carries the delayed close after success, and every show or dismiss
 * cancels it. Close, retry and cancel go to the ControlListener from the most recent show.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * 控车指令的进度、成功、失败弹窗
 */
public class ControlFeedbackHelper implements View.OnClickListener {

    /**
     * Milliseconds the success state stays visible before the dialog closes itself.
     */
    private static final long SUCCESS_SHOW_TIME = 1500;

    private Context context;
    /**
     * Handler() binds to the constructing thread's Looper, so the helper must be created on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView messageText;
    private TextView closeButton;
    private TextView retryButton;
    private ControlListener listener;
    /**
     * Command type of the last show, used to pick success text and the retry type.
     */
    private int type;
    /**
     * True only in state 3; read by canRetry.
     */
    private boolean retryable;

    public ControlFeedbackHelper(Context context) {
        this.context = context;
    }

    public void show(View parent, int type, ControlListener listener) {
        showWithText(parent, type, context.getString(doingText(type)), listener);
    }

    public void showWithText(View parent, int type, String text, ControlListener listener) {
        this.type = type;
        this.listener = listener;
        // Cancels a pending auto-close from an earlier success, so it cannot dismiss this new
        // dialog.
        handler.removeCallbacksAndMessages(null);
        // The dialog is reused only for the same activity; parent's context must be an Activity
        // because of the cast below.
        if (dialog == null || dialog.getOwnerActivity() != parent.getContext()) {
            // Dismisses and drops the old dialog before building one for the new activity.
            release();
            dialog = new Dialog(parent.getContext());
            dialog.setOwnerActivity((Activity) parent.getContext());
            dialog.setContentView(R.layout.dialog_control_feedback);
            progressBar = (ProgressBar) dialog.findViewById(R.id.pb_control);
            messageText = (TextView) dialog.findViewById(R.id.tv_control_msg);
            closeButton = (TextView) dialog.findViewById(R.id.btn_control_close);
            retryButton = (TextView) dialog.findViewById(R.id.btn_control_retry);
            closeButton.setOnClickListener(this);
            retryButton.setOnClickListener(this);
            // Touching outside does not cancel, but Back still does, and that reaches
            // listener.cancel.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    // Reads the field when cancel happens, so the listener from the latest show is
                    // called.
                    if (ControlFeedbackHelper.this.listener != null) {
                        ControlFeedbackHelper.this.listener.cancel();
                    }
                }
            });
        }
        setState(0, text);
        dialog.show();
    }

    public void onSuccess(int type) {
        showSuccessAndThen(type, null);
    }

    /**
     * 显示成功，稍后关闭并回调
     */
    public void showSuccessAndThen(int type, final OnCompleteListener completeListener) {
        // Without a dialog nothing happens, and completeListener is never called.
        if (dialog == null) {
            return;
        }
        // Type 3 has a success text here (return car), though doingText falls back to whistle for
        // it.
        setState(1, context.getString(successText(type)));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler after SUCCESS_SHOW_TIME: closes the dialog, then calls back.
                dismiss();
                if (completeListener != null) {
                    completeListener.onComplete();
                }
            }
        }, SUCCESS_SHOW_TIME);
    }

    /**
     * 失败，不可重试
     */
    public void showFailMessage(String message) {
        // Ignored until a dialog has been built by a show.
        if (dialog != null) {
            setState(2, message);
        }
    }

    /**
     * 失败，可重试
     */
    public void showErrorMessage(String message) {
        if (dialog != null) {
            setState(3, message);
        }
    }

    public boolean canRetry() {
        return retryable;
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        // After release the next show builds a fresh dialog, even for the same activity.
        dismiss();
        dialog = null;
    }

    @Override
    public void onClick(View v) {
        // A retry after a type 42 show calls retry(4); other types pass unchanged.
        if (v == retryButton && listener != null) {
            //闪灯寻车与鸣笛寻车是同一个指令
            listener.retry(type == 42 ? 4 : type);
        } else if (v == closeButton) {
            // dismiss does not fire the cancel listener, so cancel is called once here.
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        }
    }

    /**
     * @param state 0:执行中 1:成功 2:失败 3:失败可重试
     */
    private void setState(int state, String text) {
        // State 0 shows the progress bar only, 1 the text only, 2 adds close, and 3 adds close and
        // retry.
        retryable = state == 3;
        progressBar.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        messageText.setText(text);
        closeButton.setVisibility(state >= 2 ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(retryable ? View.VISIBLE : View.GONE);
    }

    /**
     * 1 unlock, 2 lock, 42 flash; every other type gets the whistle text.
     */
    private int doingText(int type) {
        switch (type) {
            case 1:
                return R.string.control_doing_unlock;
            case 2:
                return R.string.control_doing_lock;
            case 42:
                return R.string.control_doing_flash;
            default:
                return R.string.control_doing_whistle;
        }
    }

    /**
     * Same mapping as doingText plus 3 for return car; unmatched types fall to whistle.
     */
    private int successText(int type) {
        switch (type) {
            case 1:
                return R.string.control_success_unlock;
            case 2:
                return R.string.control_success_lock;
            case 3:
                return R.string.control_success_return;
            case 42:
                return R.string.control_success_flash;
            default:
                return R.string.control_success_whistle;
        }
    }

    /**
     * cancel is called from the close button or Back, and retry with the type mapped in onClick.
     */
    public interface ControlListener {
        void cancel();

        void retry(int type);

        void bleOverTime(int type);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
