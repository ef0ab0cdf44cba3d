/*
 * Binds each nearby park entry to a row built from the caller-supplied layout, filling in its
 * name, position text and available vehicle count. The layout must contain TextViews with the ids
 * tv_park_name, tv_park_position and tv_vehicle_num.
 */
package com.dalribex.template.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.bean.OpenParkBean;

import java.util.List;

/**
 * 附近推荐网点列表
 */
public class ParkListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list is held as given and never copied, so later changes to the caller's list change
     * getCount directly; it must not be null.
     */
    private final List<OpenParkBean.DataBean> parks;
    private final int layoutId;

    public ParkListAdapter(Context context, List<OpenParkBean.DataBean> parks, int layoutId) {
        this.context = context;
        this.parks = parks;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return parks.size();
    }

    @Override
    public Object getItem(int position) {
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        // The views are looked up on every bind because no holder is cached. The count is
        // concatenated as received, e.g. "4" shows as 可用车辆 4 辆.
        OpenParkBean.DataBean park = parks.get(position);
        ((TextView) convertView.findViewById(R.id.tv_park_name)).setText(park.getName());
        ((TextView) convertView.findViewById(R.id.tv_park_position)).setText(park.getPosition());
        ((TextView) convertView.findViewById(R.id.tv_vehicle_num)).setText("可用车辆 " + park.getVehicleNum() + " 辆");
        return convertView;
    }
}
