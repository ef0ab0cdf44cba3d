// Stands in for the maker's library class com.spi.library.dialog.CommonDialog: a message dialog with up to two buttons.
package com.spi.library.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CommonDialog extends AlertDialog {
    private int negativeColor;
    private Integer buttonVisibility;

    public interface DialogClickListener {
        void onClick();
    }

    public CommonDialog(Context context) {
        super(context);
    }

    public void setPositiveButton(String text, DialogClickListener listener) {
        setButton(BUTTON_POSITIVE, text, onClick(listener));
    }

    public void setNegativeButton(String text, DialogClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, onClick(listener));
    }

    public void setNegativeButtonWithColor(String text, int colorRes, DialogClickListener listener) {
        setNegativeButton(text, listener);
        negativeColor = colorRes;
    }

    public void setButtonVisibility(int visibility) {
        buttonVisibility = visibility;
    }

    public void setButtonsVisibility(int visibility) {
        setButtonVisibility(visibility);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (negativeColor != 0) {
            getButton(BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(negativeColor));
        }
        if (buttonVisibility != null) {
            getButton(BUTTON_POSITIVE).setVisibility(buttonVisibility);
            getButton(BUTTON_NEGATIVE).setVisibility(buttonVisibility);
        }
    }

    private static DialogInterface.OnClickListener onClick(final DialogClickListener listener) {
        return listener == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        };
    }
}
