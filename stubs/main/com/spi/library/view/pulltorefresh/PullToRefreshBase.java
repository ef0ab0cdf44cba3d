// Stands in for the maker's library type com.spi.library.view.pulltorefresh.PullToRefreshBase: the mode and listeners of its
// pull-to-refresh views, which hand on to Android-PullToRefresh 2.1.1.
package com.spi.library.view.pulltorefresh;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

    enum Mode {
        PULL_FROM_START, BOTH;

        com.handmark.pulltorefresh.library.PullToRefreshBase.Mode toLibrary() {
            return com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.valueOf(name());
        }
    }

    interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
