/*
 * Shows a horizontally scrolling row of recommended items as a bottom overlay on the player. The
 * row is rebuilt from the children of the current media source whenever the video size changes,
 * and it is cleared on player reset. Progress updates add the row to the mask at most once per
 * video, when less than ten seconds remain, and show() picks which item is selected. Direction
 * keys restart the hide timer, while BACK or CENTER cancel it and remove this child from the mask.
 * Clicking an item either switches track on the current source or loads a new source built from
 * the item.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.player.MediaSource;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerMarker;
import com.zalveno.qdguanghan.page.item.ItemFactory;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.player.PlayWindowView;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

/**
 * Implements ChildSelectListener so that selection changes in the focus row come back to
 * onChildSelected, which keeps the focused item scrolled into view.
 */
public class RecommendList extends PlayMaskChild implements ChildSelectListener {
    private FocusLinearLayout recommendList;
    private HorizontalScrollView scrollView;
    public PlayWindowView playView;
    /**
     * Set when the near-end trigger in onProgress fires and cleared in onVideoSizeChanged, so each
     * new video gets at most one automatic showing.
     */
    private boolean shownOnce = false;

    public RecommendList(Context context) {
        super(context);
        initViews(context);
        bindFocusIds();
    }

    private void initViews(Context context) {
        // -1 is MATCH_PARENT, so the overlay fills its parent in both directions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        setLayoutParams(params);

        // The layout is inflated into this view, so the ids looked up below come from that layout.
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_list, this);
        recommendList = (FocusLinearLayout) findViewById(R.id.recommend_list);
        recommendList.setOnChildViewSelectedListener(this);
        recommendList.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        recommendList.setFocusScale(1.05f, 1.05f);
        recommendList.setFocusMovingDuration(100L);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll_view);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The scroll view never takes focus itself but lets its descendants take it, so D-pad
        // focus lands on the items rather than on the container.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        scrollView.setFocusable(false);
        scrollView.setFocusableInTouchMode(false);

        // The row starts hidden.
        setVisibility(GONE);
    }

    /**
     * Each direction from the list first points at the scroll view's new id. The second block then
     * replaces every direction with the list's own id, so focus leaving the row in any direction
     * resolves back to the row itself.
     */
    private void bindFocusIds() {
        scrollView.setId(R.id.recommendr_maskroot);
        recommendList.setNextFocusDownId(scrollView.getId());
        recommendList.setNextFocusUpId(scrollView.getId());
        recommendList.setNextFocusLeftId(scrollView.getId());
        recommendList.setNextFocusRightId(scrollView.getId());

        recommendList.setId(R.id.recommendr_mask);
        recommendList.setNextFocusDownId(recommendList.getId());
        recommendList.setNextFocusUpId(recommendList.getId());
        recommendList.setNextFocusLeftId(recommendList.getId());
        recommendList.setNextFocusRightId(recommendList.getId());
    }

    /**
     * Rebuilds the row from the current source's children. It skips null entries, entries whose
     * tag is not a RecommendItem, and items for which the factory returns no view. With no
     * controller or no source, it returns before removing the existing views.
     */
    private void populateRecommendList() {
        if (getPlayController() == null) return;
        MediaSource mediaSource = getPlayController().getMediaSource();
        if (mediaSource == null) {
            return;
        }
        recommendList.removeAllViews();
        List<MediaSource> list = mediaSource.getChildren();
        int i = 0;
        while (list != null && i < list.size()) {
            MediaSource source = list.get(i);
            if (source != null) {
                final Object object = source.getTag();
                if (object != null && object instanceof RecommendItem) {
                    final RecommendItem item = (RecommendItem) object;
                    ItemFactory itemFactory = ItemFactory.getInstance();
                    // The factory is a shared instance, so the middle-page flag is set on it again
                    // before each item is created.
                    itemFactory.setUseMiddlePage(true);
                    View view = itemFactory.createItem(item, getContext()).getView(1, null);
                    if (view != null) {
                        // The index is the position the view will take in the row, counting only
                        // the views actually added. Example: children [A, null, B] give A index 0
                        // and B index 1, although B sits at list position 2.
                        final int index = recommendList.getChildCount();
                        // The source is stored as the tag so that init() can match its id against
                        // the playing source.
                        view.setTag(source);
                        // For a PlayerMarker, the click reads the current source at click time,
                        // selects the track at this row index, and reloads it.
                        if (mediaSource instanceof PlayerMarker) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MediaSource source = getPlayController().getMediaSource();
                                    if (source != null) {
                                        source.selectTrack(index);
                                        getPlayController().load(source, false);
                                    }
                                }
                            });
                        } else {
                            // Otherwise a fresh source is built from the item, the mask rebuilds
                            // its views for that source, and only then is it loaded.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MediaSource source = PlayInfoFactory.getInstance().fromContent(getContext(), item);
                                    getPlayMask().createView(getPlayController(), source);
                                    getPlayController().load(source, false);
                                }
                            });
                        }

                        recommendList.addView(view);
                    }
                }

            }
            i++;
        }
    }

    @Override
    public void onProgress(int position, int duration, int bufferedPoition) {
        super.onProgress(position, duration, bufferedPoition);
        // Example: with a duration of 600000 ms and a position of 591000 ms, 9000 < 10000, so the
        // row is added. The flag is set before the mask-type check, so under type 1 the row stays
        // hidden for the rest of this video.
        if (!shownOnce && position > 0 && duration > 0 && duration - position < 10 * 1000) {
            shownOnce = true;
            if (getMaskType() == 1) {
                return;
            }
            getPlayMask().addMask(getId());
            resetHideTimer();
        }
    }

    /**
     * Forwards the selection to children that listen themselves, then scrolls so the focused child
     * is not within 100 px of either visible edge. x1 is the gap from the visible left edge to the
     * child's left side, and x2 is the gap from the child's right side to the visible right edge.
     * Example: width 1000, scrollX 1500 and a child spanning 1550 to 1750 give x1 = 50, so the
     * view scrolls to 1750 - 1000 + 100 = 850, leaving the child's right edge 100 px from the
     * right side.
     */
    @Override
    public void onChildSelected(View child, boolean focused) {
        if (child instanceof ChildSelectListener) {
            ((ChildSelectListener) child).onChildSelected(child, focused);
        }
        if (focused) {
            int x1 = child.getLeft() - scrollView.getScrollX();
            int x2 = scrollView.getWidth() - (child.getRight() - scrollView.getScrollX());
            int margin = 100;
            if (x1 < margin) {
                scrollView.smoothScrollTo(child.getRight() - scrollView.getWidth() + margin, 0);
            } else if (x2 < margin) {
                // Near the right edge, the child's left side is instead placed 100 px from the
                // visible left edge.
                scrollView.smoothScrollTo(child.getLeft() - margin, 0);
            }
        }
    }

    /**
     * Visible here means the row holds at least one item; the view's own visibility flag is not
     * consulted.
     */
    @Override
    public boolean isVisible() {
        return recommendList != null && recommendList.getChildCount() > 0;
    }

    /**
     * DOWN is claimed here; it restarts the hide timer and records a statistics event. Every other
     * key returns false.
     */
    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        if (KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) {
            resetHideTimer();
            TongJi.onEvent(getContext(), "showRecommendFromPlayer");
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        // In the small mask, its seekbar child is removed before this row picks its selection.
        if (getPlayMask() instanceof SmallPlayMaskView) {
            getPlayMask().removeMask(((SmallPlayMaskView) getPlayMask()).getSmallSeekbarControllerId());
        }
        init();
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        // Every key release restarts the hide timer. Navigation and confirm keys are consumed with
        // no further action, and BACK also stops the timer and removes this child from the mask.
        resetHideTimer();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A /*96*/:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER /*23*/:
            case KeyEvent.KEYCODE_DPAD_DOWN /*20*/:
                return true;
            case KeyEvent.KEYCODE_BACK /*4*/:
                cancelTimer();
                getPlayMask().removeMask(getId());
                return true;
            default:
                return false;
        }
    }

    /**
     * Nothing to undo here; the timer and the mask removal are handled in the key paths and in
     * setMaskType.
     */
    @Override
    public void hide() {
    }

    @Override
    public void onPlayerReset() {
        super.onPlayerReset();
        // The item views are dropped on reset and rebuilt by the next onVideoSizeChanged.
        recommendList.removeAllViews();

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp) {
        super.onVideoSizeChanged(mp);
        // The row is rebuilt for the current source, and the once-per-video flag is cleared so the
        // near-end trigger can fire again.
        populateRecommendList();

        shownOnce = false;
    }

    @Override
    public void setMaskType(int type) {
        super.setMaskType(type);
        // Switching to type 1 closes the row at once, matching the check in onProgress that stops
        // it opening under that type.
        if (type == 1) {
            cancelTimer();
            getPlayMask().removeMask(getId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down actions are handled. Direction keys restart the hide timer and then fall
        // through to the superclass. CENTER and BACK close the row, drop focus and consume the
        // event.
        Log.i("SmallRecommandList", "QMSG:onKeyDown: " + event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    cancelTimer();
                    getPlayMask().removeMask(getId());
                    clearFocus();
                    return true;
                case KeyEvent.KEYCODE_BACK:
                    cancelTimer();
                    getPlayMask().removeMask(getId());
                    clearFocus();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("SmallRecommandList", "QMSG:dispatchKeyEvent: " + event);
        // BACK is handled here on key-down. Besides closing the row, it refreshes and clears the
        // list's focus and hands focus to the small mask's default focus view, which needs the
        // mask to be a SmallPlayMaskView.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    resetHideTimer();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    cancelTimer();
                    getPlayMask().removeMask(getId());
                    clearFocus();
                    recommendList.refreshFocusHighlight();
                    recommendList.clearFocus();
                    ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();

                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Once the row is shown, focus goes to the small mask's default focus view rather than into
     * the list.
     */
    @Override
    public void onMaskShown() {
        super.onMaskShown();
        ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    /**
     * Selects the item whose tagged MediaSource id matches the playing source's id, ignoring case,
     * and in that case only refreshes the highlight without requesting focus. With no source, an
     * empty id or no match, it selects the first item and the list takes focus. An empty row is
     * left unchanged.
     */
    public void init() {
        View targetView = null;
        MediaSource mediaSource = getPlayController().getMediaSource();
        if (mediaSource != null) {
            String selectedId = mediaSource.getId();
            if (!TextUtils.isEmpty(selectedId)) {
                for (int i = 0; i < recommendList.getChildCount(); ++i) {
                    View child = recommendList.getChildAt(i);
                    Object tag = child.getTag();
                    if (tag instanceof MediaSource && selectedId.equalsIgnoreCase(((MediaSource) tag).getId())) {
                        recommendList.setSelectedViewIndex(i);
                        targetView = child;
                        break;
                    }
                }
                if (targetView != null) {
                    recommendList.refreshFocusHighlight();
                    return;
                }
            }
        }
        if (recommendList.getChildCount() > 0) {
            recommendList.setSelectedViewIndex(0);
            recommendList.requestFocus();
        }
    }

    /**
     * Replaces the row with views for the given list, which must not be null because it is
     * iterated directly. Each view is tagged with its RecommendItem, and a click selects the track
     * at the view's row index on the current source and reloads it.
     */
    public void setRecommendList(List<RecommendItem> recommendList1) {
        recommendList.removeAllViews();
        for (final RecommendItem recommendItem : recommendList1) {
            View view = ItemFactory.getInstance().createItem(recommendItem, getContext()).getView(1, null);
            if (view != null) {
                final int index = recommendList.getChildCount();
                view.setTag(recommendItem);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MediaSource source = getPlayController().getMediaSource();
                        if (source != null) {
                            source.selectTrack(index);
                            getPlayController().load(source, false);

                        }
                    }
                });
                recommendList.addView(view);
            }
        }
    }

    public void setPlayView(PlayWindowView playWindowView) {
        this.playView = playWindowView;
    }
}
