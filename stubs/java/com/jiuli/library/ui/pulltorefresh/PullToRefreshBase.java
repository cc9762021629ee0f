// Stand-in for the com.jiuli.library pull-to-refresh widget base (the library is served by no registry):
// the list sits in the support library's SwipeRefreshLayout; subclasses report when the list end is reached.
package com.jiuli.library.ui.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, BOTH
    }

    /** Pull down refreshes, reaching the end loads more. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    /** Called when the end of the list is reached (its callers load the next page). */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshBase refreshView);
    }

    private final SwipeRefreshLayout mSwipeLayout;
    private final T mRefreshableView;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener mOnRefreshListener;
    private OnRefreshListener2 mOnRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createRefreshableView(context);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mSwipeLayout.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onPulledDown();
            }
        });
        addView(mSwipeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateSwipe();
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
        updateSwipe();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        updateSwipe();
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        mOnRefreshListener2 = listener;
        updateSwipe();
    }

    public void onRefreshComplete() {
        mSwipeLayout.setRefreshing(false);
    }

    /** Shows the refreshing indicator without calling the listener (the caller loads by itself). */
    public void firstRefreshing() {
        mSwipeLayout.setRefreshing(true);
    }

    private void onPulledDown() {
        if (mOnRefreshListener2 != null && mMode != Mode.DISABLED) {
            mOnRefreshListener2.onPullDownToRefresh(this);
        } else {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /** Subclasses call this when a scroll stops with the last item shown. */
    protected void onEndReached() {
        if (mMode == Mode.DISABLED) {
            return;
        }
        if (mOnRefreshListener2 != null) {
            mOnRefreshListener2.onPullUpToRefresh(this);
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    private void updateSwipe() {
        mSwipeLayout.setEnabled(mMode != Mode.DISABLED && mOnRefreshListener2 != null);
    }
}
