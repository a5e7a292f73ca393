/*
 * Lays out a product's video area: a small player window that toggles full screen when clicked, a
 * flipping text strip, a horizontal strip of segment previews, and a row of preview images.
 * bindVideo fills all of these from one ProductInfo, which later calls reuse to build a new
 * MediaSource whenever playback restarts. When the context is an ActivityLifecycleHost, the view
 * registers for lifecycle events. Resume hands the player a fresh source and reloads images
 * dropped earlier. Stop clears the images and calls the player's onActivityDestroy. Destroy pauses
 * the player and stops the timer and the flip view. As player listener, it reacts only to
 * completion, leaving full screen and starting the video again.
 */
package com.zalveno.qdguanghan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.activity.ActivityLifecycleHost;
import com.zalveno.appbase.protocol.api.model.ContentList.ContentItem;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerListener;
import com.zalveno.player.model.data.VideoSegment;
import com.zalveno.player.segment.SegmentParser;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayWindowView;
import com.zalveno.qdguanghan.player.ui.widget.TextFlipView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusFrameLayout;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.RecyclingNetworkImageView;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DetailVideoView extends RelativeLayout implements PlayerListener, ActivityLifecycleListener {
    // 在前后台切换时，视频预览的数据是固定不变的，因此不需要重复加载
    private boolean imagesLoaded = false;

    private RelativeLayout playWindow;
    private FocusFrameLayout playWindowLayout;
    private PlayWindowView player;
    private TextFlipView titleFlipView; // 播放器顶部自动滚动的小条
    private LinearLayout previewDetailView; // 视频预览区域
    private HorizontalScrollView previewScroll; // 视频预览区域(滚动对象)
    private FocusLinearLayout previewSegList; // 分段预览选择区
    private LinearLayout previewSegContainer; // 分段详情展示区

    private FrameLayout playFrame;
    private SmallPlayMaskView playMask;

    private Context context;
    private View messageView; // 提示框

    /**
     * Holds the single pending hide task. It is cancelled before each new selection, on
     * deselection and on destroy, so an older timer never hides a message shown later.
     */
    private Timer hideTimer; // 隐藏提示框计时器

    /**
     * Set by bindVideo and read later by resume, completion and the pause, stop and resume
     * helpers. Until the first bind it is null, and those paths skip playback.
     */
    private ProductInfo videoInfo;

    public DetailVideoView(Context context) {
        super(context);
        this.context = context;
        // Only a host activity delivers lifecycle callbacks; in any other context, none of the
        // lifecycle handlers below run.
        if (context instanceof ActivityLifecycleHost) {
            ((ActivityLifecycleHost) context).addLifecycleListener(this);
        }

        this.setPadding(
                getResources().getDimensionPixelSize(R.dimen.d_56dp),
                getResources().getDimensionPixelSize(R.dimen.d_10dp), 0,
                0);

        inflate(context, R.layout.view_detail_video, this);
        messageView = findViewById(R.id.message_tv);
        playWindowLayout = (FocusFrameLayout) findViewById(R.id.play_window_layout);
        playWindowLayout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        // A scale of 1.0 on both axes keeps the focused player window at its normal size, while
        // the highlight drawable marks focus.
        playWindowLayout.setFocusScale(1.0F, 1.0F);

        playWindow = (RelativeLayout) findViewById(R.id.play_window);
        playFrame = (FrameLayout) findViewById(R.id.play_frame);
        player = new PlayWindowView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = playWindow.getMeasuredWidth();
        params.height = playWindow.getMeasuredHeight();
        player.setLayoutParams(params);
        player.setFullScreen(false);
        // Registering as the controller's listener routes completion to onCompletion below, which
        // restarts playback.
        player.getPlayController().addListener(this);

        playWindowLayout.setOnChildViewSelectedListener(new ChildSelectListener() {

            @Override
            public void onChildSelected(View view, boolean selected) {
                if (view.equals(playWindow)) {
                    // Selecting the play window shows the message for two seconds. Any earlier
                    // timer is cancelled first, so its task cannot hide this newer message early.
                    if (selected) {
                        messageView.setVisibility(VISIBLE);
                        cancelHideTimer();
                        hideTimer = new Timer();
                        hideTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                // The Timer runs its task on its own background thread, so the
                                // visibility change is posted to the UI thread.
                                post(new Runnable() {

                                    @Override
                                    public void run() {
                                        messageView.setVisibility(GONE);
                                    }
                                });
                            }
                        }, 2 * 1000);
                    } else {
                        messageView.setVisibility(GONE);
                        cancelHideTimer();
                    }
                }
            }
        });

        titleFlipView = (TextFlipView) findViewById(R.id.textFlipView);
        List<TextView> textViews = titleFlipView.getTextViews();
        // The flip view is expected to supply at least two text views, and both are centred.
        textViews.get(0).setGravity(Gravity.CENTER);
        textViews.get(1).setGravity(Gravity.CENTER);

        // 分段预览选择
        previewScroll = (HorizontalScrollView) findViewById(R.id.preview_seg_scroll);
        previewScroll.setHorizontalScrollBarEnabled(false);
        previewScroll.setVerticalScrollBarEnabled(false);
        // The scroll view takes no focus itself; focus goes to the list inside it, and scrolling
        // follows the selection listener below.
        previewScroll.setFocusable(false);

        previewSegList = (FocusLinearLayout) findViewById(R.id.preview_seg_list);
        // Blocking descendant focus keeps the segment views from taking focus themselves, and the
        // list's child-selected listener follows the selection instead.
        previewSegList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        previewSegList.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
        previewSegList.setExcludePadding(false);
        previewSegList.setFocusScale(1.0F, 1.0F);

        previewSegList.setOnChildViewSelectedListener(new ChildSelectListener() {

            @Override
            public void onChildSelected(View selected, boolean hasFocus) {
                if (selected == null) {
                    return;
                }
                // Positions are measured on the selected view's parent, not on the selected view
                // itself.
                View selectedView = (View) selected.getParent();

                // left and right are the item's distances from the visible left and right edges of
                // the scroll view, once the current scroll is taken off.
                int left = selectedView.getLeft() - previewScroll.getScrollX();
                int right = previewScroll.getWidth()
                        - (selectedView.getRight() - previewScroll.getScrollX());
                int scroll = 100;
                // Near the left edge, the strip scrolls so the item's right edge sits 100 pixels
                // inside the right edge. Near the right edge, the item's left edge is placed 100
                // pixels inside the left edge. Example: a viewport 1000 wide at scroll 600 and an
                // item from 1400 to 1680 give left 800 and right -80, so the strip scrolls to
                // 1300.
                if (left < scroll) {
                    previewScroll.smoothScrollTo(
                            selectedView.getRight() + scroll - previewScroll.getWidth(), 0);
                } else if (right < scroll) {
                    previewScroll.smoothScrollTo(selectedView.getLeft() - scroll, 0);
                }
            }
        });

        // 分段详情展示
        previewDetailView = (LinearLayout) findViewById(R.id.preview_detail_image);
        previewSegContainer = (LinearLayout) findViewById(R.id.preview_seg_image_container);
    }

    /**
     * Fills the view from one product: the player is attached and started, the click and title are
     * wired, and segment and image views are added. The cast below requires the context to be an
     * Activity. Each call appends segment and image views to the existing ones without removing
     * any.
     */
    public void bindVideo(ProductInfo videoInfo) {
        this.videoInfo = videoInfo;
        player.attachToView(playFrame, (Activity) context);
        // Posting runs the play start on a later pass of the UI thread, after the attach above.
        // The mask is created only on the first run and keeps the source it was built with.
        player.post(new Runnable() {

            @Override
            public void run() {
                MediaSource playInfo = null;
                if (DetailVideoView.this.videoInfo != null) {
                    playInfo = createPlayInfo(DetailVideoView.this.videoInfo);
                }

                if (playMask == null) {
                    playMask = (SmallPlayMaskView) player.getPlayMask();
                    playMask.createView(player.getPlayController(), playInfo);
                    playMask.setMaskType(1);
                }
                player.setVisibility(View.VISIBLE);
                player.tryPlay(playInfo);
            }
        });

        player.setImageStill(this.videoInfo.getStillImage());

        player.setRootChild(this);
        // A click enters or leaves full screen, logs a playVideo event with the product name and
        // id, and gives focus back to the window.
        playWindow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                player.toggleFullScreen();
                TongJi.onEvent(getContext(), "playVideo", DetailVideoView.this.videoInfo.getName(),
                        DetailVideoView.this.videoInfo.getId());
                playWindow.requestFocus();
            }
        });

        // The title starts flipping 200 ms later, using the product stored in the field when the
        // delay ends.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                titleFlipView.setText(DetailVideoView.this.videoInfo.getFlipText());
                titleFlipView.startFlipping(-1, null);
            }
        }, 200);
        List<VideoSegment> segmentList = null;
        // A parse failure leaves segmentList null, which takes the no-segment branch below.
        try {
            segmentList = SegmentParser.parse(videoInfo.getSegmentData());
        } catch (IOException e) {
            e.printStackTrace();
        }
        Resources mResources = getContext().getResources();
        int margin = mResources.getDimensionPixelOffset(R.dimen.d_15dp);
        if (segmentList != null) {
            previewScroll.setVisibility(View.VISIBLE);
            int size = segmentList.size();
            int width = mResources.getDimensionPixelSize(R.dimen.d_280dp);

            for (int i = 0; i < size; i++) {
                VideoSegment segment = segmentList.get(i);
                SegmentView sv = new SegmentView(getContext());
                // Each segment gets its own fresh MediaSource, set to seek to the segment's start
                // time truncated to int.
                MediaSource segmentPreviewInfo = createPlayInfo(this.videoInfo);
                segmentPreviewInfo.seekTo((int) segment.startTime);

                sv.bind(segment, player, segmentPreviewInfo);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // The first item has only a right margin, the last only a left margin, and middle
                // items have both. Neighbours therefore sit two margins apart with none at the
                // outer ends, and a single segment takes the first branch.
                if (i == 0) {
                    params.setMargins(0, 0, margin, 0);
                } else if (i == size - 1) {
                    params.setMargins(margin, 0, 0, 0);
                } else {
                    params.setMargins(margin, 0, margin, 0);
                }
                previewSegList.addView(sv, params);
            }
        } else {
            // Without segments, the title in the detail area gets fixed 100-pixel side margins
            // instead.
            View view = previewDetailView.findViewById(R.id.preview_detail_title);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(100, 0, 100, 0);
        }

        // margin and size are reassigned here for the square image items.
        margin = mResources.getDimensionPixelOffset(R.dimen.d_10dp);
        int size = mResources.getDimensionPixelOffset(R.dimen.d_190dp);
        List<ProductInfo.PreviewImage> previewList = videoInfo.getPreviewImages();
        int previewSize = previewList.size();
        // Items with an empty URL are skipped but still use up an index. Tags and the first-item
        // margin therefore follow the position in the full list, not in the row.
        for (int i = 0; i < previewSize; i++) {
            String imageUrl = previewList.get(i).getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                if (i == 0) {
                    params.setMargins(0, 0, margin, 0);
                } else {
                    params.setMargins(margin, 0, margin, 0);
                }
                ShopListItemView v = new ShopListItemView(getContext());
                v.setLayoutParams(params);
                v.getTitleView().setVisibility(View.GONE);
                v.setImageSize(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                v.setTag(i);
                // The URL stored on the item lets loadPreviewImages reload the image after
                // releaseImages has cleared it.
                v.setImageUrl(imageUrl);
                v.setPlayContIcon(false);
                previewSegContainer.addView(v);
                try {
                    // Glide shows the default picture while loading and on failure. An exception
                    // from the request is printed and the loop goes on.
                    GlideHelper.withRequests(getContext()).load(imageUrl)
                            .apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.item_default_pic)
                                    .placeholder(R.drawable.item_default_pic)
                                    .dontAnimate())
                            .into(v.getForegroundView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Marking images as loaded keeps the next resume from loading them a second time.
            imagesLoaded = true;
        }

        // With no preview entries, the whole preview area is hidden.
        if (previewSize <= 0) {
            previewDetailView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new playable source on every call. The device type selects the product's video
     * source, whose id goes into the play JSON, or 0 when none matches. The factory then turns
     * that JSON into a MediaSource for the content action.
     */
    private MediaSource createPlayInfo(ProductInfo productInfo) {
        DeviceInfo dInfo = new DeviceInfo(getContext());
        ProductInfo.VideoSources.VideoSource sku = productInfo.getVideoSources().findSource(dInfo.getDeviceType());
        JSONObject playInfoJson = PlayInfoFactory.getInstance().buildPlayInfoJson(
                productInfo.getId(),
                productInfo.getName(), ContentItem.ItemType.SHOP, 1, sku == null ? 0 : sku.getId(),
                0, "", "",
                "");
        return PlayInfoFactory.getInstance().createPlayInfo(getContext(),
                "com.zalveno.action.content",
                playInfoJson.toString());
    }

    /**
     * 判断商品是否有可播放的视频地址
     * 
     * @param productInfo 商品信息
     * @return 第一个视频源带有非空地址时返回 true
     */
    private boolean hasPlayableSource(ProductInfo productInfo) {
        // Only the first source and its first URL are checked; a null product, empty lists or an
        // empty URL give false.
        boolean has = false;
        if (productInfo != null) {
            List<ProductInfo.VideoSources.VideoSource> sourceList = productInfo.getVideoSources().getSources();
            if (!sourceList.isEmpty()) {
                List<ProductInfo.VideoSources.VideoSource.PlayUrl> urlList = sourceList.get(0).getUrls();
                if (!urlList.isEmpty() && !TextUtils.isEmpty(urlList.get(0).getUrl())) {
                    has = true;
                }
            }
        }
        return has;
    }

    public void pausePlayback() {
        // Pause, stop and resume do nothing unless hasPlayableSource finds a URL, so a product
        // without video leaves the player untouched.
        if (hasPlayableSource(videoInfo)) {
            player.pausePlayer();
        }
    }

    public void stopPlayback() {
        if (hasPlayableSource(videoInfo)) {
            player.getPlayController().stop();
        }
    }

    public void resumePlayback() {
        if (hasPlayableSource(videoInfo)) {
            player.showPlayer();
        }
    }

    public void focusPlayWindow() {
        // Focus and highlight are applied one second later on the UI thread.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                playWindowLayout.requestFocus();
                playWindowLayout.refreshFocusHighlight();
            }
        }, 1000);
    }

    public void setOnToggleFullScreenListener(PlayView2.ToggleFullScreenListener listener) {
        if (player != null) {
            player.setOnToggleFullScreenListener(listener);
        }
    }

    public PlayWindowView getPlayView() {
        return player;
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * Reloads every image item from the URL it stored at bind time and marks the images as loaded.
     * Resume calls it after a stop has released them.
     */
    private void loadPreviewImages() {
        imagesLoaded = true;
        int segSize = previewSegContainer.getChildCount();
        for (int i = 0; i < segSize; i++) {
            View segV = previewSegContainer.getChildAt(i);
            if (segV instanceof ShopListItemView) {
                ShopListItemView itemView = (ShopListItemView) segV;
                try {
                    GlideHelper.withRequests(getContext()).load(itemView.getImageUrl())
                            .apply(new com.bumptech.glide.request.RequestOptions().error(R.drawable.item_default_pic)
                                    .placeholder(R.drawable.item_default_pic)
                                    .dontAnimate())
                            .into(itemView.getForegroundView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears each item's Glide request and its image view, then empties Glide's memory cache. It
     * marks images as unloaded so the next resume reloads them.
     */
    private void releaseImages() {
        Logger.debug("DetailVideoView", "releaseImageView...");
        imagesLoaded = false;
        int segSize = previewSegContainer.getChildCount();
        for (int i = 0; i < segSize; i++) {
            View segV = previewSegContainer.getChildAt(i);
            if (segV instanceof ShopListItemView) {
                ShopListItemView itemView = (ShopListItemView) segV;
                RecyclingNetworkImageView imageView = itemView.getForegroundView();
                GlideHelper.withRequests(getContext()).clear(imageView);
            }
        }

        try {
            GlideHelper.with(getContext()).clearMemory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A new source is built from the stored product on each resume and passed to the player;
        // without a bound product, the player is not called.
        MediaSource playInfo = videoInfo == null ? null : createPlayInfo(videoInfo);
        if (playInfo != null) {
            if (player != null)
                player.onActivityResume(activity, playInfo);
        }
        if (!imagesLoaded) {
            loadPreviewImages();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (player != null)
            player.onActivityPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Stopping the activity releases the images and sends the player its destroy callback.
        releaseImages();
        if (player != null)
            player.onActivityDestroy(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroy pauses the player, cancels the message timer and stops the title flip view.
        if (player != null)
            player.pausePlayer();
        cancelHideTimer();
        if (titleFlipView != null) {
            titleFlipView.stop();
        }
    }

    /**
     * Among the player events only completion does any work here; the other callbacks are empty,
     * and onError and onInfo return false.
     */
    @Override
    public void onProgress(int currentPosition, int totalDuration, int progressStatus) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Full screen is left first, so the replay runs in the small window.
        if (player.isFullScreen()) {
            player.toggleFullScreen();
        }

        // 重新播放
        if (videoInfo != null) {
            // The replay uses a freshly built source, so the video loops for as long as a product
            // stays bound.
            MediaSource playInfo = createPlayInfo(videoInfo);
            player.tryPlay(playInfo);
        }

    }

    @Override
    public void onStart(MediaPlayer mp) {
    }

    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean isPlaying) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
    }

    @Override
    public void onSubtitleChanged(MediaPlayer mp, int index, int limit) {
    }

    @Override
    public void onPlaybackStop(MediaPlayer mp) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onPlayerReset() {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onAudioFocusChanged(MediaPlayer mp, int focusChange) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
