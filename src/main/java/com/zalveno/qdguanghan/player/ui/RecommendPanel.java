/*
 * Shows a horizontally scrolling row of recommendation tiles along the bottom of the player mask.
 * The tiles are built from the child media sources of the current source. Tiles are rebuilt on
 * every video size change, which also re-arms a one-shot automatic show in the last ten seconds
 * that onProgress reports. On show, focus goes to the tile whose id matches the playing source, or
 * else to the first tile. Focus changes scroll the row manually to keep tiles away from the edges.
 * A DPAD_CENTER key-up removes the panel, and a player reset both removes the panel and clears the
 * tiles.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerMarker;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

/**
 * 推荐面板
 */
public class RecommendPanel extends PlayMaskChild implements ChildSelectListener {
    /**
     * Set once onProgress has auto-shown the panel, so it appears at most once per video;
     * onVideoSizeChanged clears it.
     */
    private boolean autoShown = false;
    private FocusLinearLayout recommendList;
    private HorizontalScrollView scrollView;

    /**
     * 构造函数
     */
    public RecommendPanel(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化视图
     */
    private void initView(Context context) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_list, this);
        recommendList = (FocusLinearLayout) findViewById(R.id.recommend_list);
        recommendList.setOnChildViewSelectedListener(this);
        recommendList.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        recommendList.setFocusScale(1.05f, 1.05f);
        recommendList.setFocusMovingDuration(100L);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The scroll view is not focusable and lets descendants take focus first. D-pad focus
        // therefore lands on the tiles, and scrolling is driven by hand in onChildSelected.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);
    }


    /**
     * 加载推荐片单
     */
    private void loadRecommendItems() {
        // Without a controller or media source the current tiles are left untouched; otherwise
        // they are cleared and rebuilt from scratch.
        if (null == getPlayController()) {
            return;
        }
        MediaSource mediaSource = getPlayController().getMediaSource();
        if (null == mediaSource) {
            return;
        }
        recommendList.removeAllViews();
        List<MediaSource> children = mediaSource.getChildren();
        // A null children list produces no tiles. The loop index is the position in the full
        // children list, so skipped children do not shift the track index captured for each tile.
        for (int i = 0; children != null && i < children.size(); i++) {
            MediaSource child = children.get(i);
            if (null == child) {
                continue;
            }
            Object tag = child.getTag();
            // Children without a tag, or whose tag is not a RecommendItem, get no tile.
            if (null == tag) {
                continue;
            }
            if (!(tag instanceof RecommendList.RecommendItem)) {
                continue;
            }
            RecommendList.RecommendItem recommendItem = (RecommendList.RecommendItem) tag;
            // The shared factory instance is configured with setUseMiddlePage(true) before each
            // item is created.
            ItemFactory itemFactory = ItemFactory.getInstance();
            itemFactory.setUseMiddlePage(true);
            View itemView = itemFactory.createItem(recommendItem, getContext()).getView(1, null);
            // If the created item yields no view, that child is skipped.
            if (null == itemView) {
                continue;
            }
            final int index = i;
            // The tag links the tile back to its child source; init() finds the tile for the
            // playing source by this tag's id.
            itemView.setTag(child);
            // Click handlers are attached only when the parent source is a PlayerMarker; otherwise
            // tiles get no click action here.
            if (mediaSource instanceof PlayerMarker) {
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-reads the source at click time and selects the captured index, then
                        // reloads it. For example, the tile built from children.get(2) calls
                        // selectTrack(2) even if earlier children were skipped.
                        MediaSource currentMediaSource = getPlayController().getMediaSource();
                        if (currentMediaSource != null) {
                            currentMediaSource.selectTrack(index);
                            getPlayController().load(currentMediaSource, false);
                        }
                    }
                });
            }
            recommendList.addView(itemView);
        }
    }

    /**
     * 临近播放结束，自动显示面板
     */
    @Override
    public void onProgress(int current, int max, int pos) {
        super.onProgress(current, max, pos);
        if (autoShown) {
            return;
        }
        // Both values must be positive and fewer than 10000 ms must remain. Example: max 600000
        // and current 592000 leave 8000, so the panel is added, its timer is reset and autoShown
        // is set; later calls return early at the check above.
        if (current > 0 && max > 0 && (max - current) < 10 * 1000) {
            getPlayMask().addMask(getId());
            resetHideTimer();
            autoShown = true;
        }
    }

    /**
     * ChildSelectListener
     */
    @Override
    public void onChildSelected(View v, boolean hasFocus) {
        // Tiles that themselves implement ChildSelectListener get the selection forwarded first.
        if (v instanceof ChildSelectListener) {
            ((ChildSelectListener) v).onChildSelected(v, hasFocus);
        }
        // Only gaining focus scrolls. A tile within 100 px of the left edge is scrolled so its
        // right edge sits 100 px inside the right edge. A tile within 100 px of the right edge is
        // scrolled so its left edge sits 100 px inside the left edge. Example: width 1000, scrollX
        // 0, tile spanning 950 to 1200 gives rightWidth -200, so the row scrolls to 850.
        if (hasFocus) {
            final int paddingWidth = 100;
            int leftWidth = v.getLeft() - scrollView.getScrollX();
            int rightWidth = scrollView.getWidth() - (v.getRight() - scrollView.getScrollX());
            if (leftWidth < paddingWidth) {
                scrollView.smoothScrollTo(v.getRight() + paddingWidth - scrollView.getWidth(), 0);
            } else if (rightWidth < paddingWidth) {
                scrollView.smoothScrollTo(v.getLeft() - paddingWidth, 0);
            }
        }
    }

    /**
     * 是否有推荐条目可显示
     */
    @Override
    public boolean isVisible() {
        // False until loadRecommendItems has added at least one tile, and false again after
        // onPlayerReset clears them.
        return null != recommendList &&
                recommendList.getChildCount() > 0;
    }

    /**
     * 是否消费KeyDown事件
     */
    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        boolean result = false;
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            // DPAD_DOWN is claimed on every press with no enable flag, restarting the hide timer
            // and logging an event.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                resetHideTimer();
                TongJi.onEvent(getContext(), "showRecommendFromPlayer");
                result = true;
                break;
        }
        return result;
    }

    /**
     * 显示回调
     */
    @Override
    public void show() {
        // Showing only moves focus; the tiles themselves are built in onVideoSizeChanged.
        init();
    }

    /**
     * 是否消费KeyUp事件
     */
    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        boolean result = false;
        // Every key-up restarts the auto-hide countdown before the key is examined. DPAD_UP is not
        // in the claimed list below.
        resetHideTimer();
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_ENTER:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                result = true;
                cancelTimer();
                getPlayMask().removeMask(getId());
                break;
        }
        return result;
    }

    /**
     * 隐藏回调
     */
    @Override
    public void hide() {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);
        // Each video size change rebuilds the tiles from the current source and re-arms the
        // automatic show.
        loadRecommendItems();
        autoShown = false;
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-ups are inspected here, and the event is always passed on to super afterwards.
        // Arrow keys extend the hide timer, and center stops the timer before removal.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    cancelTimer();
                    post(() -> getPlayMask().removeMask(getId())); // after the focused item has had its click
                    break;
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 获得面板动画方向
     */
    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    /**
     * 获得处于PlayMask的位置
     */
    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * 初始化
     */
    public void init() {
        MediaSource mediaSource = getPlayController().getMediaSource();
        if (null == mediaSource) {
            return;
        }
        String id = mediaSource.getId();
        // With a missing or empty id, focus is left unchanged.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        int childCount = recommendList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recommendList.getChildAt(i);
            Object tag = child.getTag();
            if (tag instanceof MediaSource) {
                MediaSource mediaSourceChild = (MediaSource) tag;
                String mediaSourceChildId = mediaSourceChild.getId();
                // Comparison ignores case. The id is non-empty here, so a child with a null id
                // never matches.
                if (id.equalsIgnoreCase(mediaSourceChildId)) {
                    recommendList.setSelectedViewIndex(i);
                    recommendList.focusSelectedView();
                    return;
                }
            }
        }
        // When no tile matches the playing source, the first tile gets focus; an empty row gets
        // none.
        if (recommendList.getChildCount() > 0) {
            recommendList.setSelectedViewIndex(0);
            recommendList.focusSelectedView();
        }
    }

    /**
     * 播放器重置
     */
    @Override
    public void onPlayerReset() {
        super.onPlayerReset();
        // Removing the mask and clearing the tiles makes isVisible false until the next size
        // change rebuilds the row.
        getPlayMask().removeMask(getId());
        recommendList.removeAllViews();
    }
}
