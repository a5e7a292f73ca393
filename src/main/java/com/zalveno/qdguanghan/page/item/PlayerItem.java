/*
 * Item for live entries: a click always opens the player intent that PlayInfoFactory builds from
 * the item's id, name, type and device type, skipping the base history record and action.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.player.PlayInfoFactory;

public class PlayerItem extends BaseItem {

    public PlayerItem(RecommendItem item, Context context) {
        super(item, context);
    }

    @Override
    public boolean handleClick() {
        Intent intent = PlayInfoFactory.getInstance().createPlayIntent(context, item.getId(), item.getName(), item.getType(), 0,
                getLoader().getDeviceType(), 0, "", "", "");
        intent.putExtra("startByRecommend", isRecommended());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return true;
    }
}
