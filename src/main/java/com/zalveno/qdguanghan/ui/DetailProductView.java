/*
 * Shows a product's web page in a WebView that is created on first use, and lets a TV remote page
 * through it, because the WebView itself never takes focus. Key presses arrive at the focusable
 * tip layout. Its listener moves a stored page offset up or down by one view height and hands the
 * target to a smooth scroll animation. Centre, enter and back reset the page to the top and tell
 * the pager given through setViewPager to move to its previous page. Load progress from the
 * WebView's chrome client drives a spinning loading image, and load errors switch to a configured
 * fallback page.
 */
package com.zalveno.qdguanghan.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.tvui.widget.FocusFrameLayout;
import com.jyg.shop.R;

public class DetailProductView extends RelativeLayout {
    private FrameLayout webPlaceholder;
    private ImageView loadingView;
    private WebView webView; // 商品网页

    private FocusFrameLayout shopTipLayout; // 导航左键
    /**
     * This offset is tracked apart from the WebView's real scroll position. It can go below zero
     * after paging up, and the up key then treats the page as already at the top.
     */
    private int scrollOffset = 0; // 详细信息网页的纵向滚动位置，用于翻页
    private ValueAnimator scrollAnimator = null; // 详细信息网页的平滑滚动动画
    /**
     * Starts at construction time, so the first page turn's animation length is measured from then
     * and capped at one second.
     */
    private long lastScrollTime = System.currentTimeMillis(); // 上次翻页时间
    private ExViewPager viewPager;

    public DetailProductView(Context context) {
        super(context);
        initViews();
    }

    private void updateLoadingIndicator(int progress) {
        // A progress of 100 or more means the page has finished, so the spin stops and the image
        // is hidden.
        if (100 <= progress) {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        } else if (View.GONE == loadingView.getVisibility()) {
            // The spin starts only while the image is hidden, so the stream of progress callbacks
            // below 100 does not restart it on every update.
            loadingView.setVisibility(View.VISIBLE);
            Animation ani = AnimationUtils.loadAnimation(getContext(),
                    R.anim.clockwise_rotation);
            // Repeating without end keeps the image turning until a progress of 100 arrives.
            ani.setRepeatCount(Animation.INFINITE);
            loadingView.startAnimation(ani);
        }
    }

    /**
     * 平滑滚动到指定位置
     * 
     * @param y 滚动坐标位置
     */
    private void animateScrollTo(final int y) {
        long now = System.currentTimeMillis();
        long delta = now - lastScrollTime;
        lastScrollTime = now;
        // The animation lasts as long as the gap since the previous page turn, capped at 1000 ms.
        // Presses 250 ms apart each animate for 250 ms, so one scroll ends about when the next
        // begins, while a pause of several seconds gives the full second.
        long duration = Math.min(1000, delta); // 如果上次滚动时间过长，采用默认时间

        int startY = webView.getScrollY();
        // A running animation is cancelled so two animators never fight over scrollTo; the new one
        // starts from wherever the old one left the page.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(startY, y);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                webView.scrollTo(0, val);
            }
        });
        scrollAnimator.start();
    }

    /**
     * Creates and configures the WebView on first call and adds it to the placeholder, filling it.
     * Later calls return the same instance. loadUrl is the path that creates it, and the key
     * handling and isScrolledToBottom read the field directly.
     */
    private WebView ensureWebView() {
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(
                    WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            // Keeping the page unfocusable leaves remote focus on the tip layout, whose key
            // listener does the paging.
            webView.setFocusable(false);
            webView.setFocusableInTouchMode(false);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description,
                        String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // 加载出错时改为加载备用页面（备用页面本身出错时不再重新加载）
                    String fallbackUrl = AppConfig.getInstance().getFallbackUrl();
                    if (!TextUtils.equals(fallbackUrl, failingUrl)) {
                        view.loadUrl(fallbackUrl);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded in this same WebView and reported as handled, so
                    // links stay inside the view.
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    updateLoadingIndicator(newProgress);
                }
            });

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webPlaceholder.addView(webView, lp);
        }
        return webView;
    }

    private void initViews() {

        setBackgroundColor(0);
        inflate(getContext(), R.layout.view_detail_product, this);

        webPlaceholder = (FrameLayout) findViewById(R.id.webview_placeholder);
        loadingView = (ImageView) findViewById(R.id.loading);

        // 导航左键
        shopTipLayout = (FocusFrameLayout) this
                .findViewById(R.id.detail_shop_tip_layout);
        shopTipLayout.setExcludePadding(true);
        shopTipLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The tip fades in over 300 ms when it gains focus and fades out when it loses
                    // it, so it is visible only while it receives the paging keys.
                    shopTipLayout.animate().setDuration(300).alpha(1f);
                } else {
                    shopTipLayout.animate().setDuration(300).alpha(0f);
                }
            }
        });
        shopTipLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events act, so one press turns one page instead of acting on both
                // down and up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (KeyEvent.KEYCODE_DPAD_UP == keyCode) { // 上一页
                    // At or above the top the key is not consumed and goes on to normal handling.
                    if (scrollOffset <= 0) {
                        return false;
                    }
                    // Example: with a view height of 600, an offset of 900 becomes 300, then -300.
                    // The scroll target is clamped to 0, and the negative offset makes the next up
                    // press fall through.
                    scrollOffset -= webView.getHeight();
                    animateScrollTo(scrollOffset >= 0 ? scrollOffset : 0);
                    return true;
                } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) { // 下一页
                    final int viewHeight = webView.getHeight();
                    // The page's full rendered height in pixels is its content height times the
                    // current scale.
                    int floatScrollY = (int) (webView.getContentHeight() * webView.getScale());
                    // While content remains beyond the next screen, the offset grows by one view
                    // height; otherwise it is set to content height minus view height. With
                    // content 1500 and height 600 the offset goes 0, 600, 1200, and the next press
                    // sets it to 900.
                    if (floatScrollY > scrollOffset + viewHeight) {
                        scrollOffset += viewHeight;
                    } else {
                        scrollOffset = floatScrollY - viewHeight;
                    }
                    // Content shorter than the view gives a negative offset, and the scroll target
                    // is clamped to 0.
                    animateScrollTo(scrollOffset >= 0 ? scrollOffset : 0);
                    return true;
                } else // 上一个图片
                        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode ||
                                KeyEvent.KEYCODE_ENTER == keyCode ||
                                KeyEvent.KEYCODE_BACK == keyCode) {
                    // 回到最上边
                    scrollOffset = 0;
                    // Jumps to the top without animation before the pager moves, and resets the
                    // offset to match. viewPager must have been set by this point.
                    webView.scrollTo(0, 0);
                    viewPager.scrollToPrevious();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Gives the tip layout focus, so it fades in and starts receiving keys, and redraws its focus
     * highlight.
     */
    public void focusShopTip() {
        shopTipLayout.requestFocus();
        shopTipLayout.refreshFocusHighlight();
    }

    /**
     * 加载网址
     * 
     * @param url 网址
     */
    public void loadUrl(String url) {
        this.ensureWebView().loadUrl(url);
    }

    /**
     * 判断是否滚动到浏览器最下方
     * 
     * @return true 如果滚动到最下方，否则返回false
     */
    public boolean isScrolledToBottom() {
        // With no page created yet, the view counts as scrolled to the bottom.
        if (webView == null) {
            return true;
        }
        // The bottom is reached when the scroll position meets rendered content height minus
        // visible height. For content 1500 and height 600, any scroll of 900 or more counts.
        int offset = (int) (webView.getContentHeight() * webView.getScale())
                - webView.getHeight();
        return webView.getScrollY() >= offset;
    }

    /**
     * 指定滑动页面
     * 
     * @param viewPager
     */
    public void setViewPager(ExViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
