// Stands in for the maker's library class com.spi.library.view.pulltorefresh.PullToRefreshListView: Android-PullToRefresh 2.1.1's.
package com.spi.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends com.handmark.pulltorefresh.library.PullToRefreshListView
        implements PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        setMode(mode.toLibrary());
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener2<ListView> listener) {
        setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                listener.onPullDownToRefresh(PullToRefreshListView.this);
            }

            @Override
            public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
                listener.onPullUpToRefresh(PullToRefreshListView.this);
            }
        });
    }
}
