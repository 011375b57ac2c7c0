/*
 * Shows a set of network images as swipeable pages that loop, switch on a timer and can carry an
 * indicator. addPage fills two parallel lists, mUrls and mConfigs, and these only reach the pager
 * when refresh notifies the adapter; the adapter maps each of its many positions back onto those
 * lists with a modulo. initBanner builds the pager once and links page selection to the indicator,
 * and buildIndicator replaces the indicator after each rebuild. Auto-switching is a runnable
 * posted on a main-thread handler, guarded by isTimerRunning and removed on detach.
 */
package com.gui.cycleviewpager.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gui.cycleviewpager.core.DisplayConfig;
import com.gui.cycleviewpager.indicator.CircleIndicator;
import com.gui.cycleviewpager.indicator.Indicator;
import com.gui.cycleviewpager.indicator.IndicatorConfig;
import com.gui.cycleviewpager.indicator.NumIndicator;
import com.gui.cycleviewpager.indicator.NumTitleIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：一组网络图片页面，循环滑动，定时自动切换，下方有指示器。
 * 用法：设置指示器等参数后调用 initBanner()；之后 clearPage() / addPage(...) 换页面，refresh() 使之生效，
 * startTimer() / stopTimer() 开始 / 停止自动切换。
 */
public class Banner extends FrameLayout {
    /**
     * 指示器类型：不显示、序号（n/总数）、标题加序号、小圆点
     */
    public static final int INDICATOR_TYPE_NONE = 0;
    public static final int INDICATOR_TYPE_NUM = 2;
    public static final int INDICATOR_TYPE_NUM_TITLE = 4;
    public static final int INDICATOR_TYPE_CIRCLE = 8;

    /**
     * With more than one page the adapter repeats the pages this many times, so the pager can be
     * swiped either way for a long time; it starts in the middle.
     */
    private static final int CYCLE_MULTIPLE = 1000;

    /**
     * Parallel lists: the URL and the config at the same index describe one page, and addPage and
     * clearPage keep them the same length.
     */
    private final List<String> mUrls = new ArrayList<>();
    private final List<DisplayConfig> mConfigs = new ArrayList<>();
    private final IndicatorConfig mIndicatorConfig = new IndicatorConfig();
    /**
     * Bound to the main looper so the switch task runs on the UI thread, where the ViewPager may
     * be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ViewPager mViewPager;
    private BannerAdapter mAdapter;
    private Indicator mIndicator;
    /**
     * Read only by buildIndicator, so a change takes effect on the next initBanner or refresh; any
     * value other than NUM, NUM_TITLE or CIRCLE shows no indicator.
     */
    private int mIndicatorType = INDICATOR_TYPE_NONE;
    /**
     * Delay in milliseconds between automatic switches; it is read each time the task is posted,
     * so a new value applies from the next switch.
     */
    private long mSwitchTime = 3000L;
    /**
     * Set by startTimer and cleared by stopTimer; the task checks it so it stops rescheduling
     * itself once the timer is stopped.
     */
    private boolean isTimerRunning;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to switch to, so the loop ends here and is
            // not reposted; startTimer must be called again after pages are added.
            if (!isTimerRunning || mViewPager == null || mUrls.size() <= 1) {
                return;
            }
            // Moving one position forward in the repeated range shows the next page; e.g. with 3
            // pages at position 1500, the next position is 1501, which is page 1501 % 3 = 1.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            // Reposts itself, so the task runs every mSwitchTime ms until it is stopped.
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置小圆点的宽度(dp)
     */
    public void setCycleWidth(float cycleWidth) {
        mIndicatorConfig.setCycleWidth(cycleWidth);
    }

    /**
     * 设置小圆点的高度(dp)
     */
    public void setCycleHeight(float cycleHeight) {
        mIndicatorConfig.setCycleHeight(cycleHeight);
    }

    /**
     * 设置小圆点被选中的颜色
     */
    public void setCycleSelectedColor(int cycleSelectedColor) {
        mIndicatorConfig.setCycleSelectedColor(cycleSelectedColor);
    }

    /**
     * 设置指示器的类型，见 INDICATOR_TYPE_*
     */
    public void setIndicatorType(int indicatorType) {
        this.mIndicatorType = indicatorType;
    }

    /**
     * 设置指示器的位置，0：右下，1：左下，2：中下
     */
    public void setIndicatorLocation(int location) {
        mIndicatorConfig.setLocation(location);
    }

    /**
     * 设置自动切换的间隔(毫秒)
     */
    public void setSwitchTime(long switchTime) {
        this.mSwitchTime = switchTime;
    }

    /**
     * 建立滑动页面；参数设置完后调用一次
     */
    public void initBanner() {
        // Later calls are ignored, so indicator settings changed afterwards only apply through
        // refresh.
        if (mViewPager != null) {
            return;
        }
        mViewPager = new ViewPager(getContext());
        mAdapter = new BannerAdapter();
        mViewPager.setAdapter(mAdapter);
        // Maps the adapter position back to a page index for the indicator; the empty check avoids
        // a modulo by zero.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null && !mUrls.isEmpty()) {
                    mIndicator.switchPage(position % mUrls.size());
                }
            }
        });
        // Index 0 keeps the pager below the indicator, which is added later and so drawn on top.
        addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Builds an indicator here only if pages were added before initBanner; otherwise refresh
        // builds it.
        buildIndicator();
    }

    /**
     * 清空页面（refresh 后生效）
     */
    public void clearPage() {
        // Only the lists change; the pager keeps its current pages until refresh is called.
        mUrls.clear();
        mConfigs.clear();
    }

    /**
     * 添加一页：图片地址和它的显示方式、点击事件（refresh 后生效）
     */
    public void addPage(String url, DisplayConfig displayConfig) {
        mUrls.add(url);
        // A null config becomes a default one (FIT_XY, no click listener), so instantiateItem can
        // read it without a null check.
        mConfigs.add(displayConfig == null ? new DisplayConfig() : displayConfig);
    }

    /**
     * 按当前的页面重建滑动页面和指示器，回到第一页
     */
    public void refresh() {
        // Lets refresh work without an earlier initBanner by building the pager first.
        if (mViewPager == null) {
            initBanner();
        }
        // Because getItemPosition returns POSITION_NONE, this destroys and recreates every page
        // from the current lists.
        mAdapter.notifyDataSetChanged();
        int size = mUrls.size();
        // Starts in the middle of the repeated range so the user can swipe back as far as forward;
        // e.g. 4 pages give a count of 4000 and a start of 4 * 500 = 2000, which is page 0. With
        // one page or none, position 0 is used.
        mViewPager.setCurrentItem(size > 1 ? size * (CYCLE_MULTIPLE / 2) : 0, false);
        // Rebuilt after the position is set, so the new indicator has the new page count and opens
        // on the current page.
        buildIndicator();
    }

    /**
     * 当前页在页面列表中的位置，没有页面时为 0
     */
    public int getCurrentPagePosition() {
        if (mViewPager == null || mUrls.isEmpty()) {
            return 0;
        }
        // Same modulo mapping as the adapter; e.g. item 2003 with 4 pages is page 3.
        return mViewPager.getCurrentItem() % mUrls.size();
    }

    /**
     * 开始自动切换（只有一页时不切换）
     */
    public void startTimer() {
        // Clears any pending post first, so repeated starts never stack two loops.
        stopTimer();
        isTimerRunning = true;
        // The first switch comes one full interval after the start, not at once.
        mHandler.postDelayed(mSwitchTask, mSwitchTime);
    }

    public void stopTimer() {
        isTimerRunning = false;
        mHandler.removeCallbacks(mSwitchTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler does not keep switching a detached view; reattaching does
        // not restart it.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void buildIndicator() {
        // The old indicator is always removed, so an empty list or the NONE type leaves no
        // indicator behind.
        if (mIndicator != null) {
            removeView(mIndicator);
            mIndicator = null;
        }
        int size = mUrls.size();
        if (size == 0) {
            return;
        }
        // The one config object is passed to every indicator built, so the page count must be set
        // before the indicator is constructed.
        mIndicatorConfig.setPageCount(size);
        switch (mIndicatorType) {
            case INDICATOR_TYPE_NUM:
                mIndicator = new NumIndicator(getContext(), mIndicatorConfig);
                break;
            case INDICATOR_TYPE_NUM_TITLE:
                mIndicator = new NumTitleIndicator(getContext(), mIndicatorConfig);
                break;
            case INDICATOR_TYPE_CIRCLE:
                mIndicator = new CircleIndicator(getContext(), mIndicatorConfig);
                break;
            default:
                // NONE and unknown types leave mIndicator null, which the page listener checks.
                return;
        }
        addView(mIndicator);
        // Marks the page the pager shows now, which after refresh is page 0.
        mIndicator.switchPage(getCurrentPagePosition());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int size = mUrls.size();
            // With more than one page the count is multiplied to make the loop seem endless; a
            // single page is not repeated, so it cannot be swiped.
            return size > 1 ? size * CYCLE_MULTIPLE : size;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Only reached when getCount is above zero, so the list is not empty here; the
            // position is reduced to a page index.
            int index = position % mUrls.size();
            DisplayConfig config = mConfigs.get(index);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(config.getScaleType());
            imageView.setOnClickListener(config.getOnClickListener());
            // Glide loads the image into the view asynchronously; the page's config has already
            // set its scale type and tap handler.
            Glide.with(container.getContext()).load(mUrls.get(index)).into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Pages are rebuilt on every refresh, since the list may have changed under the same
         * positions.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
