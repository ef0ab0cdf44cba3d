// Stands in for the maker's library class commonlibrary.model.AbstractStrPostModel: a model sends itself when constructed,
// a POST of its RequestMap (or a multipart upload of its UpLoaderParam) to AppConfig.baseUrl + getApiPath().
package commonlibrary.model;

import com.spi.library.AppConfig;

import commonlibrary.net.BaseParser;
import commonlibrary.net.NetCallback;
import commonlibrary.volley.PostRequest;
import commonlibrary.volley.RequestManager;

public abstract class AbstractStrPostModel extends AbstractModel {

    public AbstractStrPostModel(NetCallback callback, Object mark, int requestCode) {
        RequestManager.getInstance().getRequestQueue()
                .add(new PostRequest(AppConfig.baseUrl + getApiPath(), mark, createParser(), callback, requestCode));
    }

    public abstract String getApiPath();

    public abstract BaseParser createParser();
}
