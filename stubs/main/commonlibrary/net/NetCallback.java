// Stands in for the maker's library interface commonlibrary.net.NetCallback:
// a model hands its parsed answer, or its failure, to the caller on the main thread.
package commonlibrary.net;

import commonlibrary.model.AbstractModel;

public interface NetCallback {
    void loadNetData(Object data, int requestCode);

    default void onErrorCallBack(AbstractModel.HttpError error, String errorMsg, String url, int requestCode) {
    }
}
