// Stand-in for the com.jiuli.library pull-to-refresh ListView (the library is served by no registry).
// The ListView holds one (empty) header row of its own, as callers subtract 1 from item positions.
package com.jiuli.library.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(header, null, false);
        listView.setOnScrollListener(this);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListView listView = getRefreshableView();
        if (scrollState == SCROLL_STATE_IDLE
                && listView.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount()
                && listView.getLastVisiblePosition() >= listView.getCount() - 1) {
            // In this stub, the next page is requested as soon as a scroll comes to rest on the
            // last row. The pull-to-refresh list it imitates waits until the user pulls up past
            // the end.
            onEndReached();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
