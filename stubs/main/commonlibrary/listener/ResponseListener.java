// Stands in for the maker's library interface commonlibrary.listener.ResponseListener: a failed request reaches onErrorCallBack.
package commonlibrary.listener;

import commonlibrary.model.AbstractModel;

public interface ResponseListener {
    void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String url, int requestCode);
}
