// Stands in for the maker's library class commonlibrary.volley.RequestManager: holds the one Volley request queue.
package commonlibrary.volley;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private Context context;
    private RequestQueue requestQueue;

    public static RequestManager getInstance() {
        return instance;
    }

    /** 由 Application.onCreate 调用 */
    public synchronized void init(Context context) {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }
}
