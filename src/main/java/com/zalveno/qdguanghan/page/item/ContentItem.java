/*
 * Item for movie and TV entries: a click first runs the base history record and action, and when
 * that returns false it opens ContentActivity in a new task with the item id as contentid.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.activity.ContentActivity;

public class ContentItem extends BaseItem {

    public ContentItem(RecommendItem item, Context context) {
        super(item, context);
    }

    @Override
    public boolean handleClick() {
        if (super.handleClick()) {
            return true;
        }
        Intent intent = new Intent(this.context, ContentActivity.class);
        intent.putExtra("contentid", item.getId());
        intent.putExtra("startByRecommend", isRecommended());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return true;
    }

}
