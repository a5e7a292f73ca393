/*
 * Shows one recommended item as a small inline video player on a page. The constructor inflates a
 * PlayFrame holding a PlayWindowView and requests shop or content data by the item's id. The
 * response callback stores that data, starts playback once and loads a cover image. A main-thread
 * Handler runs a 200 ms visibility-check loop (message 0) and a delayed start after focus (message
 * 1). Player callbacks swap the cover image and the video frame, and activity lifecycle callbacks
 * pause and restart the player through the pendingPlay, paused and starting flags. Clicks either
 * toggle the in-place player to full screen or launch a separate play activity.
 */
package com.zalveno.qdguanghan.page.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.lifecycle.ActivityLifecycleListener;
import com.zalveno.appbase.protocol.api.model.ContentList;
import com.zalveno.appbase.protocol.api.model.ContentList.ContentItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.model.ShopProduct;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.Image;
import com.zalveno.appbase.protocol.api.model.ProductDetail.ProductInfo.Promotions;
import com.zalveno.appbase.protocol.api.request.ContentLoader;
import com.zalveno.appbase.protocol.api.request.PlaybackLoader;
import com.zalveno.appbase.protocol.api.request.ShopLoader;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskLayout;
import com.zalveno.player.PlayView2;
import com.zalveno.player.PlayerListener;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.activity.BaseActivity;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayWindowView;
import com.zalveno.qdguanghan.player.provider.VodPlayInfo;
import com.zalveno.qdguanghan.player.ui.BufferCenter;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.utils.AppUtils;
import com.zalveno.utils.EventEnum;
import com.zalveno.widget.PlayFrame;
import com.jyg.shop.R;
import net.wellenia.ui.AdDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * One object receives every event for its embedded player: surface, player, full-screen toggle,
 * activity lifecycle and protocol callbacks. The four SurfaceTexture callbacks are empty or return
 * false.
 */
public class PlayPageItem extends BaseItem implements TextureView.SurfaceTextureListener, PlayerListener, PlayView2.ToggleFullScreenListener, ActivityLifecycleListener, ProtocolCallback {

    private PlayWindowView player;
    private View imageContainer;
    private ImageView coverImage;
    private ContentItem contentItem;
    private ShopProduct shopItem;
    private SmallPlayMaskView playMask;
    /**
     * Set after the first successful response, so later responses refresh the stored data and
     * cover without calling startPlayback again.
     */
    private boolean loaded = false;
    /**
     * True while hideSurface has shrunk the video view to 1x1 pixel. hideSurface and showSurface
     * each return early when this already holds the state they would set.
     */
    private boolean surfaceHiden = false;
    /**
     * Guards the one-time clearing of the BufferCenter background in startPlayback.
     */
    private boolean maskInitialized = false;

    /**
     * True from the moment startPlayback or onActivityResumed hands a source to the player until
     * onPrepared or onError. While it is true, the focus listener does not queue another start.
     */
    private boolean starting = false;
    /**
     * Set by onActivityPaused and cleared by onActivityResumed. While it is true, isFullyVisible
     * reports false, so startPlayback does nothing.
     */
    private boolean paused = false;

    /**
     * Asks for playback to resume. onActivityPaused sets it when video was playing, and
     * onActivityResumed then rebuilds a source. startPlayback uses it to schedule turnScreenOn and
     * then clears it.
     */
    private boolean pendingPlay;
    /**
     * Display size captured once in setup; isFullyVisible compares the frame's bounds against
     * these values.
     */
    private int screenWidth, screenHeight;
    private PlayFrame playFrame;
    private Loadable favoriteController;
    private FrameLayout frameLayout;
    /**
     * Numeric form of the item's type, parsed in setup. onCompletion does nothing when it equals
     * 15.
     */
    private int contentType = -1;
    /**
     * Routes ContentLoader and ShopLoader results back to this object's onProtocolSucceed,
     * onHttpFailed and onProtocolFailed.
     */
    private ProtocolRequester loadListener;

    /**
     * Index into the shop product's recommendation list of the entry last loaded by playNext. -1
     * means none, so the next playNext starts at entry 0.
     */
    private int playlistIndex = -1;

    /**
     * Reused by every isFullyVisible call instead of allocating a new Rect every 200 ms.
     */
    private Rect visibleRect = new Rect();

    /**
     * Message 0 checks visibility and then posts itself again, forming a 200 ms loop that ends
     * only when removeMessages(0) is called. Message 1 is the delayed start queued by the focus
     * listener.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    checkVisibility();
                    scheduleVisibilityCheck();
                    break;
                case 1:
                    startPlayback();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * item and context are assigned before setup because setup and everything it calls read both
     * fields.
     */
    public PlayPageItem(RecommendItem item, Context context) {
        super(item, context);
        this.item = item;
        this.context = context;
        setup(context);
    }

    /**
     * Picks the promotion rule for this device type, or amount 0 when none matches. It encodes id,
     * name, the SHOP type and that amount into play-info JSON, and PlayInfoFactory turns the JSON
     * into a source under the content action.
     */
    private MediaSource buildProductController(ProductInfo product) {

        ProductInfo.Promotions.PromotionRule rule = product.getPromotions().findRule(
                new DeviceInfo(context).getDeviceType());
        JSONObject playinfo = PlayInfoFactory
                .getInstance()
                .buildPlayInfoJson(product.getId(), product.getName(),
                        ItemType.SHOP, 1,
                        rule == null ? 0 : rule.getAmount(), 0, "", "", "");
        return PlayInfoFactory.getInstance().createPlayInfo(
                context,
                "com.zalveno.action.content",
                playinfo.toString());
    }

    /**
     * Order matters here. initPlayer must create playFrame before the cover views are looked up in
     * it, and the load request goes out last, so its callback finds the player and views ready.
     */
    private void setup(Context context) {

        // Registers for the scroll events handled by onEvent only on API levels below 16.
        // onActivityDestroyed unregisters under the same condition.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            EventBus.getDefault().register(this);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        loadListener = new ProtocolRequester(this);
        initPlayer();
        initListeners();

        coverImage = (ImageView) playFrame.findViewById(R.id.imageView);
        coverImage.setImageResource(R.drawable.newui_default_landscape_stereoscopic);
        imageContainer = playFrame.findViewById(R.id.imageContainer);

        if (context instanceof BaseActivity)
            ((BaseActivity) context).addLifecycleListener(this);

        // The type's string form must be a decimal number; any other text makes parseInt throw
        // NumberFormatException and the constructor fails.
        contentType = Integer.parseInt(item.getType().toString());

        // Shop items are fetched by product id through ShopLoader; every other type goes through
        // ContentLoader.
        switch (item.getType()) {
            case SHOP:
                loadShopItem(context);
                break;
            default:
                loadList(context);
                break;
        }
    }

    /**
     * Only when the current media source also implements Loadable does the favorite button appear,
     * with load and unload acting as favorite and unfavorite. The label reads unfavoriteText while
     * the source reports loaded and favoriteText otherwise, and each click flips the state and the
     * label together.
     */
    private void bindFavoriteButton(final AdDialog dialog) {
        if(dialog==null){
            return;
        }
        MediaSource source = player.getPlayController().getMediaSource();
        if (source instanceof Loadable) {
            final String favoriteText = context.getResources().getString(R.string.hf_button_favorite);
            final String unfavoriteText = context.getResources().getString(R.string.hf_button_has_favorite);
            favoriteController = (Loadable) source;
            dialog.getFavoriteButton().setVisibility(View.VISIBLE);
            dialog.getFavoriteButton().setText(
                    favoriteController.isLoaded() ? unfavoriteText
                            : favoriteText);
            dialog.getFavoriteButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String str;
                    if (favoriteController.isLoaded()) {
                        favoriteController.unload();
                        str = favoriteText;
                    } else {
                        favoriteController.load();
                        str = unfavoriteText;
                    }
                    dialog.getFavoriteButton().setText(str);
                }
            });
        }
    }

    /**
     * Playable means the first promotion rule has at least one detail and that first detail has a
     * non-empty URL; later rules and details are never examined. Example: rules [r0 without
     * details, r1 with a URL] give false.
     */
    private boolean hasPlayableContentItem(ContentItem item) {
        if (item == null)
            return false;
        List<Promotions.PromotionRule> rules = item.getPromotions().getRules();
        if (rules.isEmpty() || rules.get(0).getDetails().isEmpty()
                || TextUtils.isEmpty(((Promotions.PromotionRule.Detail) rules.get(0).getDetails().get(0)).getUrl()))
            return false;
        return true;
    }

    /**
     * Same test as hasPlayableContentItem, applied to the product info; a null product or null
     * info gives false.
     */
    private boolean hasPlayableShopItem(ShopProduct shopItem) {
        if (shopItem == null)
            return false;
        ProductInfo info = shopItem.getInfo();
        if (info == null)
            return false;
        List<Promotions.PromotionRule> rules = info.getPromotions().getRules();

        if (rules.isEmpty() || rules.get(0).getDetails().isEmpty()
                || TextUtils.isEmpty(((Promotions.PromotionRule.Detail) rules.get(0).getDetails().get(0)).getUrl()))

            return false;

        return true;
    }

    /**
     * Same build as buildProductController, except that the content item's own type is used
     * instead of SHOP.
     */
    private MediaSource buildItemController(ContentItem item) {
        ProductInfo.Promotions.PromotionRule rule = item.getPromotions().findRule(
                new DeviceInfo(context).getDeviceType());
        JSONObject playinfo = PlayInfoFactory
                .getInstance()
                .buildPlayInfoJson(item.getId(), item.getName(),
                        item.getType(), 1,
                        rule == null ? 0 : rule.getAmount(), 0, "", "", "");
        return PlayInfoFactory.getInstance().createPlayInfo(
                context,
                "com.zalveno.action.content",
                playinfo.toString());
    }

    /**
     * A null or empty URI keeps the default image set in setup. Otherwise Glide shows that default
     * as placeholder and on error, with animation turned off.
     */
    private void loadCover(String uri) {
        if (TextUtils.isEmpty(uri))
            return;
        try {
            RequestOptions options = new RequestOptions()
                    .error(
                            R.drawable.newui_default_landscape_stereoscopic)
                    .placeholder(
                            R.drawable.newui_default_landscape_stereoscopic)
                    .dontAnimate();
            Glide.with(context).load(uri).apply(options).into(
                    coverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a single content entry by this item's id; the answer reaches onProtocolSucceed as a
     * ContentLoader result.
     */
    private void loadList(Context context) {

        ContentLoader loader = new ContentLoader(context, AppConfig.getInstance());
        loader.setIds(new String[]{item.getId()}).execute(loadListener);
    }

    private void loadShopItem(Context context) {
        ShopLoader loader = new ShopLoader(context, AppConfig.getInstance());
        loader.setProductId(item.getId()).execute(loadListener);
    }

    /**
     * The context is cast to Activity, so this item must be built with an Activity context or the
     * cast throws ClassCastException. The second PlayWindowView argument is true exactly when
     * AppUtils.supportTextureSmallScreen reports false.
     */
    private void initPlayer() {
        playFrame = (PlayFrame) LayoutInflater.from(context)
                .inflate(R.layout.player_page_item_layout, null);
        frameLayout = (FrameLayout) playFrame.findViewById(R.id.play_frame);
        player = new PlayWindowView(context, !AppUtils.supportTextureSmallScreen());
        player.setContentType(item.getType());
        // Registers this object for player events and full-screen toggles, so the PlayerListener
        // methods below and onToggle receive them.
        player.getPlayController().addListener(this);
        player.setFullScreen(false);
        player.setRootView(playFrame);
        player.setOnToggleFullScreenListener(this);
        player.attachToView(frameLayout, (Activity) context);
        // The mask must be a SmallPlayMaskView; startPlayback, playNext and onPlayingChanged use
        // this reference.
        playMask = (SmallPlayMaskView) player.getPlayMask();
        playFrame.setPlayView(player);
        playFrame.setPlayFrame(frameLayout);
        playFrame.setFocusable(true);
        player.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                android.util.Log.e("PlayPageItem", "onFocusChange :" + "playView2 " + hasFocus);
            }
        });
    }

    /**
     * Gaining focus replaces any queued start with a new one 300 ms later. This is skipped when
     * the player is already playing, paused or starting.
     */
    private void initListeners() {
        playFrame.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                android.util.Log.e("PlayPageItem", "onFocusChange : " + hasFocus);
                if (hasFocus) {
                    if (!player.getPlayController().isPlaying()
                            && !player.getPlayController().isPaused() && !starting) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }
        });
        // Clicks are ignored in full screen. Otherwise an idle player is started first. Then
        // either the in-place player toggles to full screen, or, when window mode is unsupported
        // and a playable item is loaded, a separate play activity opens.
        playFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isFullScreen())
                    return;
                android.util.Log.d("PlayPageItem", "Msg:onClick: Called toggleFullScreen");
                if (!isPlaying())
                    startPlayback();
                if (!player.isWindowSupported()) {
                    if (hasPlayableShopItem(shopItem) || hasPlayableContentItem(contentItem)) {
                        // pendingPlay lets onActivityResumed restart the small player when this
                        // activity comes back and the frame is fully visible.
                        pendingPlay = true;
                        Context context = v.getContext();
                        PlayInfoFactory factory = PlayInfoFactory.getInstance();
                        Intent intent;
                        // A shop product takes precedence over a content item. Its intent carries
                        // the current player position, while a content item's intent starts at 0.
                        if (shopItem != null && shopItem.getInfo() != null) {
                            ProductInfo product = shopItem.getInfo();
                            intent = factory.createPlayIntent(context, product.getId(), product.getName(),
                                    (ItemType.SHOP), 0,
                                    new DeviceInfo(context).getDeviceType(),
                                    player.getPosition(),
                                    "", "", "");
                        } else {
                            if (contentItem == null)
                                return;
                            intent = factory.createPlayIntent(context, contentItem.getId(), contentItem.getName(),
                                    contentItem.getType(), 0,
                                    new DeviceInfo(context).getDeviceType(),
                                    0,
                                    "", "", "");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("smallToLarge", true);
                        intent.putExtra("showToastOnExit", true);
                        context.startActivity(intent);
                    }
                } else {
                    player.toggleFullScreen();
                }
            }
        });
    }

    /**
     * 返回是否正在播放视频
     */
    private boolean isPlaying() {
        return player.getPlayController().isPlaying();
    }

    /**
     * Called from checkVisibility when video is playing but the frame is not fully visible. It
     * sets pendingPlay, calls resumePlayer, then shrinks the video view if playback continues off
     * screen.
     */
    private void onShown() {
        {
            pendingPlay = true;
            resumePlayer();
            if(isPlaying() && !isFullyVisible()){
                hideSurface();
            }
        }
    }

    /**
     * Called from checkVisibility when the frame is fully visible but nothing is playing;
     * pendingPlay is cleared here and again inside pausePlayer.
     */
    private void onHidden() {
        {
            pendingPlay = false;
            pausePlayer();
        }
    }
    /**
     * Does nothing unless the frame is fully visible and the activity is not paused. When both a
     * shop product and a content item are loaded, the content item's source wins because it is
     * assigned last. With neither loaded, only the surface and flag steps run and no play is
     * attempted.
     */
    private void startPlayback(){
        if (!isFullyVisible())
            return;

        // Clears the background of the first BufferCenter child in the player's mask, once per
        // item.
        if(!maskInitialized){
            PlayMaskLayout layout = player.getPlayMask();
            if(layout!=null){
                for(int i=0;i<layout.getChildCount();i++){
                    View view = layout.getChildAt(i);
                    if(view instanceof BufferCenter){
                        view.setBackgroundResource(0);
                        break;
                    }
                }
            }
            maskInitialized = true;
        }

        if (surfaceHiden)
            showSurface();
        // turnScreenOn runs 1500 ms later on the player view's queue; pendingPlay is then cleared
        // whether or not a source is found below.
        if (pendingPlay) {
            player.postDelayed(new Runnable() {
                public void run() {
                    player.turnScreenOn();
                }
            }, 1500);

        }
        pendingPlay = false;
        MediaSource source = null;
        if (shopItem != null)
            source = buildProductController(shopItem.getInfo());
        if (contentItem != null)
            source = buildItemController(contentItem);
        if (source != null) {
            // starting stays true until onPrepared or onError, which keeps the focus listener from
            // queuing a second start.
            starting = true;
            playMask.createView(player.getPlayController(), source);
            player.tryPlay(source);
        }
    }
    /**
     * Shrinks the texture or surface view to 1x1 pixel instead of changing its visibility;
     * showSurface restores MATCH_PARENT. Both require the view's layout params to be
     * FrameLayout.LayoutParams.
     */
    private void hideSurface() {
        Log.i("PlayPageItem", "hideSurfaceView...");

        if (player.useTextureView()) {
            TextureView textureView = player.getTextureView();
            if (textureView == null || surfaceHiden)
                return;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            lp.height = 1;
            lp.width = 1;
            textureView.setLayoutParams(lp);
        } else {
            SurfaceView surfaceView = player.getSurfaceView();
            if (surfaceView == null || surfaceHiden)
                return;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            lp.height = 1;
            lp.width = 1;
            surfaceView.setLayoutParams(lp);
        }
        surfaceHiden = true;
    }
    private void showSurface() {
        Log.i("PlayPageItem", "resumeSurfaceView...");
        if (player.useTextureView()) {
            TextureView textureView = player.getTextureView();
            if (textureView == null || !surfaceHiden)
                return;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureView.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            textureView.setLayoutParams(lp);
        } else {
            SurfaceView surfaceView = player.getSurfaceView();
            if (surfaceView == null || !surfaceHiden)
                return;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            surfaceView.setLayoutParams(lp);
        }
        surfaceHiden = false;
    }

    /**
     * Valid only after a shop response has set shopItem with non-null info. An empty main URL
     * falls back to the first product image. With no images, the empty or null URL is returned and
     * loadCover ignores it.
     */
    private String getCoverUrl() {
        ProductInfo info = shopItem.getInfo();
        String url = info.getImageUrl();
        if (TextUtils.isEmpty(url)) {
            List<Image> images = info.getImages();
            if (!images.isEmpty()) {
                url = images.get(0).getUrl();
            }
        }
        return url;
    }

    /**
     * Moves to the next shop recommendation, skips it if its id equals the one selected in the
     * current source, and loads it from position 0. Example with three entries and index -1: the
     * index becomes 0, and if entry 0 is playing it becomes 1 and entry 1 loads. The current
     * source must be a VodPlayInfo or the cast throws. An exhausted list, a null list or no shop
     * product shows the replay dialog instead.
     */
    private void playNext() {
        if (shopItem != null) {
            ArrayList<RecommendItem> list = shopItem.getRecommendations();
            if (list != null && playlistIndex < list.size() - 1 && !list.isEmpty()) {
                playlistIndex++;
                String id = ((VodPlayInfo) player.getPlayController().getMediaSource()).getSelectedId();
                if (list.get(playlistIndex).getId().equals(id)) {
                    playlistIndex++;
                    if (playlistIndex >= list.size()) {
                        showReplayDialog();
                        return;
                    }
                }
                MediaSource source = PlayInfoFactory.getInstance().fromContent(context,
                        list.get(playlistIndex));
                if (playMask != null)
                    playMask.createView(player.getPlayController(), source);
                player.getPlayController().load(source, false);
                player.getPlayController().seekTo(0);
                return;
            }
        }
        showReplayDialog();
    }

    /**
     * Rebuilds the shop product's source from a play intent, then loads it and seeks to 0. For a
     * content item only the index is reset.
     */
    private void replay() {
        playlistIndex = -1;
        if (shopItem != null && shopItem.getInfo() != null) {
            ProductInfo product = shopItem.getInfo();
            Intent intent = PlayInfoFactory.getInstance().createPlayIntent(context, product.getId(),
                    product.getName(),
                    (RecommendItem.ItemType.SHOP), 0,
                    new DeviceInfo(context).getDeviceType(),
                    player.getPosition(),
                    "", "", "");
            MediaSource source = PlayInfoFactory.getInstance().resolve(context, intent);
            if (playMask != null)
                playMask.createView(player.getPlayController(), source);
            player.getPlayController().load(source, false);
            player.getPlayController().seekTo(0);
        }
    }

    /**
     * True only when the frame's window-relative bounds lie inside the display size, its top is at
     * least the d_25dp dimension in pixels, and it is not located at (0,0). Example: a 600x340
     * frame at (100,200) on a 1080x1920 display passes, since 700 <= 1080 and 540 <= 1920, as long
     * as d_25dp resolves to at most 200 pixels.
     */
    private boolean isFullyVisible()
    {
        if(playFrame!=null) {
            if(paused)
                return false;
            int[] xy = new int[2];
            playFrame.getLocationInWindow(xy);
            playFrame.getGlobalVisibleRect(visibleRect);
            int width = playFrame.getWidth();
            int height = playFrame.getHeight();
            visibleRect.set(xy[0], xy[1], xy[0] + width, xy[1] + height);
            int min_no = context.getResources().getDimensionPixelSize(R.dimen.d_25dp);
            return visibleRect.left >= 0
                    && visibleRect.top >= min_no
                    && visibleRect.right <= screenWidth
                    && visibleRect.bottom <= screenHeight
                    && (xy[0] != 0 || xy[1] != 0);
        }else
            return false;
    }

    /**
     * Runs every 200 ms through message 0. A playing frame that is not fully visible goes through
     * onShown, and a fully visible frame that is not playing goes through onHidden; the other two
     * combinations change nothing.
     */
    private void checkVisibility(){
        if (!isFullyVisible() && isPlaying()) {
            onShown();
        } else if (isFullyVisible() && !isPlaying()) {
            onHidden();
        }
    }

    /**
     * obtainMessage with no arguments leaves what at 0, so this posts the visibility-check
     * message. Earlier messages are not removed, so each call adds another message that keeps
     * re-posting itself until removeMessages(0) clears them all.
     */
    private void scheduleVisibilityCheck(){
        Message msg = handler.obtainMessage();
        handler.sendMessageDelayed(msg, 200);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width,
            int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width,
            int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {

    }

    /**
     * In the small window the cover stays in front and the video frame is hidden until
     * onVideoSizeChanged reveals it; in full screen the views are left alone.
     */
    @Override
    public void onStart(MediaPlayer mp) {
        if (!player.isFullScreen()) {
            imageContainer.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgress(int duration, int position, int percentage) {
        Log.i("PlayPageItem", "QMSG:onProgress: " + position);
    }

    /**
     * This is where video first appears in the small window. The cover is hidden, the frame,
     * player and surface are shown, and outside full screen the visibility loop starts.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        Log.i("PlayPageItem", "QMSG:onStartPlaying: ");
        imageContainer.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        player.setVisibility(View.VISIBLE);
        if (player.getSurfaceView() != null)
            player.getSurfaceView().setVisibility(View.VISIBLE);
        if (!player.isFullScreen())
            scheduleVisibilityCheck();
    }

    /**
     * When playback stops in the small window, the video frame stays in front of the cover.
     */
    @Override
    public void onPlaybackStop(MediaPlayer mp) {
        if (!player.isFullScreen()) {
            imageContainer.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            player.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing happens when contentType is 15. Otherwise the channel decides between showing the
     * replay dialog at once and trying the next recommendation first.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.i("PlayPageItem", "QMSG:onCompletion");

        if (contentType != 15) {
            if (AppConfig.getInstance().getChannel() == Channel.CHANNEL_SHARP) {
                showReplayDialog();
            } else {
                playNext();
            }
        }
    }

    /**
     * paused is cleared first so isFullyVisible can pass. Playback restarts only when a play was
     * pending and the frame is fully visible. Unlike startPlayback, a shop product is preferred
     * over a content item here, and the source goes to player.onActivityResume instead of tryPlay.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        if (pendingPlay && isFullyVisible()) {
            if (player != null) {
                if (surfaceHiden)
                    showSurface();
                MediaSource source = null;
                if (shopItem != null) {
                    source = buildProductController(shopItem.getInfo());
                } else if (contentItem != null) {
                    source = buildItemController(contentItem);
                }
                if (source != null) {
                    starting = true;
                    player.onActivityResume(activity, source);
                }
            }
        }
    }

    /**
     * Drops any queued focus start and sets paused, so no new start can begin while paused.
     * pendingPlay is set only when video was playing, which lets onActivityResumed restart it. The
     * cover is shown before the player's onActivityDestroy is called.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        handler.removeMessages(1);
        paused = true;
        if (player != null) {
            if (isPlaying()) {
                pendingPlay = true;
            }
            imageContainer.setVisibility(View.VISIBLE);
            player.onActivityDestroy(activity);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onSubtitleChanged(MediaPlayer mp, int language_index, int total) {
    }

    @Override
    public void onAudioFocusChanged(MediaPlayer mp, int focus_changed) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Mask type 0 is used in full screen and 1 in the small window.
     */
    @Override
    public void onPlayingChanged(MediaPlayer mp, boolean playing) {
        playMask.setMaskType(player.isFullScreen() ? 0 : 1);
    }

    /**
     * Clears starting so focus can queue a new start, leaves full screen, stops the visibility
     * loop and puts the cover back in front of the video.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        starting = false;
        if (player.isFullScreen())
            player.toggleFullScreen();

        handler.removeMessages(0);
        imageContainer.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        player.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onMessage(String message_info) {
    }

    /**
     * Each branch stores its data before startPlayback, so the source can be built from it.
     * ContentLoader results use the first entry of the returned list, so an empty list throws
     * IndexOutOfBoundsException. The cover is loaded for shop and content results but not for
     * playback results.
     */
    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        String coverUrl;
        // Playback is started only once, on the first response
        if (result instanceof ShopLoader) {
            shopItem = (ShopProduct) result.getData();
            if (!loaded) {
                startPlayback();
                loaded = true;
            }
            coverUrl = getCoverUrl();
        } else if (result instanceof PlaybackLoader) {
            if (!loaded) {
                startPlayback();
                loaded = true;
            }
            return;
        } else if (result instanceof ContentLoader) {
            contentItem = (ContentItem) ((ContentList) result.getData()).getContents().get(0);
            if (!loaded) {
                startPlayback();
                loaded = true;
            }
            coverUrl = contentItem.getImageUrl();
        } else {
            return;
        }
        loadCover(coverUrl);
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {

    }

    @Override
    public void onProtocolFailed(ProtocolResult result) {
    }

    /**
     * Acts only when a loaded shop or content item passes the playable-URL check.
     */
    public void resumePlayer() {
        if (hasPlayableShopItem(shopItem) || hasPlayableContentItem(contentItem)) {
            player.pausePlayer();
        }
    }

    /**
     * pendingPlay is cleared even when nothing playable is loaded.
     */
    public void pausePlayer() {
        pendingPlay = false;
        if (hasPlayableShopItem(shopItem) || hasPlayableContentItem(contentItem)) {
            player.showPlayer();
        }
    }

    /**
     * In the small window no dialog appears; only the playlist index is reset, so the next
     * playNext starts from the first recommendation. In full screen the OK button calls replay,
     * and the cancel button stops playback and leaves full screen.
     */
    public void showReplayDialog() {
        if (!player.isFullScreen()){
            playlistIndex = -1;
            return;
        }
        final AdDialog dialog = new AdDialog(context);
        bindFavoriteButton(dialog);
        dialog.getOkButton().setText("重播");
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playlistIndex = -1;
                dialog.dismiss();
                replay();
            }
        });
        dialog.getCancelButton().setText("退出");
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playlistIndex = -1;
                dialog.dismiss();
                player.getPlayController().stop();
                player.toggleFullScreen();
            }
        });
        dialog.setCancelView(dialog.getCancelButton());
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Receives scroll events only on API levels below 16, where setup registers it. When scrolling
     * starts, a playing frame that is not fully visible shrinks its video view; when scrolling
     * stops, a playing frame restores it.
     */
    @Subscribe
    public void onEvent(String message) {
        EventEnum event = EventEnum.parse(message);
        switch (event) {
            case EVENT_SCROLL_IDLE:
                if (isPlaying())
                    showSurface();
                break;
            case EVENT_SCROLL_START:
                if (isPlaying() && !isFullyVisible()) {
                    hideSurface();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Broadcasts the new mode on EventBus. Entering full screen stops the small-window visibility
     * loop, and leaving full screen starts it again.
     */
    @Override
    public void onToggle(boolean full) {
        if (full) {
            EventBus.getDefault().post(EventEnum.EVENT_PLAYER_FULL_SCREEN.getValue());
            handler.removeMessages(0);
        } else {
            scheduleVisibilityCheck();
            EventBus.getDefault().post(EventEnum.EVENT_PLAYER_SMALL_SCREEN.getValue());
        }
    }

    /**
     * Returns the same frame for every position; convertView is not used.
     */
    @Override
    public View getView( int position, View convertView) {
        return playFrame;
    }

    /**
     * In the small window, stops the visibility loop and puts the cover back in front of the video
     * frame.
     */
    @Override
    public void onPlayerReset() {
        if (!player.isFullScreen()) {
            handler.removeMessages(0);
            imageContainer.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            player.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean handleClick() {
        return true;
    }

    /**
     * Ends the starting state set by startPlayback and onActivityResumed.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        starting = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity) {
        if (player != null)
            player.onActivityPause(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * Unregisters from EventBus under the same API-level condition used in setup, stops the
     * visibility loop and turns the player off.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (android.os.Build.VERSION.SDK_INT < 16) {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
        }
        handler.removeMessages(0);
        if (player != null) {
            player.turnOff();
        }
    }
}
