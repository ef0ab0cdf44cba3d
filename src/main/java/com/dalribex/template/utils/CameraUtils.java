/*
 * Static helpers for repeated-click detection, phone number checks, money formatting, and starting
 * the camera or gallery for a result. A camera result comes back with request code 2 and a gallery
 * result with 1, which the calling activity must handle in onActivityResult. Click state is static
 * and shared by every caller.
 */
package com.dalribex.template.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;

import commonlibrary.util.FileUtils;

public class CameraUtils {

    /** 拍照的请求码 */
    private static final int REQUEST_CAMERA = 2;
    /** 相册的请求码 */
    private static final int REQUEST_ALBUM = 1;

    /**
     * Last clicked view id and time, shared by all callers, so a click on another view starts a
     * new pair.
     */
    private static int lastClickId;
    private static long lastClickTime;

    /** 同一个控件 1 秒内再次点击 */
    public static boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        // Example: the same view at 0 ms and 800 ms gives true, at 0 ms and 1200 ms false. Each
        // call records its click even when it is fast, so taps 600 ms apart stay fast.
        boolean fast = viewId == lastClickId && now - lastClickTime < 1000;
        lastClickId = viewId;
        lastClickTime = now;
        return fast;
    }

    /** 进程启动时清空点击记录 */
    public static void resetClicks() {
        lastClickId = 0;
        lastClickTime = 0;
    }

    /** 11 位手机号 */
    public static boolean isPhoneNumber(String phone) {
        // matches needs the whole string: a 1, a digit from 3 to 9, then nine digits, 11 in all.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 金额保留两位小数 */
    public static String formatAmount(Double amount) {
        // The Double is unboxed for formatMoney, so a null amount throws NullPointerException.
        return AppUtils.formatMoney(amount);
    }

    /** 金额保留两位小数，无法解析时为 0.00 */
    public static String formatPrice(String price) {
        try {
            // Null and non-numeric input both throw inside parseDouble and end up as "0.00".
            return AppUtils.formatMoney(Double.parseDouble(price));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** 调用相机拍照，照片存为 FileUtils.getFilePath(fileName)，结果回到 onActivityResult(2) */
    public static void takePhoto(Activity activity, String fileName) {
        startCamera(activity, new File(FileUtils.getFilePath(fileName)));
    }

    /** 拍照或从相册选择：相册回到 onActivityResult(1)，拍照存为 FileUtils.getCapturePath() 回到 (2) */
    public static void openPhotoPicker(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the first item, taking a photo.
                        if (which == 0) {
                            startCamera(activity, new File(FileUtils.getCapturePath()));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_ALBUM);
                        }
                    }
                })
                .show();
    }

    private static void startCamera(Activity activity, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera app writes the full image to the file, and the result
        // intent need not carry it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }
}
