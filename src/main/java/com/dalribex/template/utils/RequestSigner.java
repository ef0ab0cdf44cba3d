/*
 * Joins the path and key-sorted key=value pairs into one string, hashes it with MD5 and returns
 * lowercase hex.
 */
package com.dalribex.template.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import commonlibrary.volley.RequestMap;

/**
 * 请求签名：接口路径加上签名前已放入的参数（按参数名排序），取 MD5
 */
public class RequestSigner {

    public static String sign(String apiPath, RequestMap params) {
        StringBuilder text = new StringBuilder(apiPath);
        // The TreeMap orders keys, so put order does not matter: path /a with orderId=9 then
        // customerId=7 gives /a&customerId=7&orderId=9.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // %032x restores the leading zeros BigInteger drops, so a 16-byte digest always yields
            // 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
