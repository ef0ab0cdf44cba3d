/*
 * A dialog that shows one image per URL, loaded with Glide, under a title chosen by type. onCreate
 * builds the title, the close button and the images. Tapping an image opens PhotoViewActivity with
 * that image's URL.
 */
package com.dalribex.template.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalribex.template.R;
import com.dalribex.template.ui.activity.PhotoViewActivity;

import java.util.List;

/**
 * 图片对话框：type "1" 网点全景图，"2" 车辆图；点图片看大图
 */
public class ActivityAnimationDialog extends Dialog {

    private final List<String> urls;
    /**
     * "1" gives the panorama title; any other value, null included, gives the vehicle title.
     */
    private final String type;

    /**
     * urls must be non-null because onCreate iterates it; an empty list shows only the title and
     * the close button.
     */
    public ActivityAnimationDialog(Context context, int themeResId, List<String> urls, String type) {
        super(context, themeResId);
        this.urls = urls;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_animation);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText("1".equals(type) ? "网点全景图" : "车辆图片");
        findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout images = (LinearLayout) findViewById(R.id.ll_dialog_images);
        // url is final so each click listener captures its own image's URL.
        for (final String url : urls) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each image has a fixed width from the dimension resource and fills the container's
            // height.
            images.addView(image, new LinearLayout.LayoutParams(
                    getContext().getResources().getDimensionPixelSize(R.dimen.main_dialog_image_size),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(url).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoViewActivity.start(getContext(), url);
                }
            });
        }
    }
}
