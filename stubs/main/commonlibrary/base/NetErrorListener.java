// Stands in for the maker's library interface commonlibrary.base.NetErrorListener:
// a model tells a failed request to a callback that implements it.
package commonlibrary.base;

public interface NetErrorListener {
    void onNetError(String errorMsg, String url, int requestCode);
}
