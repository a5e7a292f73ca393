/*
 * Shows a product preview as a pager of up to three pages (video, image gallery, web detail page),
 * each created in setShopInfo only when the product has that content. The adapter maps positions
 * to whichever views exist, and a page transformer turns the pager's horizontal movement into a
 * vertical slide. Selecting a page focuses the gallery and starts its auto-scroll, or loads the
 * detail URL once, and logs an analytics event. When scrolling stops, video is stopped or resumed
 * and the up and down arrow indicators are refreshed. setShopInfo must run before any page change
 * or arrow update, because those use shopInfo and the indicators it creates.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.player.PlayView2;
import com.zalveno.qdguanghan.player.ui.ArrowsIndicatorView;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

public class PreView extends RelativeLayout {
    private DetailVideoView videoView;
    private ImageGalleryView picView;
    private DetailProductView detailView;

    private ProductInfo shopInfo;
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Pages are left attached rather than removed; instantiateItem checks indexOfChild so that
        // a view is never added twice.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 0 is the video if there is one, else the gallery; position 1 is the gallery
            // only when both video and gallery exist; any other position is the detail page. With
            // only a gallery and a detail page, position 0 is the gallery and position 1 is the
            // detail page.
            View view = null;
            if (position == 0) {
                view = videoView != null ? videoView : picView;
            } else if (position == 1 && picView != null && videoView != null) {
                view = picView;
            } else {
                view = detailView;
            }

            if (view != null && container.indexOfChild(view) == -1) {
                container.addView(view);
            }

            return view;
        }


    };
    private ExViewPager viewPager;

    private int currentIndex;
    private int pageCount;

    private ArrowsIndicatorView topPlayer;
    private ArrowsIndicatorView bottomPlayer;
    private boolean detailLoaded = false;

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PreView(Context context) {
        super(context);

        initView(context);
    }

    private void onPageSelected(int position) {
        // indexOfChild returns -1 for a view that was never created or added, so a missing gallery
        // or detail page never matches a position.
        if (viewPager.indexOfChild(picView) == position) {
            // Gallery focus and auto-scroll run one second later, and only if this view still
            // holds focus at that moment.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hasFocus()) {
                        picView.focusContent();
                        picView.startAutoScroll();
                    }
                }
            }, 1000);
            TongJi.onEvent(getContext(), "viewShopPics", shopInfo.getId(), shopInfo.getName());
        } else if (viewPager.indexOfChild(detailView) == position) {
            // detailLoaded makes the detail URL load only once per PreView, however often the
            // detail page is selected.
            if (!detailLoaded) {
                detailLoaded = true;
                detailView.loadUrl(shopInfo.getDetailUrl());
            }
            TongJi.onEvent(getContext(), "viewShopDetail", shopInfo.getId(), shopInfo.getName());
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_preview, this);
        viewPager = (ExViewPager) findViewById(R.id.preview_viewpager);
        viewPager.setDuration(300);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setScrollInterpolator(new AccelerateDecelerateInterpolator());
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View view, float offset) {
                view.setVisibility(View.VISIBLE);
                final float width = view.getWidth();
                final float height = view.getHeight();

                if (offset <= -1) {
                    view.setAlpha(0);
                } else if (offset >= 1) {
                    view.setAlpha(0);
                } else {
                    view.setTranslationX(-offset * width);
                    view.setTranslationY(offset * height);
                    view.setAlpha(1);
                }
            }
        });
        addPageListener();
    }

    private void onScrollStateChanged(int key) {
        // 0: 滚动已停止
        if (key == 0) {
            if (videoView != null) {
                // The video plays only while its page is current: it is stopped when another page
                // settles and resumed when its own page settles.
                int index = viewPager.indexOfChild(videoView);
                currentIndex = viewPager.getCurrentItem();
                if (index != currentIndex) {
                    videoView.stopPlayback();
                } else {
                    videoView.resumePlayback();
                }
                // Back on the first page, the translations left by the page transformer are
                // cleared on the video and detail views.
                if (currentIndex == 0) {
                    videoView.setTranslationX(0);
                    videoView.setTranslationY(0);
                    if (detailView != null) {
                        detailView.setTranslationX(0);
                        detailView.setTranslationY(0);
                    }
                }
            }
            // Runs on every settle, whether or not a video page exists.
            refreshControls();
        }
    }

    private void addPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float amount, int direction) {
            }

            @Override
            public void onPageSelected(int key) {
                PreView.this.onPageSelected(key);
            }

            @Override
            public void onPageScrollStateChanged(int key) {
                onScrollStateChanged(key);
            }
        });
    }

    private void refreshControls() {
        updateArrows();
        bottomPlayer.show();
        topPlayer.show();
    }

    private void updateArrows() {
        // Defaults to true, so with no detail page only the page count decides whether the down
        // arrow shows.
        boolean bottom = true;
        int currentPage = viewPager.getCurrentItem();
        if (detailView != null) {
            bottom = detailView.isScrolledToBottom();
            // While the detail page is current, updateArrows schedules itself again every 200 ms
            // so the down arrow follows the web page's scroll position; the cycle ends at the
            // first check after another page becomes current.
            if (viewPager.indexOfChild(detailView) == currentPage) {
                // 再检测一次页面的状态
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateArrows();
                    }
                }, 200);
            }
        }
        topPlayer.setVisibility(currentPage > 0 ? View.VISIBLE : View.GONE);
        // The down arrow shows when pages remain below or the detail page is not at its bottom.
        // With pageCount 3 and the detail page current at position 2, it shows only while the
        // detail page can still scroll.
        bottomPlayer.setVisibility(pageCount > currentPage + 1 || !bottom ? View.VISIBLE : View.GONE);
    }

    /**
     * Besides turning off the video player, this tears down both arrow indicators; the null checks
     * allow it to be called before setShopInfo has created them.
     */
    public void stopPlayback() {
        if (videoView != null) {
            videoView.getPlayView().turnOff();
        }
        if (topPlayer != null) {
            topPlayer.destroy();
        }
        if (bottomPlayer != null) {
            bottomPlayer.destroy();
        }
    }

    public void setShopInfo(ProductInfo info) {
        shopInfo = info;
        // Each kind of content present adds one page, in the fixed order video, gallery, detail.
        // The 1 == pageCount checks give initial focus to whichever page is created first.
        if (!shopInfo.getVideoSources().getSources().isEmpty()) {
            ++pageCount;
            videoView = new DetailVideoView(getContext());
            videoView.bindVideo(info);
            if (1 == pageCount) {
                videoView.focusPlayWindow();
            }
        }
        if (!shopInfo.getImages().isEmpty()) {
            ++pageCount;
            picView = new ImageGalleryView(getContext());
            picView.bindData(shopInfo);
            if (1 == pageCount) {
                picView.focusContent();
                picView.startAutoScroll();
            }
        }
        if (!TextUtils.isEmpty(shopInfo.getDetailUrl())) {
            ++pageCount;
            detailView = new DetailProductView(getContext());
            detailView.setViewPager(viewPager);
            if (1 == pageCount) {
                detailView.focusShopTip();
            }
        }
        // Rules are registered for positions 0 to 2 whatever the number of pages actually created.
        viewPager.addFocusRule(0, 66, View.FOCUS_DOWN);
        viewPager.addFocusRule(1, 66, View.FOCUS_DOWN);
        viewPager.addFocusRule(1, 17, View.FOCUS_UP);
        viewPager.addFocusRule(2, 17, View.FOCUS_UP);
        // getCount reads pageCount, so the adapter must be notified after the counts above change.
        pagerAdapter.notifyDataSetChanged();
        // currentIndex is updated only when a scroll settles; the jump is made without animation.
        viewPager.setCurrentItem(currentIndex, false);
        // The indicators exist only from here on, which is why refreshControls and updateArrows
        // need setShopInfo to have run first.
        topPlayer = new ArrowsIndicatorView(getContext()).init();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.d_100dp), 0, 0, 0);
        topPlayer.setVisibility(GONE);
        addView(topPlayer, layoutParams);
        bottomPlayer = new ArrowsIndicatorView(getContext()).showDownArrow();
        layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.d_100dp), 0, 0, 0);
        bottomPlayer.setVisibility(GONE);
        addView(bottomPlayer, layoutParams);
        refreshControls();
    }

    /**
     * Takes effect only after setShopInfo has created a video page; otherwise the listener is
     * ignored.
     */
    public void setOnToggleFullScreenListener(PlayView2.ToggleFullScreenListener listener) {
        if (videoView != null) {
            videoView.setOnToggleFullScreenListener(listener);
        }
    }
}
