/*
 * One eagerly built shared instance sends a user who is not a member to UserInfoActivity, started
 * from whichever Activity is passed to handle.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.content.Intent;

import com.dalribex.template.ui.activity.UserInfoActivity;

/**
 * 非会员用户：去个人信息完成认证
 */
public class MemberActionHandler {

    private static final MemberActionHandler instance = new MemberActionHandler();

    public static MemberActionHandler getInstance() {
        return instance;
    }

    public void handle(Activity activity) {
        activity.startActivity(new Intent(activity, UserInfoActivity.class));
    }
}
