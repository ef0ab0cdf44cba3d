/*
 * An image view whose height follows its width, using the drawable's intrinsic aspect ratio;
 * without a drawable it measures as usual.
 */
package com.dalribex.template.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class MyImageView extends AppCompatImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            // Height follows the width, keeping the drawable's aspect ratio
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 300 with a 200×100 drawable gives ceil(300×100/200) = 150. The
            // width is the spec size whatever the mode, so wrap_content still takes the full width
            // the parent offers.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
