package com.dalribex.template.bean;

/**
 * 短信验证码登录应答，与密码登录相同
 */
public class SmsLoginedBean extends LoginedBean {
}
