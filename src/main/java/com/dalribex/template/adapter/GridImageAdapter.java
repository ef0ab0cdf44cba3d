/*
 * Feeds a grid of up to three photo cells: one thumbnail per CarBitmapBean and, while there are
 * fewer than three, a trailing add cell. Callers replace the whole list through setImageList, then
 * use getBitmapBean with a position to tell a real photo from the add cell.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalribex.template.R;
import com.dalribex.template.bean.CarBitmapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传照片的表格：已上传的缩略图，未满时最后一格为添加照片
 */
public class GridImageAdapter extends BaseAdapter {
    // 与 CarBean 的 pic1..pic3 对应
    private static final int MAX_COUNT = 3;
    private Context context;
    /**
     * Starts empty rather than null, so getCount works before setImageList is called.
     */
    private List<CarBitmapBean> imageList = new ArrayList<>();

    public GridImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself rather than a copy; passing null makes getCount throw, so pass
     * an empty list instead.
     */
    public void setImageList(List<CarBitmapBean> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    // 添加照片的一格返回 imgUrl 为空的 bean
    public CarBitmapBean getBitmapBean(int position) {
        return position < imageList.size() ? imageList.get(position) : new CarBitmapBean();
    }

    @Override
    public int getCount() {
        // Worked cases: 0 images give 1 cell, 2 images give 3 cells with the last one being the
        // add cell, 3 images give 3 cells and no add cell, and 4 images still give 3 cells, so
        // images past the third are not shown.
        return imageList.size() < MAX_COUNT ? imageList.size() + 1 : MAX_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return getBitmapBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast without a check, so every recycled cell must be a plain ImageView
        // created below.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = context.getResources().getDimensionPixelSize(R.dimen.feedback_grid_image_size);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (position < imageList.size()) {
            imageView.setImageBitmap(imageList.get(position).getImgBit());
        } else {
            imageView.setImageResource(R.drawable.icon_add_photo);
        }
        return imageView;
    }
}
