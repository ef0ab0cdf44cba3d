/*
 * Reads the picked image's Uri from the data field of an album result Intent.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUtils {

    /** 相册返回的图片 Uri */
    public static Uri getImageUri(Intent data, Context context) {
        return data.getData();
    }
}
