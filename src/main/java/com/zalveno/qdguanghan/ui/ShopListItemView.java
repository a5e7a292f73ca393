/*
 * A list tile for a shop menu item with a poster, a title shown in upperText and several status
 * icons. It also tracks menu updates. bindMenuItem with checkUpdate looks up the item's id in the
 * "Menu" table and shows notifyIcon when the stored version is older, or saves the item when no
 * row exists. When the tile gains focus while the icon is showing, the item is saved and a delayed
 * call five seconds later hides the icon and clears the item. Focus events are then passed on to
 * an optional listener set through setOnChildViewSelectedListener.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.db.DbTable;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.tools.glide.GlideHelper;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.tvui.base.BaseItemView;
import com.jyg.shop.R;

import java.util.List;

public class ShopListItemView extends BaseItemView implements ChildSelectListener {

    private ImageView superscript;

    private TextView appTag;

    private RelativeLayout lowerLayout;

    private ImageView notifyIcon;
    // 播放图标
    private ImageView playIcon;

    private ImageView mask;
    /**
     * 最新图标
     */
    private ImageView newTag;

    private TextView upperText;

    /**
     * When true, focus changes swap the play icon between its selected and unselected images. Set
     * by setPlayContIcon.
     */
    private boolean playContEnabled = false;

    private ChildSelectListener childListener;
    /**
     * Holds a URL for callers only; nothing in this view loads it. Starts empty rather than null.
     */
    private String imageUrl = "";
    /**
     * Item used by the update check and the save on focus. Cleared to null by the delayed hide.
     */
    private ItemRepository menuItem;

    public ShopListItemView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        int measureedItemHeight = getResources().getDimensionPixelSize(R.dimen.d_325dp);
        int measureedItemWidth = getResources().getDimensionPixelSize(R.dimen.d_215dp);
        // AbsListView parameters, with the size taken from dimension resources.
        setLayoutParams(new AbsListView.LayoutParams(measureedItemWidth, measureedItemHeight));

        // The stub layout must be set and inflated before the lookups below, which find their
        // views inside it.
        getViewStub().setLayoutResource(R.layout.viewstub_listitem);
        this.getViewStub().inflate();

        superscript = (ImageView) findViewById(R.id.superscript);
        appTag = (TextView) findViewById(R.id.app_tag);
        upperText = (TextView) findViewById(R.id.upperTextView);
        lowerLayout = (RelativeLayout) findViewById(R.id.lowerLayout);
        newTag = (ImageView) findViewById(R.id.new_tag);
        notifyIcon = (ImageView) findViewById(R.id.notifyIcon);
        playIcon = (ImageView) findViewById(R.id.playContIcon);
        mask = (ImageView) findViewById(R.id.mask);

        // Calls super because getTitleView is overridden to return upperText. Only this call
        // reaches the base title view, which is hidden.
        super.getTitleView().setVisibility(View.GONE);

        final int shopPosterHeight = getResources().getDimensionPixelSize(R.dimen.d_303dp);
        final int halfCircleHeight = getResources().getDimensionPixelSize(R.dimen.d_200dp);
        setImageSize(halfCircleHeight, shopPosterHeight);

        // Runs last, because reset uses the views found above, and it starts the tile with badges
        // hidden and the placeholder image.
        reset();
    }

    /**
     * 本地记录比当前菜单旧时显示提示图标，没有记录时存入当前菜单
     */
    private void syncMenuRecord() {
        // A null item means no lookup and no save.
        if (menuItem != null) {
            DbTable helper = Wellenia.getInstance().getCityHelper().getTable("Menu");
            // Only the first row found for this menu id is compared.
            List<? extends DbModel> tabs = helper.query("menuid=?", new String[]{String.valueOf(menuItem.getId())});
            if (!tabs.isEmpty()) {
                ItemRepository menuRepo = (ItemRepository) tabs.get(0);
                // For example, a stored version of 3 and a current version of 4 show the icon. An
                // equal or higher stored version shows nothing.
                if (menuRepo.getVersion() < menuItem.getVersion()) {
                    notifyIcon.setVisibility(VISIBLE);
                }
            } else {
                // With no stored row the item is saved, so the first time a menu is seen never
                // shows the icon.
                helper.save(menuItem, "menuid=?", new String[]{String.valueOf(menuItem.getId())});
            }
        }
    }

    /**
     * 几秒后隐藏Icon
     */
    private void hideNotifyLater() {
        // Does nothing while the icon is hidden, so focus without a pending update neither saves
        // nor schedules anything.
        if (notifyIcon.getVisibility() == VISIBLE) {
            //持久化数据
            if (menuItem != null) {
                // Saving the current item brings the stored version up to date, so the next check
                // does not show the icon again for this version.
                Wellenia.getInstance().getCityHelper().getTable("Menu").save(menuItem, "menuid=?", new String[]{String.valueOf(menuItem.getId())});
            }
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Hides the icon and drops menuItem without a new check, running five seconds
                    // later through the view's own message queue.
                    bindMenuItem(false, null);
                }
            }, 5 * 1000);
        }
    }

    public void reset() {
        // Because of the override, this clears upperText and not the base title.
        getTitleView().setText("");
        // The bitmap is cleared first, then the placeholder drawable is set.
        getForegroundView().setImageBitmap(null);
        getForegroundView().setImageResource(R.drawable.item_default_pic);
        appTag.setVisibility(View.GONE);
        superscript.setVisibility(View.GONE);
        lowerLayout.setVisibility(View.GONE);
        // reset does not touch the mask, notify and play icons.
        setNewTagVisible(false);
    }

    @Override
    public void onChildSelected(View view, boolean hasFocus) {
        // The play icon changes with focus only when setPlayContIcon enabled it.
        if (playContEnabled) {
            playIcon.setImageResource(hasFocus ? R.drawable.play_cont_selected
                    : R.drawable.play_cont_unselected);
        }

        if (hasFocus) {
            hideNotifyLater();
        }
        if (childListener != null) {
            // The listener is told after this view's own handling, with the same view and focus
            // flag.
            childListener.onChildSelected(view, hasFocus);
        }
    }

    public void setNewTagVisible(boolean visible) {
        newTag.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定菜单项，checkUpdate 为 true 时检查是否有更新
     */
    public void bindMenuItem(final boolean checkUpdate, final ItemRepository item) {
        menuItem = item;
        // The icon is always hidden first, so a check that finds no newer version leaves it
        // hidden.
        notifyIcon.setVisibility(GONE);

        if (checkUpdate) {
            syncMenuRecord();
        }
    }

    public void setIconMode(boolean isIconMode) {
        // Stores a mode string under the tag_is_icon key for code that reads the view's tags.
        setTag(R.id.tag_is_icon, isIconMode ? "Shop_SquareIcon" : "other");
        upperText.setBackgroundColor(isIconMode ? Color.WHITE : getContext().getResources().getColor(R.color.shop_item_bg));
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.titlelines);
        if (isIconMode) {
            // Icon mode gives the title lines a minimum height and uses the smaller d_200dp
            // foreground height. Other mode removes the minimum and uses d_303dp.
            linearLayout.setMinimumHeight((int) getResources().getDimensionPixelSize(R.dimen.d_103dp));
            setForegroundViewHeightInPixel(getResources().getDimensionPixelSize(R.dimen.d_200dp));
        } else {
            linearLayout.setMinimumHeight(0);
            setForegroundViewHeightInPixel(getResources().getDimensionPixelSize(R.dimen.d_303dp));
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public View getMask() {
        return mask;
    }

    @Override
    public TextView getTitleView() {
        return upperText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOnChildViewSelectedListener(ChildSelectListener listener) {
        childListener = listener;
    }

    public void setPlayContIcon(boolean enabled) {
        playContEnabled = enabled;
        // The unselected image is always set, so a focused look does not carry over when the icon
        // is turned on again.
        playIcon.setImageResource(R.drawable.play_cont_unselected);
        playIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setSuperScriptUrl(String url) {
        // A null or empty URL starts no request and leaves the badge as it was.
        if (url != null) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            GlideHelper.withRequests(getContext()).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, final Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
                    // Shown only once a drawable is ready. Returning false lets Glide still place
                    // it into the badge view.
                    superscript.setVisibility(View.VISIBLE);
                    return false;
                }
            }).into(superscript);
        }
    }

}
