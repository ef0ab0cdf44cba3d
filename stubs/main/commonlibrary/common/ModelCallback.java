// Stands in for the maker's library interface commonlibrary.common.ModelCallback: a failed request reaches onErrorCallBack.
package commonlibrary.common;

import commonlibrary.model.AbstractModel;

public interface ModelCallback {
    void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String url, int requestCode);
}
