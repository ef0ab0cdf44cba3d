// Stands in for the maker's library class commonlibrary.volley.RequestMap: the form parameters of a request.
package commonlibrary.volley;

import android.app.Activity;

import java.util.LinkedHashMap;

public class RequestMap extends LinkedHashMap<String, String> {
    Activity netDialogActivity;

    /** 请求期间在该页面上显示加载框 */
    public void setShowNetDialog(Activity activity) {
        netDialogActivity = activity;
    }
}
