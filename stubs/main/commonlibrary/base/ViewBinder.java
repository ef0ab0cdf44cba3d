// Stands in for the maker's library interface commonlibrary.base.ViewBinder.
package commonlibrary.base;

import android.view.View;

public interface ViewBinder {
    void bindView(View view);
}
