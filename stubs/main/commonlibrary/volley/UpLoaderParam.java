// Stands in for the maker's library class commonlibrary.volley.UpLoaderParam: the files of a multipart upload.
package commonlibrary.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpLoaderParam {
    final Map<String, File> files = new LinkedHashMap<>();
    Response.LoadingListener loadingListener;

    public void put(String name, File file) {
        files.put(name, file);
    }

    public void setLoadingListener(Response.LoadingListener listener) {
        loadingListener = listener;
    }

    /** 参数不加密 */
    public void setIsAes(boolean isAes) {
    }
}
