/*
 * Holds the invite-friends reply that InviteFriendsModel's parser builds through getBean. It has a
 * code and a message, plus a nested DataBean with a brand name, a logo image address, two text
 * fields, an invocation code, a title and an h5Url address. All values are Strings and start as
 * null. Both classes implement Serializable so the whole reply can be serialized as one object.
 */
package com.dalribex.template.bean;

import java.io.Serializable;

/**
 * 邀请好友参数bean
 *
 */

public class InviteFriendsBean implements Serializable {


    /**
     * Status code as text; compare it with string equality.
     */
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested and Serializable, so the data field does not block serializing the outer bean.
     */
    public static class DataBean implements Serializable {

        private String inviteBrandName;
        private String inviteLogoImgUrl;
        /**
         * inviteContent and content are separate fields; setting one leaves the other unchanged.
         */
        private String inviteContent;
        private String content;
        private String invocationCode;
        private String inviteTitle;
        /**
         * Page address kept as a string; nothing here validates it.
         */
        private String h5Url;

        public String getInviteBrandName() {
            return inviteBrandName;
        }

        public void setInviteBrandName(String inviteBrandName) {
            this.inviteBrandName = inviteBrandName;
        }

        public String getInviteLogoImgUrl() {
            return inviteLogoImgUrl;
        }

        public void setInviteLogoImgUrl(String inviteLogoImgUrl) {
            this.inviteLogoImgUrl = inviteLogoImgUrl;
        }

        public String getInviteContent() {
            return inviteContent;
        }

        public void setInviteContent(String inviteContent) {
            this.inviteContent = inviteContent;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInvocationCode() {
            return invocationCode;
        }

        public void setInvocationCode(String invocationCode) {
            this.invocationCode = invocationCode;
        }

        public String getInviteTitle() {
            return inviteTitle;
        }

        public void setInviteTitle(String inviteTitle) {
            this.inviteTitle = inviteTitle;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }
    }
}
