package com.dalribex.template.fragment;

import android.support.v4.app.DialogFragment;

/**
 * 优惠券列表弹窗 (OrderPayActivity 只声明了它, 选择优惠券由 CouponSelectActivity 完成)
 */
public class CouponListDialogFragment extends DialogFragment {
}
