/*
 * Provides a bottom player menu with three tabs, for video quality, aspect ratio and favorites. A
 * strip of tab TextViews sits in menuList, and each tab's tag equals its panel's tag. Focusing a
 * tab shows the matching MenuPanel in menuContent and hides the other two. init() refills all
 * three panels from the current play controller and restarts the hide timer. Key handling has two
 * modes chosen by smallScreen, which setMaskType sets when the mask type is 1. In small-screen
 * mode, closing the menu hands focus back to the SmallPlayMaskView's defaultFocusView.
 */
package com.zalveno.qdguanghan.player.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.MediaSource;
import com.zalveno.player.MediaSource.Entry;
import com.zalveno.player.PlayerOverlay;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.ui.kankan.wheel.widget.SmallPlayMaskView;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.widget.FocusLinearLayout;
import com.zalveno.tvui.widget.MaskLayout;
import com.zalveno.utils.TongJi;
import com.jyg.shop.R;

import java.util.List;

// 播放器菜单：视频质量、画面比例、内容收藏
public class PlayerMenuView extends PlayMaskChild {
    private FrameLayout menuContent;
    private FocusLinearLayout menuList;
    private MenuPanel rateMenu;
    private MenuPanel ratioMenu;
    private MenuPanel favoriteMenu;
    /**
     * The tab that last received focus. The strip's focus listener uses it to keep that tab marked
     * when focus leaves the strip.
     */
    private View selectedItem;
    /**
     * Last playback progress reported by onProgress, reset to -1 whenever the playing state
     * changes. A quality switch seeks the reloaded source to this value.
     */
    private int selectedRate = -1;
    /**
     * Receives the entry index of each quality choice through onRateSelected.
     */
    private DeviceInfo statsReporter = null;
    private boolean enableUpKey = true;
    /**
     * Chosen by setMaskType. It switches onOverlayKeyDown, dispatchKeyEvent and onMaskShown to
     * their small-screen paths.
     */
    private boolean smallScreen = false;

    public PlayerMenuView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu, this);
        statsReporter = new DeviceInfo(context);

        // Must run before addMenuTab, which adds tabs to menuList. menuContent must also be found
        // before the first addMenuTab call.
        setupMenuList();
        menuContent = (FrameLayout) findViewById(R.id.menu_content);
        // Each panel is filled before addMenuTab because the tab text comes from the panel's
        // title. If no controller is available yet, the quality and favorite panels stay empty
        // until init() refills them.
        rateMenu = fillRateMenu(new MenuPanel(getContext()));
        // These tag strings must match the cases in the tab-selection switch, or focusing the tab
        // would not switch panels.
        rateMenu.setTag("tagRateMenu");
        addMenuTab(rateMenu);

        ratioMenu = fillRatioMenu(new MenuPanel(getContext()));
        ratioMenu.setTag("ratioSizeMenu");
        addMenuTab(ratioMenu);

        favoriteMenu = fillFavoriteMenu(new MenuPanel(getContext()));
        favoriteMenu.setTag("favoriteMenu");
        addMenuTab(favoriteMenu);
    }

    /**
     * 菜单栏的菜单项
     */
    private void addMenuTab(MenuPanel panel) {
        // All panels are stacked in the same FrameLayout, and only visibility decides which one
        // shows.
        menuContent.addView(panel);
        Resources res = getContext().getResources();
        TextView text = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                res.getDimensionPixelSize(R.dimen.d_160dp),
                res.getDimensionPixelSize(R.dimen.d_54dp));
        params.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.d_32dp), 0);
        text.setText(panel.getTitle());
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, res.getInteger(R.integer.i_27));
        text.setTextColor(Color.WHITE);
        text.setFocusable(true);
        text.setGravity(Gravity.CENTER);
        // Copying the panel's tag to the tab is the only link between a tab and its panel.
        text.setTag(panel.getTag());
        menuList.addView(text, params);
    }

    private void setupMenuList() {
        menuList = (FocusLinearLayout) findViewById(R.id.menu_list);
        menuList.setFocusHighlightDrawable(0);
        menuList.setFocusScale(1.05f, 1.05f);
        menuList.setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View view, boolean focused) {
                // The cast holds because addMenuTab puts only TextViews into menuList.
                TextView textView = (TextView) view;
                if (focused) {
                    selectedItem = view;
                    String tag = (String) view.getTag();
                    // A focused tab makes its panel the only visible one. A tag with no matching
                    // case leaves panel visibility as it was, but the tab is still highlighted.
                    switch (tag) {
                        case "tagRateMenu":
                            favoriteMenu.setVisibility(View.GONE);
                            ratioMenu.setVisibility(View.GONE);
                            rateMenu.setVisibility(View.VISIBLE);
                            rateMenu.onRefresh();
                            break;

                        case "ratioSizeMenu":
                            rateMenu.setVisibility(View.GONE);
                            favoriteMenu.setVisibility(View.GONE);
                            ratioMenu.setVisibility(View.VISIBLE);
                            ratioMenu.onRefresh();
                            break;

                        case "favoriteMenu":
                            ratioMenu.setVisibility(View.GONE);
                            rateMenu.setVisibility(View.GONE);
                            favoriteMenu.setVisibility(View.VISIBLE);
                            favoriteMenu.onRefresh();
                            break;
                    }
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundColor(getResources().getColor(R.color.player_control_blue));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.white));
                    textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        });
        // When the strip loses focus, the selected tab keeps blue text on a transparent
        // background. When the strip regains focus, it gets white text on blue. Every other tab is
        // reset to white on transparent either way.
        menuList.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                for (int i = 0; i < menuList.getChildCount(); i++) {
                    View view = menuList.getChildAt(i);
                    if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        if (view == selectedItem) {
                            textView.setTextColor(getResources().getColor(hasFocus ?
                                    R.color.white
                                    : R.color.player_control_blue));
                            textView.setBackgroundColor(getResources().getColor(hasFocus ?
                                    R.color.player_control_blue
                                    : R.color.transparent));
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                    }
                }
            }
        });
    }

    /**
     * 填充视频质量菜单
     */
    public MenuPanel fillRateMenu(MenuPanel menu) {
        // Panels are refilled on each init(), so old items are removed first.
        menu.clear();
        menu.setTitle("视频质量");
        if (getPlayController() != null) {
            MediaSource program = getPlayController().getMediaSource();
            if (program != null) {
                List<Entry> entries = program.getEntries();
                // Adds one item per entry of the current media source. A null or empty entry list
                // adds nothing.
                for (int i = 0; entries != null && i < entries.size(); ++i) {
                    final Entry entry = entries.get(i);
                    menu.addTitledItem(entry.name, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On click, the chosen entry is added to the current source, which is
                            // then seeked to selectedRate and reloaded with load(playProgram,
                            // true). The menu then closes and the entry's index is reported. For
                            // example, a click at progress 120 seeks to 120, but a click right
                            // after a playing-state change seeks to -1.
                            if (getPlayController() != null) {
                                MediaSource playProgram = getPlayController().getMediaSource();
                                playProgram.addEntry(entry);
                                playProgram.seekTo(selectedRate);
                                getPlayController().load(playProgram, true);
                                getPlayMask().removeMask(getId());
                                statsReporter.onRateSelected(entry.index);
                            }
                        }
                    });
                    // The entry whose index matches the current entry becomes the checked and
                    // selected item. If several match, the last one wins, because each match calls
                    // setSelectedMenuIndex again.
                    if (program.getCurrentEntry() != null &&
                            program.getCurrentEntry().index == entries.get(i).index) {
                        menu.setSelectedMenuIndex(i);
                    }
                }
                // The panel is made visible only when it has entries, and this happens regardless
                // of which tab is showing. An empty list leaves its visibility unchanged.
                if (entries != null && !entries.isEmpty()) {
                    menu.setVisibility(View.VISIBLE);
                }
            }
        }

        return menu;
    }

    @Override
    public void onProgress(int progress, int durationInSeconds, int bufferPercentage) {
        super.onProgress(progress, durationInSeconds, bufferPercentage);
        selectedRate = progress;
    }

    @Override
    public void onPlayingChanged(MediaPlayer player, boolean playing) {
        super.onPlayingChanged(player, playing);
        selectedRate = -1;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * In full-screen mode the Menu key toggles the menu. If the menu is visible, it cancels the
     * timer, removes the mask and returns false, so the key is not consumed. Otherwise it refills
     * the panels, focuses the strip and selects the first tab. Every other key returns false. In
     * small-screen mode the Menu key only reaches the stats event below.
     */
    @Override
    public boolean onOverlayKeyDown(KeyEvent event) {
        if (!this.smallScreen) {
            if (KeyEvent.KEYCODE_MENU != event.getKeyCode()) {
                return false;
            }

            if (getVisibility() == View.VISIBLE) {
                cancelTimer();
                getPlayMask().removeMask(getId());
                return false;
            } else {
                init();
                menuList.requestFocus();
                menuList.setSelectedViewIndex(0);
            }
        } else {
            if (KeyEvent.KEYCODE_MENU != event.getKeyCode()) {
                return false;
            }
        }

        // Reached only for the Menu key when the menu is opened or in small-screen mode. In those
        // cases the event is logged and the key consumed.
        TongJi.onEvent(getContext(), "clickMenuKeyFromPlayer");
        return true;
    }

    /**
     * 填充画面比例菜单
     */
    public MenuPanel fillRatioMenu(MenuPanel menu) {
        menu.clear();
        menu.setTitle("画面比例");
        // The three items pass 0, 1 and 2 to the controller's setVolume, in list order.
        menu.addTitledItem("原始比例", new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayController().setVolume(0);
            }
        });
        menu.addTitledItem("4：3", new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayController().setVolume(1);
            }
        });
        menu.addTitledItem("16：9", new OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlayController().setVolume(2);
            }
        });
        if (getPlayController() != null) {
            // The checked item is chosen from getCurrentPosition(). For example, a value of 2
            // checks the third item, while any value outside 0..2 leaves none of the three
            // checked.
            menu.setSelectedMenuIndex(getPlayController().getCurrentPosition());
        }
        return menu;
    }

    @Override
    public void show() {
    }

    @Override
    public boolean onOverlayKeyUp(KeyEvent event) {
        // Every key release inside the overlay restarts the hide timer, including keys that are
        // then not consumed.
        resetHideTimer();

        // Directional and confirm keys are consumed without further action here. Back closes the
        // menu. Any other key returns false.
        switch (event.getKeyCode()) {
            default:
                return false;

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                break;

            case KeyEvent.KEYCODE_BACK:
                cancelTimer();
                getPlayMask().removeMask(getId());
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
                break;
        }

        return true;
    }

    /**
     * 填充内容收藏菜单
     */
    public MenuPanel fillFavoriteMenu(MenuPanel menu) {
        menu.clear();
        menu.setTitle("内容收藏");
        if (getPlayController() != null) {
            MediaSource program = getPlayController().getMediaSource();
            // The favorite item appears only when the media source implements Loadable. Otherwise
            // the panel stays empty.
            if (program instanceof Loadable) {
                final Loadable loadable = (Loadable) program;
                MenuItemView item = menu.addItem(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking toggles the favorite state: a loaded source is unloaded and an
                        // unloaded one is loaded. The item's title and checked flag follow the new
                        // state. setChecked only stores the flag, so the check icon updates on the
                        // item's next refresh.
                        MenuItemView view = (MenuItemView) v;
                        if (loadable.isLoaded()) {
                            loadable.unload();
                            view.setTitle("收藏");
                            view.setChecked(false);
                            Toast.makeText(PlayerMenuView.this.getContext(), "收藏已取消",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            loadable.load();
                            view.setTitle("已收藏");
                            view.setChecked(true);
                            Toast.makeText(PlayerMenuView.this.getContext(), "收藏已添加",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Sets the starting title and check from the current state before the item is
                // shown.
                if (loadable.isLoaded()) {
                    item.setTitle("已收藏");
                    item.setChecked(true);
                } else {
                    item.setTitle("收藏");
                    item.setChecked(false);
                }
            }
        }
        // Selects the first item without changing its checked flag, because checkFlag is false.
        // This also refreshes the item's look.
        menu.updateSelection(0, false);
        return menu;
    }

    /**
     * Refills all three panels against the current controller and media source, then starts the
     * hide timer. This is called each time the menu opens from the Menu key.
     */
    public void init() {
        fillRatioMenu(ratioMenu);
        fillRateMenu(rateMenu);
        fillFavoriteMenu(favoriteMenu);
        resetHideTimer();
    }

    @Override
    public void hide() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In small-screen mode only ACTION_DOWN is handled here. The casts assume the mask is a
        // SmallPlayMaskView in this mode.
        if (this.smallScreen) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    default:
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // Back always closes the menu here and sends focus to the mask's default
                        // view, even when the menu is not visible.
                        getPlayMask().removeMask(getId());
                        ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
                        // 消费
                        return true;
                    case KeyEvent.KEYCODE_MENU:
                        // Menu closes the menu only while it is visible. Otherwise the key is left
                        // unconsumed so it can open the menu elsewhere.
                        if (getVisibility() != View.VISIBLE)
                            return false;
                        cancelTimer();
                        getPlayMask().removeMask(getId());
                        ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // 方向键重置自动隐藏计时
                        resetHideTimer();
                        break;
                }
            }

        } else {
            // In full-screen mode directional keys are handled on release, and they still fall
            // through to the normal dispatch so focus can move.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        resetHideTimer();
                        break;
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        // The hide timer is cancelled before the removal is queued, so the menu
                        // cannot be hidden twice.
                        cancelTimer();
                        post(() -> getPlayMask().removeMask(getId())); // after the focused item has had its click
                        break;
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // On key press, Back and Menu are consumed only in the cases below. All other key
                // presses go to the normal dispatch.
                PlayerOverlay mask = getPlayMask();
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        // In full-screen mode Back is handled here only when the mask is a
                        // SmallPlayMaskView. Otherwise it is passed on, and onOverlayKeyUp closes
                        // the menu on release.
                        if (mask instanceof SmallPlayMaskView) {
                            mask.removeMask(getId());
                            ((SmallPlayMaskView) mask).defaultFocusView.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_MENU:
                        // While the menu is visible, Menu is consumed here even when the mask is
                        // not a SmallPlayMaskView. In that case only the timer is cancelled.
                        if (getVisibility() == View.VISIBLE) {
                            cancelTimer();
                            if (mask instanceof SmallPlayMaskView) {
                                mask.removeMask(getId());
                                ((SmallPlayMaskView) mask).defaultFocusView.requestFocus();
                            }
                            return true;
                        }
                        break;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onMaskShown() {
        super.onMaskShown();
        // In small-screen mode focus goes to the mask's default view rather than to the menu, so
        // showing the menu does not take focus.
        if (this.smallScreen) {
            ((SmallPlayMaskView) getPlayMask()).defaultFocusView.requestFocus();
        }
    }

    @Override
    public MaskLayout.AnimDirection getMaskAnimDirection() {
        return MaskLayout.AnimDirection.UP;
    }

    @Override
    public int getMaskGravity() {
        return Gravity.BOTTOM;
    }

    public void setEnableUpKey(boolean enableUpKey) {
        this.enableUpKey = enableUpKey;
    }

    @Override
    public void setMaskType(int maskType) {
        super.setMaskType(maskType);
        // Mask type 1 selects small-screen mode, and any other type selects full-screen mode.
        this.setSmallScreen(maskType == 1);
    }

    public void setSmallScreen(boolean smallScreen) {
        this.smallScreen = smallScreen;
        PlayerOverlay mask = getPlayMask();
        // Switching to small-screen mode while the menu is showing closes it. The null check
        // covers a mask that is not available yet.
        if (this.smallScreen && getVisibility() == View.VISIBLE && mask != null) {
            mask.removeMask(getId());
        }
    }

    /**
     * A menu row with a title and a check icon. Its look depends on its checked flag, its selected
     * state and whether its parent has focus.
     */
    public static class MenuItemView extends LinearLayout {
        private TextView titleView;
        private ImageView iconView;
        private boolean checked;

        public MenuItemView(Context context) {
            super(context);
            initView(context);
        }

        private void initView(Context context) {
            LayoutInflater.from(context).inflate(R.layout.layout_player_menu_item, this);
            titleView = (TextView) findViewById(R.id.textView);
            iconView = (ImageView) findViewById(R.id.imageView);    // 打勾
            setFocusable(true);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
        }

        private boolean isParentFocused() {
            // The parent is cast to LinearLayout. A row with no parent counts as unfocused.
            LinearLayout parent = (LinearLayout) getParent();
            if (parent != null) {
                return parent.hasFocus();
            }
            return false;
        }

        public void refreshAppearance() {
            // A checked row in an unfocused panel shows the selected icon with blue text. A
            // checked row in a focused panel shows the unselected icon with white text. An
            // unchecked row hides the icon and uses white text.
            if (checked) {
                if (!isParentFocused()) {
                    // 只有checked
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.player_item_selected);
                    titleView.setTextColor(getResources().getColor(R.color.player_control_blue));
                } else {
                    // checked且父布局有焦点
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setImageResource(R.drawable.player_item_unselected);
                    titleView.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                // 未checked
                iconView.setVisibility(View.GONE);
                iconView.setImageResource(0);
                titleView.setTextColor(getResources().getColor(R.color.white));
            }

            // The background is blue only for the selected row while its panel has focus. Every
            // other row is gray.
            boolean visible = isSelected() && isParentFocused();
            setBackgroundColor(visible ? getResources().getColor(R.color.player_control_blue)
                                       : getResources().getColor(R.color.player_control_gray));
        }

        /**
         * Stores the flag only. The row's look changes on the next refreshAppearance, for example
         * through setSelected or updateSelection.
         */
        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Every selection change redraws the row, so focus moving through the panel keeps the
            // rows' looks current.
            refreshAppearance();
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }
    }

    public static class MenuPanel extends FocusLinearLayout {
        private String title;

        public MenuPanel(Context context) {
            super(context);
            setupFocus();
        }

        private void setupFocus() {
            setFocusHighlightDrawable(0);
            setFocusScale(1.02f, 1.02f);
            // Rows draw differently depending on whether this panel has focus, so a focus change
            // redraws every child. The cast assumes that only MenuItemView rows are ever added.
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    for (int i = 0; i < getChildCount(); ++i) {
                        MenuItemView item = (MenuItemView) getChildAt(i);
                        item.refreshAppearance();
                    }
                }
            });
        }

        /**
         * Adds a row with no title and returns it so the caller can set the title and checked
         * state. addTitledItem sets the title itself and returns nothing.
         */
        public MenuItemView addItem(OnClickListener listener) {
            MenuItemView item = new MenuItemView(getContext());
            Resources res = getContext().getResources();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.d_214dp),
                    res.getDimensionPixelSize(R.dimen.d_67dp));
            params.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.d_7dp), 0);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(listener);
            addView(item, params);
            return item;
        }

        public void clear() {
            removeAllViews();
        }

        /**
         * Moves the selection to selectedIndex. When checkFlag is true, only that row is checked.
         * For example, index 1 on three rows gives false, true, false. When checkFlag is false,
         * checked flags are kept and each row is only redrawn.
         */
        public void updateSelection(int selectedIndex, boolean checkFlag) {
            setSelectedViewIndex(selectedIndex);
            for (int i = 0; i < getChildCount(); ++i) {
                MenuItemView item = (MenuItemView) getChildAt(i);
                if (checkFlag) {
                    if (i == selectedIndex) {
                        item.setChecked(true);
                    } else {
                        item.setChecked(false);
                    }
                }
                item.refreshAppearance();
            }
        }

        public void addTitledItem(String title, OnClickListener listener) {
            MenuItemView item = new MenuItemView(getContext());
            Resources res = getContext().getResources();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    res.getDimensionPixelSize(R.dimen.d_214dp),
                    res.getDimensionPixelSize(R.dimen.d_67dp));
            params.setMargins(0, 0, res.getDimensionPixelSize(R.dimen.d_7dp), 0);
            item.setGravity(Gravity.CENTER);
            item.setTitle(title);
            item.setOnClickListener(listener);
            addView(item, params);
        }

        public void onRefresh() {

        }

        /**
         * Null until setTitle runs. addMenuTab reads this title for the tab text.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSelectedMenuIndex(int index) {
            updateSelection(index, true);
        }
    }
}
