/*
 * Static facade over one private SharedPreferences file. It holds login, account, city, config,
 * current-order, return-photo, payment and BLE-log values, mostly as strings, with memberType and
 * couponState stored as int and showGuide as boolean. init must run before any other method,
 * because every accessor reads the static prefs field and throws NullPointerException while it is
 * null. Several methods are aliases that share one key: getUserId returns the customer id,
 * getUserPhone and getUsername return the mobile, and the rental order and vehicle setters write
 * through saveOrderId and saveVehicleId.
 */
package com.dalribex.template.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalribex.template.bean.LoginedBean;
import com.dalribex.template.bean.ShareCityBean;

/**
 * 用户数据（SharedPreferences），未登录时 customerId 为 "-1"
 */
public class UserPrefs {

    private static SharedPreferences prefs;

    /** 在 MyApplication.onCreate 中调用 */
    public static void init(Context context) {
        // MODE_PRIVATE keeps the file to this app; calling init again just points at the same
        // named file.
        prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", so callers cannot tell an unset value from one saved as
        // empty.
        return prefs.getString(key, "");
    }

    private static void put(String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background; a null
        // value removes the key instead of storing it.
        prefs.edit().putString(key, value).apply();
    }

    // ---- 登录
    public static void saveLogin(LoginedBean bean) {
        // bean.getData() must be non-null or this throws NullPointerException; only the id and
        // mobile are kept.
        put("customerId", bean.getData().getId());
        put("mobile", bean.getData().getMobile());
    }

    public static String getCustomerId() {
        // Unlike getString's empty default, a missing id reads as "-1", so logged-out checks must
        // compare against "-1" rather than test for emptiness.
        return prefs.getString("customerId", "-1");
    }

    public static String getUserId() {
        return getCustomerId();
    }

    public static String getMobile() {
        return getString("mobile");
    }

    public static String getUserPhone() {
        return getMobile();
    }

    public static String getUsername() {
        return getMobile();
    }

    public static void setGender(String gender) {
        put("gender", gender);
    }

    public static void setAvatarUrl(String url) {
        put("avatarUrl", url);
    }

    public static void setAccount(String account) {
        put("account", account);
    }

    public static void setMemberType(int memberType) {
        // Stored as int, so reading "memberType" through getString or getConfig throws
        // ClassCastException.
        prefs.edit().putInt("memberType", memberType).apply();
    }

    // ---- 认证、企业
    public static String getAuthStatus() {
        return getString("authStatus");
    }

    public static void setAuthStatus(String status) {
        put("authStatus", status);
    }

    public static String getIdentityApprove() {
        return getString("identityApprove");
    }

    public static void setIdentityApprove(String identityApprove) {
        put("identityApprove", identityApprove);
    }

    public static String getIsCompany() {
        return getString("isCompany");
    }

    public static void setIsCompany(String isCompany) {
        put("isCompany", isCompany);
    }

    /** /customer/isCompanyCustomer 的结果，与 isCompany 同一个值 */
    public static void setIsCompanyCustomer(String isCompanyCustomer) {
        // Writes the isCompany key, so getIsCompany and getEnterpriseMemberFlag both return this
        // value afterwards.
        setIsCompany(isCompanyCustomer);
    }

    /** 企业会员 */
    public static String getEnterpriseMemberFlag() {
        return getIsCompany();
    }

    public static void setCompanyName(String companyName) {
        put("companyName", companyName);
    }

    // ---- 城市
    public static void setShareCity(ShareCityBean city) {
        // city must be non-null; the name has no dedicated getter here, but getConfig("cityName")
        // reads it back.
        put("cityId", city.getCityId());
        put("cityName", city.getCityName());
    }

    public static String getCityId() {
        return getString("cityId");
    }

    public static void setIsCanOrder(String isCanOrder) {
        put("isCanOrder", isCanOrder);
    }

    // ---- 配置（/version/channelClient）
    public static String getVersionInfo() {
        return getString("versionInfo");
    }

    public static void setVersionInfo(String json) {
        put("versionInfo", json);
    }

    public static void setCustomerHotline(String hotline) {
        put("customerHotline", hotline);
    }

    public static String getConfig(String key) {
        // Reads any string key, e.g. getConfig("customerHotline") equals getHotline(); keys stored
        // as int or boolean, such as memberType or showGuide, throw ClassCastException here.
        return getString(key);
    }

    public static String getHotline() {
        return getString("customerHotline");
    }

    /**
     * Reads the same key as getHotline, so the two always agree.
     */
    public static String getServicePhone() {
        return getString("customerHotline");
    }

    public static String getCancelOrderCount() {
        return getString("cancelOrderCount");
    }

    public static void setCancelOrderCount(String count) {
        put("cancelOrderCount", count);
    }

    public static boolean isShowGuide() {
        // Defaults to true, so the guide shows until setShowGuide(false) has been saved.
        return prefs.getBoolean("showGuide", true);
    }

    public static void setShowGuide(boolean show) {
        prefs.edit().putBoolean("showGuide", show).apply();
    }

    // ---- 当前订单
    public static String getOrderId() {
        return getString("orderId");
    }

    public static void saveOrderId(String orderId) {
        put("orderId", orderId);
    }

    public static void setRentalOrderId(String orderId) {
        saveOrderId(orderId);
    }

    public static String getVehicleId() {
        return getString("vehicleId");
    }

    public static void saveVehicleId(String vehicleId) {
        put("vehicleId", vehicleId);
    }

    public static void setVehicleId(String vehicleId) {
        // setVehicleId and setRentalVehicleId both end in saveVehicleId, so all three overwrite
        // the one vehicleId key.
        saveVehicleId(vehicleId);
    }

    public static void setRentalVehicleId(String vehicleId) {
        saveVehicleId(vehicleId);
    }

    public static void setRentalCarPlate(String plate) {
        put("rentalCarPlate", plate);
    }

    public static void setRentalOrderStatus(String status) {
        put("rentalOrderStatus", status);
    }

    // ---- 取还车拍照
    /** 服务器设置：还车是否拍照 1:是 */
    public static String getIfreturnImg() {
        return getString("ifreturnImg");
    }

    public static void setIfreturnImg(String ifreturnImg) {
        put("ifreturnImg", ifreturnImg);
    }

    public static String getNeedReturnPhoto() {
        // Reads the ifreturnImg key, so it always matches getIfreturnImg.
        return getIfreturnImg();
    }

    /** 还车拍照进行中 1:是 */
    public static String getReturnPhotoFlag() {
        return getString("returnPhotoFlag");
    }

    public static void setReturnPhotoFlag(String flag) {
        put("returnPhotoFlag", flag);
    }

    /** 还车照片已提交，"0" 清除还车拍照标记 */
    public static void setReturnStatus(String status) {
        setReturnPhotoFlag(status);
    }

    // ---- 支付
    public static String getAccountBalance() {
        // Reads remainMoney, the key that saveRemainMoney writes.
        return getString("remainMoney");
    }

    public static void saveRemainMoney(String remainMoney) {
        put("remainMoney", remainMoney);
    }

    /** 开发票满额包邮的金额，InvoiceActivity2 以 "billAmount" 读取 */
    public static void saveBillAmount(String billAmount) {
        put("billAmount", billAmount);
    }

    public static String getTotalPrice() {
        // Reads payPrice, the key that savePayPrice writes.
        return getString("payPrice");
    }

    public static void savePayPrice(String price) {
        put("payPrice", price);
    }

    public static String getCouponPayPrice() {
        return getString("couponPayPrice");
    }

    public static void saveCouponPayPrice(String price) {
        put("couponPayPrice", price);
    }

    public static void saveCouponState(int state) {
        // Stored as int, so "couponState" must not be read through getString or getConfig.
        prefs.edit().putInt("couponState", state).apply();
    }

    public static String getEnterprisePrice() {
        return getString("enterprisePrice");
    }

    public static void saveEnterprisePrice(String price) {
        put("enterprisePrice", price);
    }

    public static String getLastPayLog() {
        return getString("lastPayLog");
    }

    // ---- 蓝牙操作日志
    public static String getBleOpLogs() {
        return getString("bleOpLogs");
    }

    public static String getBleLogUploadState(String orderId) {
        // Key is per order: orderId "123" gives "bleLogUploadState_123", and a null orderId gives
        // "bleLogUploadState_null".
        return getString("bleLogUploadState_" + orderId);
    }

    public static void saveBleLogUploadState(String orderId, String code) {
        put("bleLogUploadState_" + orderId, code);
    }

    /** 修改均即时写入，暂停时无需另存 */
    public static void onPause(Context context) {
    }
}
