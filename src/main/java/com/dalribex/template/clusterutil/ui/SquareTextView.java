/*
 * Makes a TextView square. onMeasure takes the normal measurement, grows the smaller side to match
 * the larger, and records the added space. draw then shifts the content by half that amount so it
 * stays centred.
 */
package com.dalribex.template.clusterutil.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SquareTextView extends TextView {
    private int verticalOffset = 0;
    private int horizontalOffset = 0;

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int size = Math.max(width, height);

        /* Remember the extra space so the text can be centered in the square */
        if (width > height) {
            // Example: a measured 120 by 80 gives a size of 120 and a verticalOffset of 40, so
            // draw shifts down by 20.
            verticalOffset = width - height;
            horizontalOffset = 0;
        } else {
            verticalOffset = 0;
            horizontalOffset = height - width;
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        // Integer halving drops an odd pixel, so an offset of 41 shifts by 20.
        canvas.translate(horizontalOffset/2, verticalOffset/2);
        super.draw(canvas);
    }
}
