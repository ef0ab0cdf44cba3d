/*
 * Shows the invitation title, text and the user's own invite code. onCreate sends a signed request
 * carrying the customer id, with the layout id as request code. loadNetData fills three text views
 * when the code is "10000" and otherwise shows the server message as a toast.
 */
package com.dalribex.template.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalribex.template.R;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.InviteFriendsBean;
import com.dalribex.template.model.InviteFriendsModel;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.RequestSigner;

import commonlibrary.net.NetCallback;
import commonlibrary.volley.RequestMap;

/**
 * 邀请好友：标题、内容和我的邀请码
 */
public class InviteFriendsActivity extends BaseActivity implements NetCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);
        RequestMap map = new RequestMap();
        map.setShowNetDialog(this);
        map.put("customerId", UserPrefs.getCustomerId());
        // customerId is put before signing, so it is in the map when sign is called.
        map.put("token", RequestSigner.sign("/customer/inviteFriends", map));
        // The layout id serves only as a request code; loadNetData does not check it because this
        // screen sends a single request.
        new InviteFriendsModel(this, map, R.layout.activity_invite_friends);
    }

    @Override
    public void loadNetData(Object data, int requestCode) {
        InviteFriendsBean bean = (InviteFriendsBean) data;
        // The data fields are read only in this branch, after the "10000" success code.
        if ("10000".equals(bean.getCode())) {
            ((TextView) findViewById(R.id.txt_invite_title)).setText(bean.getData().getInviteTitle());
            ((TextView) findViewById(R.id.txt_invite_content)).setText(bean.getData().getContent());
            ((TextView) findViewById(R.id.txt_invite_code)).setText("我的邀请码：" + bean.getData().getInvocationCode());
        } else {
            // On any other code the views keep their layout text and only the message is shown.
            toast(bean.getMessage());
        }
    }
}
