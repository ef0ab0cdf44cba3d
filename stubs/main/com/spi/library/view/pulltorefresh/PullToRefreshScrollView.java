// Stands in for the maker's library class com.spi.library.view.pulltorefresh.PullToRefreshScrollView: Android-PullToRefresh 2.1.1's,
// which also refreshes when setRefreshing(...) is called from code.
package com.spi.library.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends com.handmark.pulltorefresh.library.PullToRefreshScrollView
        implements PullToRefreshBase<ScrollView> {
    private PullToRefreshBase.OnRefreshListener<ScrollView> refreshListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(PullToRefreshBase.Mode mode) {
        setMode(mode.toLibrary());
    }

    public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ScrollView> listener) {
        refreshListener = listener;
        setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ScrollView> refreshView) {
                listener.onRefresh(PullToRefreshScrollView.this);
            }
        });
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (getState() == State.MANUAL_REFRESHING && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }
}
