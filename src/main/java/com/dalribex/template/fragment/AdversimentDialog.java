/*
 * Dialog fragment that shows a vertical list of ad images, loaded with Glide, plus a close button
 * that dismisses it. newInstance stores the ads both in a field and in the arguments bundle.
 * onCreateView reads them back from the bundle, so the bundle copy is the one that gets shown. The
 * same tag is used both to show the dialog and to check whether one is already open.
 */
package com.dalribex.template.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalribex.template.R;
import com.dalribex.template.bean.AdveriseBean;
import com.dalribex.template.widget.MyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告弹窗
 */
public class AdversimentDialog extends DialogFragment {

    private static final String TAG = "AdversimentDialog";
    /**
     * Set only by newInstance. isShown casts it to FragmentActivity, so it must be non-null and of
     * that type.
     */
    private Context context;
    private List<AdveriseBean.DataBean.ListBean> ads;

    public static AdversimentDialog newInstance(Context context, List<AdveriseBean.DataBean.ListBean> ads) {
        AdversimentDialog dialog = new AdversimentDialog();
        dialog.context = context;
        dialog.ads = ads;
        // 广告也放进参数，弹窗被系统重建后还能显示
        Bundle args = new Bundle();
        // Copying into an ArrayList gives a Serializable container, but each ad must also be
        // Serializable for the bundle to be saved. A null list throws here.
        args.putSerializable("ads", new ArrayList<>(ads));
        dialog.setArguments(args);
        return dialog;
    }

    /** 页面上已有广告弹窗 */
    public boolean isShown() {
        // Looks up the tag in the activity's support FragmentManager, so it finds any dialog shown
        // under TAG, not only this instance.
        return ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag(TAG) != null;
    }

    public void showDialog(Activity activity, AdversimentDialog dialog) {
        // Shows the dialog that is passed in, not this one, under TAG so that isShown can find it.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_adversiment, container, false);
        LinearLayout images = (LinearLayout) view.findViewById(R.id.ll_ad_images);
        // Replaces the field with the bundle copy. The unchecked cast holds because newInstance
        // stored an ArrayList of ads.
        ads = (List<AdveriseBean.DataBean.ListBean>) getArguments().getSerializable("ads");
        if (ads != null) {
            for (AdveriseBean.DataBean.ListBean ad : ads) {
                MyImageView image = new MyImageView(getActivity());
                // Adds one image per ad in list order, full width, with its height wrapping the
                // content.
                images.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                // Glide.with(this) ties the image loads to this fragment's lifecycle.
                Glide.with(this).load(ad.getAndroidImgUrl()).into(image);
            }
        }
        view.findViewById(R.id.iv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 弹窗占满屏幕宽度，广告图按比例铺开
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
