// Stands in for the maker's library class com.spi.library.view.NoDataView: the "no data" notice of a list.
package com.spi.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class NoDataView extends TextView {
    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getText().length() == 0) {
            setText("暂无数据");
        }
    }
}
