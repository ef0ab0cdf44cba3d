// Stands in for the maker's library interface commonlibrary ViewBinder (also imported as commonlibrary.view.ViewBinder).
package commonlibrary.base;

import android.view.View;

public interface ViewBinder {
    void bindView(View view);
}
