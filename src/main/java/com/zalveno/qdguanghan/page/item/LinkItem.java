/*
 * Item for URL entries: when the base action does not handle a click, it opens LinkActivity in a
 * new task with the link url, content id, name and recommended flag.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.qdguanghan.activity.LinkActivity;

public class LinkItem extends BaseItem {
    public LinkItem(RecommendItem item, Context context) {
        super(item, context);
    }

    @Override
    public boolean handleClick() {
        if (super.handleClick()) {
            return true;
        }
        Intent intent = new Intent(this.context, LinkActivity.class);

        intent.putExtra("linkUrl", this.item.getLinkUrl());
        intent.putExtra("contentID", this.item.getId());
        intent.putExtra("contentName", this.item.getName());
        intent.putExtra("startByRecommend", isRecommended());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
        return true;
    }
}
