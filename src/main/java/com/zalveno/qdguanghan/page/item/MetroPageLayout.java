/*
 * Lays out one recommendation page as a grid of cells and manages the memory their images use.
 * bindData stores a SearchEntry, and buildLayout reads the page's JSON layout or the bundled
 * default, turns each RecommendItem into an ItemProvider, and has PositionGridLayout build one
 * view per cell through CellViewFactory. Providers whose image still has to load sit in
 * pendingImageItems. A delayed Handler message loads the on-screen ones, Glide's success callback
 * removes them, and the release paths clear requests and put items back. Page-state numbers and
 * activity lifecycle callbacks decide when loading or releasing is queued.
 */
package com.zalveno.qdguanghan.page.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.activity.RecommendActivity;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.qdguanghan.page.PageFactory;
import com.zalveno.qdguanghan.page.PageSelectListener;
import com.zalveno.qdguanghan.ui.MorePosterView;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.utils.FocusUtils;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.LayoutUtils;
import com.zalveno.widget.ItemPositionProvider;
import com.zalveno.widget.PosterView;
import com.zalveno.widget.PositionGridLayout;
import com.jyg.shop.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetroPageLayout extends PositionGridLayout implements ActivityLifecycleListener, PageSelectListener, ItemPositionProvider {

    private static final String TAG = "MetroPageLayout";
    /**
     * Handler message codes. Schedulers remove queued copies before sending, so rapid state
     * changes collapse into one delayed run.
     */
    private static final int MSG_LOAD_IMAGE = 1000;
    private static final int MSG_RELEASE_IMAGEVIEW_LOWMEM = 1001;
    private static final int MSG_RELEASE_IMAGEVIEW_STARTING = 1002;
    private CellViewFactory viewFactory;
    private ItemRepository currentSource = null;
    private SearchEntry pageData = null;
    /**
     * Every provider in layout order, including the MoreItem; createCell looks up cell views here
     * by id.
     */
    private ArrayList<ItemProvider> allItems = new ArrayList<ItemProvider>();
    /**
     * Providers whose image is not loaded yet or was released. Special items are kept out, so they
     * are never loaded or tracked here.
     */
    private ArrayList<ItemProvider> pendingImageItems = new ArrayList<ItemProvider>();
    /**
     * The MoreItem and the small-screen autoplay PlayPageItem, which updatePendingList subtracts
     * from the pending list.
     */
    private ArrayList<ItemProvider> specialItems = new ArrayList<ItemProvider>();
    /**
     * Read once from assets in init and used whenever the RecommendList carries no layout of its
     * own.
     */
    private JSONObject defaultLayout;
    private Context appContext;
    /**
     * Set by page states 3 and 4 and by setPageSelected. onActivityResumed reloads images only
     * while it is true.
     */
    private boolean pageSelected = false;
    private int itemPosition = -1;
    /**
     * The last state passed to onPageSelected. The low-memory message reads it when it runs, not
     * when it is sent.
     */
    private int pageState;
    /**
     * Messages are delayed by a few hundred milliseconds, so a later state or lifecycle event can
     * cancel work that has not run yet.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_IMAGE:
                    loadPendingImages();
                    break;
                case MSG_RELEASE_IMAGEVIEW_LOWMEM:
                    initView();
                    // If the page is no longer in state 2 after the 200 ms delay, only the images
                    // are released. After a full clear, getChildCount() is 0, so the next state 1
                    // rebuilds the layout.
                    if (pageState == 2) {
                        Logger.log(TAG, "clear whole layout");
                        removeAllViews();
                        allItems.clear();
                        pendingImageItems.clear();
                        specialItems.clear();
                    }
                    break;
                case MSG_RELEASE_IMAGEVIEW_STARTING:
                    releaseOffscreenImages(640);
                    break;
            }
        }
    };

    public MetroPageLayout(Context context) {
        super(context);
        init(context);
    }

    public MetroPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MetroPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Returns the first provider whose id matches ignoring case, or null for a null or empty list
     * or when nothing matches.
     */
    private ItemProvider findItem(ArrayList<ItemProvider> arrayList, String id) {
        if (arrayList != null) {
            if (arrayList.isEmpty()) {
                return null;
            }
            int sz = arrayList.size();
            for (int i = 0; i < sz; i++) {
                ItemProvider provider = arrayList.get(i);
                if (provider != null) {
                    if (provider.getItemId().equalsIgnoreCase(id)) {
                        return provider;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Lifecycle callbacks arrive only when the context is a BaseActivity. For any other context,
     * only page states drive loading and releasing.
     */
    private void init(Context context) {
        appContext = context;
        setGravity(Gravity.CENTER);
        viewFactory = new CellViewFactory(context);
        defaultLayout = PageFactory.readAssetJson(context, "layout_metro_1.json");
        setFocusable(false);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(this);
        }
    }

    /**
     * The image URL is provider.getText(0, 0). An empty URL loads nothing and leaves the item
     * pending. A view with no width yet is loaded at original size rather than at 0x0.
     */
    private void loadImage(final ItemProvider provider, final ImageView view) {
        String imageUrl = provider.getText(0, 0);
        if (!TextUtils.isEmpty(imageUrl)) {
            int imageWidth = view.getWidth();
            int imageHeight = view.getHeight();
            try {
                if (imageWidth <= 0) {
                    imageHeight = Target.SIZE_ORIGINAL;
                    imageWidth = Target.SIZE_ORIGINAL;
                }
                // cross-fade loading only on larger heaps, per channel
                boolean isGif = false;
                // Cross-fade is picked when the heap size is 256 or more. The channel can then
                // override that: one channel always turns it off and another always turns it on,
                // whatever the heap.
                if (AppUtils.getHeapSize() >= 256) {
                    isGif = true;
                }
                switch (AppConfig.getInstance().getChannel()) {
                    case CHANNEL_SHARP:
                        isGif = false;
                        break;
                    case CHANNEL_SKYWORTH:
                        isGif = true;
                        break;
                    default:
                        break;
                }
                // Success drops the provider from the pending list so it is not loaded again.
                // Failure leaves it pending, so the next MSG_LOAD_IMAGE retries it. Returning
                // false lets Glide still set the drawable on the view.
                RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        MetroPageLayout.this.pendingImageItems.remove(provider);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                };
                if (isGif) {
                    GlideHelper.withView(view)
                            .load(imageUrl)
                            .transition(new DrawableTransitionOptions().crossFade(200))
                            .apply(new RequestOptions().override(imageWidth, imageHeight))
                            .listener(listener)
                            .into(view);
                } else {
                    GlideHelper.withView(view)
                            .load(imageUrl)
                            .apply(new RequestOptions().dontAnimate().override(imageWidth, imageHeight))
                            .listener(listener)
                            .into(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each PosterView child that FocusUtils reports outside the scaled height max, clears its
     * Glide request and re-adds its provider (the tag set in createCell) to the pending list.
     * Providers already pending are skipped, so the list gets no duplicates, and placeholder
     * ImageViews are never touched. Callers pass 640 from the delayed message and 240 from state
     * 4.
     */
    public void releaseOffscreenImages(int max) {
        Logger.log(TAG, "smartReleaseImage....");
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = LayoutUtils.getAdapterHeight(getContext(), max);
            boolean offscreen = FocusUtils.isOutsideHeight(getContext(), child, height);
            ImageView imageView = null;
            if (child instanceof PosterView) {
                PosterView posterView = (PosterView) child;
                ItemProvider provider = (ItemProvider) posterView.getTag();
                imageView = posterView.getForegroundView();
                boolean inPendingList = pendingImageItems.contains(provider);
                if (offscreen && !inPendingList) {
                    Logger.log(TAG, "smartReleaseImage....1111");
                    GlideHelper.withRequests(getContext()).clear(imageView);
                    pendingImageItems.add(provider);
                }
            }
        }
    }

    /**
     * Stops early when the layout is not in the window or nothing is pending. Walking from the end
     * keeps indexes valid if a memory-cache hit completes at once and the listener removes the
     * current entry. Only views within the 400 limit are loaded, and the rest stay pending for the
     * next run. The context is cast to Activity, and isDestroyed is only called from API 17, where
     * it exists.
     */
    private void loadPendingImages() {
        if (!FocusUtils.isInWindow(getContext(), this)) {
            Logger.log(TAG, "loadItemViewImages...not in windows");
            return;
        }

        if (pendingImageItems.isEmpty()) {
            Logger.log(TAG, "loadItemViewImages...all loaded");
            return;
        }
        Logger.log(TAG, "loadItemViewImages...count: " + pendingImageItems.size());
        for (int i = pendingImageItems.size() - 1; i >= 0; i--) {
            ItemProvider provider = pendingImageItems.get(i);
            ImageView img = null;
            View view = provider.getView(0, null);
            boolean alive = false;
            Activity activity = (Activity) getContext();
            if (Build.VERSION.SDK_INT >= 17) {
                alive = !activity.isFinishing() && !activity.isDestroyed();
            } else {
                alive = !activity.isFinishing();
            }
            if (view instanceof PosterView) {
                PosterView holder = (PosterView) view;
                img = holder.getForegroundView();
            } else if (view instanceof ImageView) {
                img = (ImageView) view;
            }
            if (alive) {
                if (!FocusUtils.isOutsideHeight(getContext(), view, 400)) {
                    loadImage(provider, img);
                }
            }
        }
    }

    /**
     * Rebuilds the provider lists from pageData, so bindData must have set it. An "autoplay" cell
     * names the item to play in place, a "more" cell adds a MoreItem that shows the total count,
     * and a cell styled "placeholder" names an item to leave out. Only the last autoplay and
     * placeholder ids are kept. Items then become providers, the pending list is recomputed, and
     * loadCells builds the views.
     */
    private void buildLayout() {
        RecommendList recommendList = pageData.getSource();
        JSONObject layout = (recommendList.getLayout() == null) ? defaultLayout : recommendList.getLayout();
        int vgap = layout.optInt("vgap");
        int hgap = layout.optInt("hgap");
        // Gaps are design values scaled to the screen the same way as cell sizes in createCell.
        vgap = LayoutUtils.getAdapterHeight(getContext(), vgap);
        hgap = LayoutUtils.getAdapterWidth(getContext(), hgap);
        setVGap(vgap);
        setHGap(hgap);
        allItems.clear();
        specialItems.clear();
        String autoItemID = "", placeHolderID = "";

        JSONArray cells = layout.optJSONArray("cells");
        if (cells != null) {
            for (int i = 0; i < cells.length(); i++) {
                // A malformed cell, such as a "more" cell without rowspan, is skipped while the
                // others are still read.
                try {
                    JSONObject obj = cells.getJSONObject(i);
                    if ("autoplay".equals(obj.optString("type"))) {
                        autoItemID = obj.optString("id");
                    } else if ("more".equals(obj.optString("type"))) {
                        MoreItem item = new MoreItem(currentSource, getContext(), obj.getInt("rowspan"), obj
                                .getInt("colspan"));
                        item.setCount(recommendList.getTotalCount());
                        item.setImageUrl(obj.optString("imgurl"));
                        allItems.add(item);
                        specialItems.add(item);
                    } else if ("placeholder".equals(obj.optString("style"))) {
                        placeHolderID = obj.optString("id");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        for (RecommendItem item : recommendList.getItems()) {
            ItemProvider provider = null;
            // The autoplay item becomes a PlayPageItem, tracked as special, only when small-screen
            // playback is supported. Otherwise it is built like any other item.
            if (!TextUtils.isEmpty(autoItemID) && autoItemID.equals(item.getId())) {

                if (AppUtils.supportSmallScreen()) {
                    provider = new PlayPageItem(item, appContext);
                    specialItems.add(provider);
                } else {
                    provider = ItemFactory.getInstance().createItem(item, appContext);
                }

            } else if (!TextUtils.isEmpty(placeHolderID) && placeHolderID.equals(item.getId())) {
                // no item for this cell
            } else {
                provider = ItemFactory.getInstance().createItem(item, appContext);
            }
            // A placeholder item gets no provider, so createCell finds nothing under its id and
            // shows the default picture that opens RecommendActivity.
            if (provider != null) {
                allItems.add(provider);
            }
        }

        updatePendingList();


        JSONObject template = (recommendList.getLayout() == null) ? defaultLayout : recommendList.getLayout();
        loadCells(template, viewFactory);
    }

    /**
     * Pending equals allItems minus specialItems. For example, 10 providers including one MoreItem
     * and one PlayPageItem leave 8 pending.
     */
    private void updatePendingList() {
        pendingImageItems.clear();
        if (!allItems.isEmpty()) {
            pendingImageItems.addAll(allItems);
            for (ItemProvider provider : specialItems) {
                pendingImageItems.remove(provider);
            }
        }
    }

    private boolean isPendingEmpty() {
        return pendingImageItems.isEmpty();
    }

    /**
     * Clears every PosterView's Glide request, marks all non-special items pending again and
     * empties Glide's memory cache, so the next MSG_LOAD_IMAGE reloads visible images from
     * scratch. The views stay attached. Only the low-memory message in state 2 also removes them.
     */
    public void initView() {
        Logger.log(TAG, "releaseImageView....");
        int i = 0;
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            ImageView imageView = null;
            if (child instanceof PosterView) {
                imageView = ((PosterView) child).getForegroundView();
                GlideHelper.withRequests(getContext()).clear(imageView);
                i++;

            }
        }
        updatePendingList();
        try {
            GlideHelper.with(getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "releaseImageView count : " + i);
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    /**
     * The log reads pageData, so bindData must run before any state arrives. Each state cancels
     * conflicting queued work and queues at most one message per code with a 200 ms delay. States
     * 3 and 4 also flip pageSelected, and 4 releases images beyond 240 at once. Values outside 1
     * to 6 only update pageState.
     */
    @Override
    public void onPageSelected(int pageState) {
        Logger.log(TAG, "MetroLayout onPageState..." + pageState + " " + pageData.getExtraInfo());
        this.pageState = pageState;

        switch (pageState) {
            case 1: {
                // The layout is built here only when it has no views, for example after the state
                // 2 teardown.
                if (getChildCount() == 0) {
                    buildLayout();
                }
                handler.removeMessages(MSG_LOAD_IMAGE);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_STARTING);
                handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 200);
            }
            break;
            case 2: {
                handler.removeMessages(MSG_LOAD_IMAGE);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_STARTING);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_IMAGEVIEW_LOWMEM, 200);
            }
            break;
            case 3: {
                pageSelected = true;
                Logger.log(TAG, "onPageState..." + isPendingEmpty());
                if (!isPendingEmpty()) {
                    handler.removeMessages(MSG_LOAD_IMAGE);
                    handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                    handler.removeMessages(MSG_RELEASE_IMAGEVIEW_STARTING);
                    handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 200);
                }
            }
            break;
            case 4: {
                pageSelected = false;
                releaseOffscreenImages(240);
            }
            break;
            case 5: {
                handler.removeMessages(MSG_LOAD_IMAGE);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_STARTING);
                if (!isPendingEmpty()) {
                    handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 200);
                }
                // On the platform flagged by AppUtils.isHuan, images beyond 640 are also released
                // after the same delay.
                if (AppUtils.isHuan()) {
                    handler.sendEmptyMessageDelayed(MSG_RELEASE_IMAGEVIEW_STARTING, 200);
                }
            }
            break;
            case 6: {
                handler.removeMessages(MSG_LOAD_IMAGE);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_STARTING);
                // Reloading is queued only while attached to the window. Otherwise the cancelled
                // messages are simply dropped.
                if (FocusUtils.isInWindow(getContext(), this)) {
                    if (!isPendingEmpty()) {
                        handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 200);
                    }
                }
            }
            break;
        }
    }

    /**
     * Skips the rebuild when the entry carries the same detail object (reference equality), so
     * rebinding an unchanged page keeps its views and loaded images.
     */
    public void bindData(SearchEntry entry) {
        if (currentSource != null && currentSource == entry.getDetail()) {
            return;
        }
        currentSource = entry.getDetail();
        pageData = entry;
        buildLayout();
    }

    /**
     * Restarts the 200 ms load timer and cancels a queued low-memory release, but a queued
     * offscreen release is left in place.
     */
    public void scheduleImageLoad() {
        if (!isPendingEmpty()) {
            handler.removeMessages(MSG_LOAD_IMAGE);
            handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
            handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 200);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Reloads with only a 10 ms delay, and only when something is pending, the page is selected
     * and it is attached to the window.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (!isPendingEmpty() && FocusUtils.isInWindow(getContext(), this) && pageSelected) {
            handler.removeMessages(MSG_LOAD_IMAGE);
            handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
            handler.sendEmptyMessageDelayed(MSG_LOAD_IMAGE, 10);
        }
    }

    /**
     * With a heap under 512, images are released on leaving the activity. On the flagged platform
     * this happens through a 350 ms message on pause, which can also tear down the layout in state
     * 2. Otherwise onActivityStopped calls initView directly.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        if (AppUtils.getHeapSize() < 512) {
            if (AppUtils.isHuan()) {
                handler.removeMessages(MSG_RELEASE_IMAGEVIEW_LOWMEM);
                handler.sendEmptyMessageDelayed(MSG_RELEASE_IMAGEVIEW_LOWMEM, 350);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (AppUtils.getHeapSize() < 512) {
            if (!AppUtils.isHuan()) {
                initView();
            }
        }

    }

    /**
     * Drops every queued message so no load or release runs on views of a destroyed activity.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    public void setPageSelected(boolean b) {
        this.pageSelected = b;
    }

    /**
     * Builds the view for each layout cell from the provider whose id matches the cell id, or
     * "more" for the more cell.
     */
    class CellViewFactory implements CellFactory {
        private Context context;

        public CellViewFactory(Context context) {
            this.context = context;
        }

        /**
         * The width and height arguments are replaced by the template's own design sizes, scaled
         * through LayoutUtils. The provider is stored as the PosterView tag so
         * releaseOffscreenImages can map views back to providers. Ordinary items get the default
         * picture as background while their image loads, but MoreItem, PlayPageItem and
         * placeholder-styled cells do not.
         */
        @Override
        public View createCell(int cellID, int width, int height, JSONObject template) {
            ItemProvider provider;
            if ("more".equals(template.optString("type"))) {
                provider = findItem(allItems, "more");
            } else {
                provider = findItem(allItems, template.optString("id"));
            }
            width = template.optInt("width");
            height = template.optInt("height");
            width = LayoutUtils.getAdapterWidth(getContext(), width);
            height = LayoutUtils.getAdapterHeight(getContext(), height);
            if (provider == null) {
                return createPlaceholderView(context, width, height);
            }
            View child = provider.getView(0, null);
            String style = template.optString("style");


            boolean isPlaceHolder = !TextUtils.isEmpty(style) && style.equals("placeholder");
            if (child instanceof PosterView) {
                PosterView holder = (PosterView) child;
                holder.setTag(provider);
                if ((!TextUtils.isEmpty(style)) && !isPlaceHolder) {
                    applyStyle(holder, style);
                } else if (!isPlaceHolder) {
                    holder.getTitleView().setVisibility(VISIBLE);
                }
                if (!(provider instanceof MoreItem) && !(provider instanceof PlayPageItem) && !isPlaceHolder) {
                    holder.getBackgroundView().setImageResource(R.drawable.item_default_pic);
                }
            } else if (child instanceof MorePosterView) {
                // A MorePosterView takes only the rounded-corner style. Other style words have no
                // effect on it.
                if (style.contains("rounded-corner")) {
                    MorePosterView holder = (MorePosterView) child;
                    holder.setRoundSize(getResources().getDimensionPixelSize(R.dimen.d_6dp));
                    holder.setRoundFocus(R.drawable.new_focus_highlight_round);
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            child.setLayoutParams(layoutParams);
            return child;
        }

        /**
         * Fills a cell that has no provider with a transparent, focusable FIT_XY default picture,
         * sized to the scaled cell, whose click opens RecommendActivity.
         */
        private View createPlaceholderView(Context context, int width, int height) {
            ImageView img = new ImageView(context);
            img.setFocusable(false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            img.setLayoutParams(layoutParams);
            img.setVisibility(VISIBLE);
            img.setBackgroundColor(Color.TRANSPARENT);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(R.drawable.item_default_pic);
            img.setFocusable(true);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RecommendActivity.class);
                    getContext().startActivity(intent);
                }
            });
            return img;
        }

        /**
         * Resets radius, focus drawable and title visibility first, so a restyled holder loses any
         * earlier style. Style words match as substrings, so "bald rounded-corner" hides the
         * title, keeping its space, and also sets the 6dp radius and round highlight.
         */
        private void applyStyle(PosterView holder, String style) {
            // reset
            holder.setRoundSize(0);
            holder.getTitleView().setVisibility(View.VISIBLE);
            holder.setRoundFocus(0);
            if (style.contains("bald")) {
                holder.getTitleView().setVisibility(View.INVISIBLE);
            }
            if (style.contains("rounded-corner")) {
                holder.setRoundSize(getResources().getDimensionPixelSize(R.dimen.d_6dp));
                holder.setRoundFocus(R.drawable.new_focus_highlight_round);

            }
        }
    }
}
