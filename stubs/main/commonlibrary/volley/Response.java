// Stands in for the maker's library type commonlibrary.volley.Response: the upload progress listener.
package commonlibrary.volley;

public interface Response {
    interface LoadingListener {
        void onLoading(long total, long current);
    }
}
