/*
 * Keeps the pager's pages in one views list and swaps models on each setData. A single
 * self-reposting autoPlayTask advances pages on this view's handler. It is cancelled by a touch
 * down or detaching, and restarted by a touch up or cancel, attaching, or new data. startAutoPlay
 * always removes any pending task before posting, so at most one advance is queued.
 */
package com.lanlafen.android.ui.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanlafen.android.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: one page per model in a ViewPager. The Adapter fills each page's view, a tap on a page
 * reaches the OnItemClickListener.
 * setData(models, tips): each page is an ImageView and the pages auto-advance (looping) while
 * the banner is on screen and not touched.
 * setData(layoutResId, models, tips): each page is inflated from the layout and pages change only
 * by swiping (guide pages).
 * The tips (page captions) are accepted but not shown; every caller passes null.
 */
public class BGABanner extends FrameLayout {

    public interface Adapter {
        void fillBannerItem(BGABanner banner, View itemView, Object model, int position);
    }

    public interface OnItemClickListener {
        void onBannerItemClick(BGABanner banner, View itemView, Object model, int position);
    }

    /**
     * Milliseconds between advances, and also the first wait after data arrives or a touch ends.
     */
    private static final long AUTO_PLAY_INTERVAL = 3000;

    private final ViewPager viewPager;
    /**
     * This list object is handed to the pager adapter once, in the constructor. showPages
     * therefore refills it in place rather than assigning a new list.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * Replaced by each setData. Click handlers read it at click time, so a tap maps to the current
     * models.
     */
    private List<?> models = new ArrayList<>();
    private Adapter adapter;
    private OnItemClickListener onItemClickListener;
    private boolean autoPlay;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps the last page to the first, e.g. with 3 pages, 2 goes to 0. With
            // fewer than 2 pages the move is skipped but the task still reschedules.
            if (views.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size());
            }
            // Reposting itself keeps one post looping until removeCallbacks stops it.
            postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // the pages change with each setData, so every page position is asked for again
        viewPager.setAdapter(new MyViewPagerAdapter(views) {
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so calling it twice registers two listeners.
        viewPager.addOnPageChangeListener(listener);
    }

    /**
     * One empty centre-crop ImageView per model, so images appear only through the Adapter's
     * fillBannerItem. A null models list throws NullPointerException at size().
     */
    public void setData(List<?> models, List<String> tips) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pages.add(imageView);
        }
        autoPlay = true;
        showPages(pages, models);
    }

    public void setData(int layoutResId, List<?> models, List<String> tips) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            // viewPager only supplies the parent for the root's layout params; false keeps the
            // view unattached here.
            pages.add(LayoutInflater.from(getContext()).inflate(layoutResId, viewPager, false));
        }
        autoPlay = false;
        showPages(pages, models);
    }

    private void showPages(List<View> pages, List<?> models) {
        // Order matters. models is set before handlers and the Adapter read it, and views is
        // refilled before the pager is notified.
        this.models = models;
        views.clear();
        views.addAll(pages);
        for (int i = 0; i < views.size(); i++) {
            final View view = views.get(i);
            final int position = i;
            // Without an Adapter set before setData, pages stay blank. Setting one later does not
            // refill pages already shown.
            if (adapter != null) {
                adapter.fillBannerItem(this, view, models.get(i), i);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBannerItemClick(BGABanner.this, view, BGABanner.this.models.get(position), position);
                    }
                }
            });
        }
        // Runs after views is refilled, so the pager rebuilds from the new list.
        viewPager.getAdapter().notifyDataSetChanged();
        // false jumps to the first page without a slide animation.
        viewPager.setCurrentItem(0, false);
        // The first auto-advance waits a full interval after new data. This call also cancels a
        // timer left from earlier data.
        startAutoPlay();
    }

    private void startAutoPlay() {
        // Removing first means repeated starts never queue more than one task.
        removeCallbacks(autoPlayTask);
        if (autoPlay && views.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down stops advancing so the page stays put while touched. Lifting or a cancel
        // restarts the full wait.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        // The event still reaches the pager and pages, so swipes and taps work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes advancing when shown again. Detaching cancels it, so a banner off screen posts
        // nothing.
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
