/*
 * A Dialog with a tip image, a message and two buttons; callers set image, texts and colors
 * through the setters before showing it. Either button dismisses it, and only the confirm button
 * also notifies the registered TipClickListener.
 */
package com.dalribex.template.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalribex.template.R;

/**
 * 还车区域提示框
 */
public class ReturnAreaDialog extends Dialog implements View.OnClickListener {

    private ImageView tipImage;
    private TextView contentText;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * May stay null; confirm then only dismisses.
     */
    private TipClickListener tipClickListener;

    public ReturnAreaDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_return_area);
        tipImage = (ImageView) findViewById(R.id.iv_tip);
        contentText = (TextView) findViewById(R.id.tv_content);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    /**
     * @param fitXY     图片是否拉伸铺满
     * @param showImage 是否显示图片
     */
    public void setImageStyle(boolean fitXY, boolean showImage, int imageRes) {
        // FIT_XY stretches to fill the view while CENTER_INSIDE keeps the aspect ratio; GONE also
        // frees the image's space in the layout.
        tipImage.setScaleType(fitXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_INSIDE);
        tipImage.setVisibility(showImage ? View.VISIBLE : View.GONE);
        tipImage.setImageResource(imageRes);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setCancelText(String text) {
        cancelText.setText(text);
    }

    public void setConfirmText(String text) {
        confirmText.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancelText.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        confirmText.setTextColor(color);
    }

    public void setOnTipClickListener(TipClickListener listener) {
        this.tipClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before calling back, so the listener runs with the dialog already closing;
        // cancel does nothing more.
        dismiss();
        if (v == confirmText && tipClickListener != null) {
            tipClickListener.onTipClick();
        }
    }

    /**
     * Called only from the confirm button.
     */
    public interface TipClickListener {
        void onTipClick();
    }
}
