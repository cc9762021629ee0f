// Stand-in for the com.jiuli.library pull-to-refresh RecyclerView (the library is served by no registry).
package com.jiuli.library.ui.pulltorefresh.extras;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.jiuli.library.ui.pulltorefresh.PullToRefreshBase;

public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getAdapter() != null
                        && rv.getAdapter().getItemCount() > 0 && !rv.canScrollVertically(1)) {
                    onEndReached();
                }
            }
        });
        return recyclerView;
    }
}
