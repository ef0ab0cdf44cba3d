/*
 * Defines the invite-friends request. getApiPath gives the path, and createParser's parser maps
 * the reply to an InviteFriendsBean, whose code, message and DataBean carry the invite details.
 */
package com.dalribex.template.model;

import com.dalribex.template.bean.InviteFriendsBean;

import commonlibrary.model.AbstractStrPostModel;
import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;

/**
 * 邀请好友参数
 */

public class InviteFriendsModel extends AbstractStrPostModel {

    public InviteFriendsModel(NetCallback callback, Object mark, int requestCode) {
        super(callback, mark, requestCode);
    }

    @Override
    public String getApiPath() {
        return "/customer/inviteFriends";
    }

    @Override
    public BaseParser createParser() {
        return new InviteFriendsParser();
    }

    private class InviteFriendsParser extends BaseParser {

        @Override
        public Object parserData(String data) {
            // The result is the InviteFriendsBean built by getBean, returned as Object.
            return getBean(data, InviteFriendsBean.class);
        }
    }
}
