/*
 * A poster tile that shows an update badge when a menu's version has risen since it was last
 * stored in the local Menu table, and animates its title in and out on selection. setData binds
 * the name and compares the versions. Selecting the tile while the badge is visible saves the
 * current version and hides the badge five seconds later, so the badge does not return on a later
 * bind unless the version rises again.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zalveno.appbase.db.DbTable;
import com.zalveno.appbase.db.DbModel;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.menu.ItemRepository;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.tvui.ChildSelectListener;
import com.zalveno.widget.PosterView;
import com.jyg.shop.R;

import java.util.List;

public class PosterItemView extends PosterView implements
        ChildSelectListener {

    private ImageView newTag;
    private ImageView updateTag;
    private RecommendList.RecommendItem data = null;

    public PosterItemView(Context context) {
        super(context);
        initViews();
    }

    private void checkUpdateTag(ItemRepository listItem) {
        if (listItem != null) {

            // Rows in the Menu table are matched on menuid, which holds the repository id as a
            // string.
            DbTable menuTable = Wellenia.getInstance().getCityHelper().getTable("Menu");

            List<? extends DbModel> records = menuTable.query("menuid=?",
                    new String[]{
                            String.valueOf(listItem.getId())});
            // The first time an item is seen it is stored with no badge; otherwise the badge
            // appears only when the stored version is lower, for example stored 3 and current 4.
            if (records.isEmpty()) {
                menuTable.save(listItem, "menuid=?",
                        new String[]{
                                String.valueOf(listItem.getId())});
            } else {
                if (((ItemRepository) records.get(0)).getVersion() < listItem
                        .getVersion()) {
                    updateTag.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void initViews() {
        newTag = (ImageView) findViewById(R.id.new_tag);
        newTag.setVisibility(View.GONE);
        updateTag = (ImageView) findViewById(R.id.update_tag);
        updateTag.setVisibility(View.GONE);
        getBackgroundView().setImageResource(
                R.drawable.newui_default_square_stereoscopic);
        getTitleView().setBackgroundResource(R.color.content_post_item_bg);
        // The title starts invisible and is revealed when the tile is selected.
        getTitleView().setVisibility(View.INVISIBLE);

    }

    private void scheduleHideUpdateTag(ItemRepository listItem) {

        // Only a visible badge triggers the save and the delayed hide, so selecting an unchanged
        // item does not write to the table.
        if (updateTag.getVisibility() == View.VISIBLE) {

            if (listItem != null)
                Wellenia.getInstance()
                        .getCityHelper()
                        .getTable("Menu")
                        .save(listItem,
                                "menuid=?",
                                new String[]{String.valueOf(listItem
                                        .getId())});
            // The newer version is saved at once, while the badge disappears 5000 ms later.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateTag.setVisibility(View.GONE);
                }
            }, 5 * 1000);
        }
    }

    private void bindData() {
        if (data != null) {
            getTitleView().setText(data.getName());
            checkUpdateTag(data.getRepository());
        }
    }

    public void hideUpdateTag() {
        updateTag.setVisibility(View.GONE);
    }

    @Override
    public void onChildSelected(View view, boolean isLayouted) {
        if (isLayouted) {
            getTitleView().setVisibility(View.VISIBLE);
            // On selection the title starts one title-height below its place and slides up to 0
            // over 100 ms; deselection slides it back down but leaves it VISIBLE.
            getTitleView().setTranslationY(getTitleView().getHeight());
            getTitleView().animate().setDuration(100)
                    .translationY(0).start();

            getBackgroundView().setImageResource(
                    R.drawable.newui_default_square_stereoscopic_selected);
            scheduleHideUpdateTag(data.getRepository());
        } else {
            getTitleView().setTranslationY(0);
            getTitleView().animate().setDuration(100)
                    .translationY(getTitleView().getHeight()).start();
            getBackgroundView().setImageResource(
                    R.drawable.newui_default_square_stereoscopic);
        }
    }

    public View getMirrorSourceView() {
        return getForegroundView();
    }

    public void setData(RecommendList.RecommendItem data) {
        this.data = data;
        bindData();
    }
}
