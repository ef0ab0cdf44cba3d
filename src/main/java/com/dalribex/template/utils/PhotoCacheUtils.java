/*
 * Static helpers around one DiskLruCache: openCache creates it under the app cache directory, and
 * the other methods read, write and delete JPEG bitmaps by key, swallowing I/O errors.
 */
package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 待提交的车辆照片缓存（DiskLruCache），页面重建后还能取回
 */
public class PhotoCacheUtils {

    public static DiskLruCache openCache(Context context, String cacheKey) {
        try {
            // Version 1 and one value per entry, so every key uses stream index 0; size is capped
            // at 10 MB. A failed open returns null, which callers must check before using the
            // other helpers.
            return DiskLruCache.open(new File(context.getCacheDir(), cacheKey), 1, 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap getBitmap(DiskLruCache cache, String key) {
        try {
            DiskLruCache.Snapshot snapshot = cache.get(key);
            if (snapshot == null) {
                return null;
            }
            // Returns null both for a missing key and for a read failure; the snapshot is closed
            // once decoding ends.
            Bitmap bitmap = BitmapFactory.decodeStream(snapshot.getInputStream(0));
            snapshot.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static void putBitmap(DiskLruCache cache, Bitmap bitmap, String key) {
        DiskLruCache.Editor editor = null;
        try {
            editor = cache.edit(key);
            OutputStream out = editor.newOutputStream(0);
            // JPEG at quality 90; flushing after commit writes the journal so the entry survives a
            // restart.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            editor.commit();
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 写入失败时放弃这次编辑，条目不会一直被锁住
            if (editor != null) {
                editor.abortUnlessCommitted();
            }
        }
    }

    public static void removeBitmap(DiskLruCache cache, String key) {
        try {
            cache.remove(key);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
