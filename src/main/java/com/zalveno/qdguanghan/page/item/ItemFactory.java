/*
 * Process-wide singleton that turns a RecommendItem into the matching ItemProvider by type, and
 * for shop items by the standard-shop flag, show type and play url. Its flags are state shared
 * across calls. shownDefault lets only the first special item become a PlayLinkItem. The next-page
 * and middle-page flags are set by callers; each one affects only the next non-standard shop item
 * with a play url and is then cleared.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

public class ItemFactory {
    private static ItemFactory instance = new ItemFactory();
    private boolean shownDefault = false;
    private boolean useNextPage = false;
    private boolean useMiddlePage = false;

    private ItemFactory() {
    }

    public static ItemFactory getInstance() {
        return instance;
    }

    /**
     * Returns null for a null item; a special item seen after the first one falls through to the
     * type switch.
     */
    public ItemProvider createItem(RecommendItem item, Context context) {
        if (item != null) {
        	if (item.isSpecial() && !this.shownDefault) {
        		this.shownDefault = true;
        		return new PlayLinkItem(item, context);
        	}
            switch (item.getType()) {
            case MOVIE:
            case TV:
                return new ContentItem(item, context);
            case VIDEO:
            case SHOW:
            case NEWS:
                return new PlayableItem(item, context);
            case LIVECHANNEL:
            case LIVE:
                return new PlayerItem(item, context);
            case URL:
                return new LinkItem(item, context);
            case SHOP:
                // For non-standard shops, show type 1 gives a DetailItem; otherwise a non-empty
                // play url gives a playable variant and an empty one a DetailItem. Example: with
                // useNextPage true, the first such item becomes ShopItemWithDimensions and the
                // flag resets, so the next one is a PlayableItem unless useMiddlePage is set.
                if (!item.isStandardShop()) {
                    if (item.getShowType() == 1) {
                        return new DetailItem(item, context);
                    } else {
                        if (item.getPlayUrl().length() > 0) {
                            if (useNextPage) {
                                ShopItemWithDimensions s = new ShopItemWithDimensions(item, context);
                                useNextPage = false;
                                return s;
                            } else if (useMiddlePage) {
                                ShopItem2 s = new ShopItem2(item, context);
                                useMiddlePage = false;
                                return s;
                            }
                            return new PlayableItem(item, context);
                        }
                        return new DetailItem(item, context);
                    }
                } else {
                    return new ShopItem(item, context);
                }
            case SUBMENU:
                return new ActivityItem(item, context);
            // Types not listed map to UnsupportedVersionItem rather than null.
            default:
                return new UnsupportedVersionItem(item, context);
            }
        }
        return null;
    }

    public void setUseNextPage(boolean useDimension) {
        this.useNextPage = useDimension;
    }
    
    public void setUseMiddlePage(boolean useDimension) {
        this.useMiddlePage = useDimension;
    }
}
