// Stands in for the maker's library class commonlibrary.util.FileUtils:
// files of the app's external cache directory.
package commonlibrary.util;

import java.io.File;

import commonlibrary.volley.RequestManager;

public class FileUtils {

    public static String getFilePath(String fileName) {
        return new File(RequestManager.getInstance().getContext().getExternalCacheDir(), fileName).getAbsolutePath();
    }

    /** 相机拍照输出的文件 */
    public static String getCapturePath() {
        return getFilePath("capture.jpg");
    }

    public static String getPhotoPath() {
        return getCapturePath();
    }
}
