/*
 * Draws the view's text through its own StaticLayout, centered horizontally within the view's
 * width, in place of TextView's normal drawing. The layout is rebuilt from the current text, text
 * size and color after each size change and again before every draw, so later changes to the text
 * or color show up without any extra call.
 */
package com.dalribex.template.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterTextView extends TextView {
    private StaticLayout layout;
    private TextPaint paint;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        createLayout();
    }

    private void createLayout() {
        // 获得paint
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 设置字体大小
        paint.setTextSize(this.getTextSize());
        // 设置字体颜色
        paint.setColor(this.getCurrentTextColor());
        // 创建文字的排版layout，指定排版的框width
        layout = new StaticLayout(this.getText(), paint, this.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.f, 0.0f, false);
    }

    /**
     * 重绘文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 文字或颜色可能已改变，按当前内容重新排版
        createLayout();
        // super.onDraw is not called, so TextView's own text drawing is skipped and only this
        // layout is painted, at the canvas origin with no padding offset.
        layout.draw(canvas);
    }
}
