// Stands in for the maker's library class com.spi.library.dialog.CustomProgressDialog: a spinner dialog.
package com.spi.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {
    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
