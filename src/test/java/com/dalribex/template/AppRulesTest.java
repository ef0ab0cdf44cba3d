/*
 * Calls static helpers directly and checks their results with no screen open, using Robolectric
 * for the Android context. The first asserts read logged-out defaults, so they expect nothing
 * saved beforehand.
 */
package com.dalribex.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalribex.template.bean.AutoUseCarAndChargingBean;
import com.dalribex.template.bean.InviteFriendsBean;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.utils.AppUtils;
import com.dalribex.template.utils.CameraUtils;
import com.dalribex.template.utils.RequestSigner;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import commonlibrary.volley.RequestMap;

/** Rules the screens rest on: session and prefs, request signing, phone check, amounts, fast clicks, answers kept as extras. */
@RunWith(RobolectricTestRunner.class)
public class AppRulesTest {

    @Test
    public void loggedOutUntilLoginAndValuesReadWhereSaved() {
        // Both ids read "-1" while nothing is saved, the logged-out value.
        assertEquals("-1", UserPrefs.getCustomerId());
        assertEquals("-1", UserPrefs.getUserId());

        // hotline saved once (/version/channelClient), read under four names
        UserPrefs.setCustomerHotline("4001234567");
        assertEquals("4001234567", UserPrefs.getHotline());
        assertEquals("4001234567", UserPrefs.getConfig("customerHotline"));
        assertEquals("4001234567", UserPrefs.getString("customerHotline"));
        assertEquals("4001234567", UserPrefs.getServicePhone());

        // return photos: entering the photo screen sets the flag, a submit clears it
        UserPrefs.setReturnPhotoFlag("1");
        assertEquals("1", UserPrefs.getReturnPhotoFlag());
        UserPrefs.setReturnStatus("0");
        // setReturnStatus writes the same value getReturnPhotoFlag reads.
        assertEquals("0", UserPrefs.getReturnPhotoFlag());
        // the server's return-photo setting is what the return screen reads
        UserPrefs.setIfreturnImg("1");
        assertEquals("1", UserPrefs.getNeedReturnPhoto());

        // balance saved after findUser, read by the pay screen; price saved as pay price, read as total
        assertEquals("", UserPrefs.getAccountBalance());
        UserPrefs.saveRemainMoney("88.5");
        assertEquals("88.5", UserPrefs.getAccountBalance());
        UserPrefs.savePayPrice("20.00");
        assertEquals("20.00", UserPrefs.getTotalPrice());
    }

    @Test
    public void signerCoversPathAndParametersPutBeforeIt() {
        // a and b hold the same pairs put in opposite orders; the signer sorts by key, so both
        // tokens match.
        RequestMap a = new RequestMap();
        a.put("customerId", "7");
        a.put("orderId", "9");
        RequestMap b = new RequestMap();
        b.put("orderId", "9");
        b.put("customerId", "7");
        String token = RequestSigner.sign("/order/orderCancel", a);

        assertEquals(token, RequestSigner.sign("/order/orderCancel", b));
        // The path is part of the signed text, so another path changes the token.
        assertNotEquals(token, RequestSigner.sign("/operation/lock", a));
        // put on an existing key replaces its value, so b now differs from a in one value.
        b.put("orderId", "10");
        assertNotEquals(token, RequestSigner.sign("/order/orderCancel", b));
    }

    @Test
    public void phoneCheckAndAmounts() {
        // A valid number is 11 digits starting with 1: ten digits, a leading 2 and embedded spaces
        // are all rejected.
        assertTrue(CameraUtils.isPhoneNumber("13800138000"));
        assertFalse(CameraUtils.isPhoneNumber("1380013800"));
        assertFalse(CameraUtils.isPhoneNumber("23800138000"));
        assertFalse(CameraUtils.isPhoneNumber("138 0013 8000"));

        // Amounts always show two decimals, an empty price formats as 0.00, and 65 minutes becomes
        // one hour plus the 5 left over.
        assertEquals("0.00", AppUtils.formatMoney(0));
        assertEquals("12.50", AppUtils.formatMoney(12.5));
        assertEquals("3.10", CameraUtils.formatPrice("3.1"));
        assertEquals("0.00", CameraUtils.formatPrice(""));
        assertEquals("1小时5", AppUtils.formatMinutes(65));
    }

    @Test
    public void secondClickOnTheSameViewWithinASecondIsFast() {
        // The first click on view id 1 passes, an immediate second on it is fast, and id 2 passes
        // again.
        assertFalse(CameraUtils.isFastClick(1));
        assertTrue(CameraUtils.isFastClick(1));
        assertFalse(CameraUtils.isFastClick(2));
    }

    @Test
    public void parsedAnswersWithDataSerialize() throws Exception {
        // writeObject throws NotSerializableException if a bean or anything reached from its data
        // is not Serializable, so finishing without an exception is the assertion.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(new Gson().fromJson("{code:'10000',data:{plateNo:'浙A·D5678'}}", AutoUseCarAndChargingBean.class));
        out.writeObject(new Gson().fromJson("{code:'10000',data:{invocationCode:'K7Q2'}}", InviteFriendsBean.class));
    }
}
