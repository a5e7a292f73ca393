/*
 * Shows a product's images as a vertical strip of square thumbnails next to a large display image,
 * with the product name flipping in a title view. bindData adds one ShopListItemView per non-empty
 * image URL and tags each with its URL; selecting a thumbnail loads that URL into one of two
 * display ImageViews in turn, and a Glide listener shows whichever one just finished loading. Each
 * selection also scrolls the strip so the chosen thumbnail stays in view with some spacing around
 * it. startAutoScroll moves the selection every 3 seconds until focus or a key press stops it.
 * When the context is an ActivityLifecycleHost, thumbnails are released on stop, reloaded on
 * resume, and the timer and title flipping stop on destroy.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.activity.ActivityLifecycleHost;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.qdguanghan.player.ui.widget.TextFlipView;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.jyg.shop.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageGalleryView extends RelativeLayout implements ActivityLifecycleListener {
    private ScrollView scrollView;
    private FocusLinearLayout contentLayout;
    private ImageView displayView;
    private ImageView displayView2;
    private TextFlipView titleFlipView;

    /**
     * Pixel sizes read from dimension resources in initViews: thumbnail edge, gap between
     * thumbnails, and left and right margin.
     */
    private int thumbSize = 0;
    private int thumbSpacing = 0;
    private int sideMargin = 0;

    /**
     * Last target scroll offset of the strip; each selection updates it from the previous value
     * rather than from the live scroll position, except in the fully-visible case.
     */
    private int scrollPosition = 0;
    /**
     * Selects the display view for the next load: 1 loads into displayView, 0 into displayView2;
     * it toggles on every selection.
     */
    private int activeSlot = 0;

    /**
     * Non-null only while auto-scroll runs; cancelTimer cancels it and sets it back to null.
     */
    private Timer autoScrollTimer;

    /**
     * On a successful load, the view that was just loaded becomes visible and the other is hidden;
     * returning false lets Glide still place the drawable into its target. A failed load changes
     * no visibility, so the previous image stays on screen.
     */
    private RequestListener<Drawable> imageListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            Logger.debug("DBG", " onResourceReady().....:");
            if (activeSlot == 0) {
                displayView.setVisibility(View.GONE);
                displayView2.setVisibility(View.VISIBLE);
            } else {
                displayView.setVisibility(View.VISIBLE);
                displayView2.setVisibility(View.GONE);
            }
            return false;
        }
    };

    /**
     * True once thumbnail requests have been started; releaseImages clears it, so
     * onActivityResumed reloads only after a stop.
     */
    private boolean loaded = false;
    public ImageGalleryView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        Resources res = getContext().getResources();
        thumbSize = res.getDimensionPixelOffset(R.dimen.d_180dp);
        thumbSpacing = res.getDimensionPixelOffset(R.dimen.d_20dp);
        sideMargin = res.getDimensionPixelOffset(R.dimen.d_15dp);
        inflate(getContext(), R.layout.view_image_gallery, this);
        scrollView = (ScrollView) findViewById(R.id.image_index_scroll);
        contentLayout = (FocusLinearLayout) findViewById(R.id.image_index_content);
        // Thumbnails never take focus themselves; the layout keeps focus, draws the highlight over
        // the selected child and reports selection through the listener below.
        contentLayout.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        contentLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        contentLayout.setFocusMovingDuration(150);

        contentLayout.setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View child, boolean isSelected) {
                if(child == null) return;

                View mask = child.findViewById(R.id.mask);
                // The mask is shown on every unselected thumbnail and hidden on the selected one.
                if(mask != null) mask.setVisibility(isSelected?INVISIBLE:VISIBLE);

                if(!isSelected) {
                    return;
                }
                int viewHeight = scrollView.getHeight();
                int contentHeight = contentLayout.getHeight();

                // Alternates loads between the two display views. displayView starts visible with
                // the placeholder, so the first selection (slot 1) loads into it, and the second
                // (slot 0) loads into the hidden displayView2.
                if(activeSlot % 2 == 0) {
                    activeSlot = 1;
                } else {
                    activeSlot = 0;
                }

                try {
                    // The child's tag is the URL set in bindData; exceptions thrown while starting
                    // the request are printed and do not stop the scroll handling below.
                    GlideHelper.withRequests(getContext())
                            .load(child.getTag())
                            .transition(new DrawableTransitionOptions().crossFade())
                            .apply(new RequestOptions().centerCrop())
                            .listener(imageListener)
                            .into(activeSlot == 1?displayView:displayView2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int top = child.getTop();
                int bottom = child.getBottom();

                // Thumbnail top is above the last target: the new target is top - 2*thumbSpacing,
                // e.g. top 400 and spacing 20 give 360, leaving two gaps above it.
                if(top < scrollPosition)
                    scrollPosition = scrollPosition - thumbSpacing*2 - (scrollPosition - top);
                else if(top > scrollPosition + thumbSpacing) {
                    // Bottom is cut off: scroll just enough to reveal it plus two gaps, e.g.
                    // target 0, view height 600, bottom 780, spacing 20 give 780 - 600 + 40 = 220.
                    if(bottom > scrollPosition + viewHeight) {
                        scrollPosition = scrollPosition + (bottom - (scrollPosition + viewHeight)) + thumbSpacing*2;
                    } else if(bottom + thumbSpacing >= scrollPosition + viewHeight) {
                        scrollPosition = scrollPosition + thumbSpacing;
                    } else {
                        // Fully visible: re-sync with the real scroll offset; only at the very top
                        // or the very bottom is it nudged one gap inward, otherwise no scroll
                        // happens.
                        scrollPosition = scrollView.getScrollY();
                        if(scrollPosition == 0) {
                            scrollPosition = scrollPosition + thumbSpacing;
                        } else if(scrollPosition + viewHeight == contentHeight) {
                            scrollPosition -= thumbSpacing;
                        } else {
                            return;
                        }
                    }
                } else {
                    // Top lies within one gap below the target: move up by one gap.
                    scrollPosition -= thumbSpacing;
                }

                // Clamps the target to [0, contentHeight - viewHeight], e.g. content 1000 and view
                // 600 cap it at 400.
                if(scrollPosition + scrollView.getHeight() > contentLayout.getHeight()) {
                    scrollPosition = contentLayout.getHeight() - scrollView.getHeight();
                } else if(scrollPosition < 0){
                    scrollPosition = 0;
                }
                scrollView.smoothScrollTo(0, scrollPosition);
            }
        });

        // When focus leaves the strip while it rests at either end, the strip is nudged one gap
        // inward; gaining focus stops auto-scroll and sets the highlight drawable again.
        contentLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    int y = scrollView.getScrollY();
                    if (y == 0) {
                        scrollView.smoothScrollTo(0, thumbSpacing);
                    } else if (scrollView.getHeight() + y == contentLayout.getHeight()) {
                        scrollView.smoothScrollTo(0, y - thumbSpacing);
                    }
                } else {
                    stopAutoScroll();
                    contentLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
                }
            }
        });

        contentLayout.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key reaching the strip stops auto-scroll; returning false lets the key still
                // be handled as usual.
                stopAutoScroll();
                return false;
            }
        });

        displayView = (ImageView) findViewById(R.id.image_display_view);
        displayView.setImageResource(R.drawable.item_default_pic);

        displayView2 = (ImageView) findViewById(R.id.image_display_view2);
        displayView2.setVisibility(GONE);

        titleFlipView = (TextFlipView) findViewById(R.id.textFlipView);
        List<TextView> textViews = titleFlipView.getTextViews();
        // get(1) requires the flip view to provide at least two text views.
        textViews.get(0).setGravity(Gravity.CENTER);
        textViews.get(1).setGravity(Gravity.CENTER);
        // Lifecycle callbacks arrive only when the context is an ActivityLifecycleHost; otherwise
        // images are never released or reloaded by this view.
        if(getContext() instanceof ActivityLifecycleHost) {
            ActivityLifecycleHost host = (ActivityLifecycleHost) getContext();
            host.addLifecycleListener(this);

        }
    }

    private void cancelTimer() {
        if(autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }
    }

    /**
     * Requests each thumbnail's stored URL again into its foreground view, with the same
     * placeholder and error image that bindData uses.
     */
    private void loadImages(){
        loaded = true;
        for(int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if(child instanceof ShopListItemView) {
                ShopListItemView view = (ShopListItemView) child;
                try {
                    GlideHelper.withRequests(getContext())
                            .load(view.getImageUrl())
                            .apply(new RequestOptions()
                                    .error(R.drawable.item_default_pic)
                                    .placeholder(R.drawable.item_default_pic)
                                    .dontAnimate())
                            .into(view.getForegroundView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears each thumbnail's Glide request, then Glide's whole memory cache, not only the memory
     * these thumbnails used.
     */
    private void releaseImages(){
        Logger.info("ImageGalleryView", "releaseImageView...");
        loaded = false;
        for(int i = 0; i < contentLayout.getChildCount(); i++) {
            View child = contentLayout.getChildAt(i);
            if(child instanceof ShopListItemView) {
                RecyclingNetworkImageView view = ((ShopListItemView)child).getForegroundView();
                GlideHelper.withRequests(getContext()).clear(view);
            }
        }
        try {
            GlideHelper.with(getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void focusContent() {
        contentLayout.requestFocus();
        contentLayout.refreshFocusHighlight();
    }

    @Override
    public void onActivityCreated(Activity activity) {

    }

    /**
     * Adds thumbnails without removing any that already exist, so a second call appends a second
     * set; productInfo and its image list must be non-null.
     */
    public void bindData(ProductInfo productInfo) {
        List<ProductInfo.Image> images = productInfo.getImages();

        for(int i = 0, size = images.size(); i < size; i++) {
            ProductInfo.Image image = images.get(i);
            String url = image.getUrl();

            if(!TextUtils.isEmpty(url)) {
                LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                // Only index 0 gets no top margin; every other thumbnail sits thumbSpacing below
                // the one before it.
                if(i == 0)
                    params.setMargins(sideMargin, 0, sideMargin, 0);
                else
                    params.setMargins(sideMargin, thumbSpacing, sideMargin, 0);

                ShopListItemView itemView = new ShopListItemView(getContext());
                itemView.setLayoutParams(params);
                itemView.getTitleView().setVisibility(GONE);
                itemView.setImageSize(-1, -1);

                itemView.setTag(url);
                itemView.setImageUrl(url);
                itemView.setPlayContIcon(false);


                contentLayout.addView(itemView);
                try {
                    GlideHelper.withRequests(getContext())
                            .load(url)
                            .apply(new RequestOptions()
                                    .error(R.drawable.item_default_pic)
                                    .placeholder(R.drawable.item_default_pic)
                                    .dontAnimate())
                            .into(itemView.getForegroundView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Set after every image, including skipped ones; with an empty image list it stays
            // unchanged.
            loaded = true;
        }

        // After 300 ms, selecting the first thumbnail fires the selection listener, which makes
        // the first display load; if the strip is taller than its scroll view, the strip is offset
        // by 20 px first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(contentLayout.getHeight() > scrollView.getHeight()) {
                    scrollView.setScrollY(20);
                }
                contentLayout.setSelectedViewIndex(0);
            }
        }, 300);

        // The title starts flipping 200 ms after binding, before the 300 ms selection task runs.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                titleFlipView.setText(productInfo.getName());
                titleFlipView.startFlipping(-1, null);
            }
        }, 200);
    }

    /**
     * Auto-scroll counter; nothing resets it, so a restarted auto-scroll continues from this
     * count, not from the thumbnail a user last selected.
     */
    private int slideIndex = 0;
    public void startAutoScroll() {
        stopAutoScroll();
        // With no thumbnails no timer is created, which also avoids a modulo by zero below.
        if(contentLayout.getChildCount() <= 0) return;
        cancelTimer();
        autoScrollTimer = new Timer();
        // Fires at once and then every 3000 ms on the timer thread; the selection change is posted
        // to the UI thread. With 4 thumbnails, slideIndex 1, 2, 3, 4, 5 selects 1, 2, 3, 0, 1.
        autoScrollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        int element = contentLayout.getChildCount();
                        contentLayout.setSelectedViewIndex((++slideIndex) % element);
                    }
                });
            }
        }, 0, 3000);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    public void stopAutoScroll() {
        cancelTimer();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Reloads only after images were released, which happens in onActivityStopped.
        if(!loaded) {
            loadImages();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        releaseImages();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Stops the timer so it no longer posts selection changes, and stops the title flipping.
        stopAutoScroll();
        if(titleFlipView != null) titleFlipView.stop();
    }
}
