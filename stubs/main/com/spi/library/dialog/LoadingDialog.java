// Stands in for the maker's library class com.spi.library.dialog.LoadingDialog: a spinner dialog.
package com.spi.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }
}
