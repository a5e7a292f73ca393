/*
 * Base provider that wraps one RecommendItem and builds two views for it: index 0 is a
 * poster-style title view and index 1 is a list cell with image, badges and focus styling. Both
 * views send clicks to handleClick. handleClick first saves a history record when the item has a
 * name and isRecordable allows it, then runs the item's action. Subclasses override handleClick
 * and open their own screen when that action returns false. getText picks a label by comparing a
 * position with an anchor and falls back through the other labels.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.utils.Logger;
import com.zalveno.qdguanghan.DeviceInfo;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.RecordRepository;
import com.zalveno.qdguanghan.ui.ContentPosterView;
import com.zalveno.qdguanghan.ui.ShopListItemView;
import com.zalveno.tvui.ChildSelectListener;
import com.jyg.shop.R;

import java.util.List;

public abstract class BaseItem implements ItemProvider {
    /**
     * Set by callers through setRecommended; subclasses that start an activity pass it on as the
     * startByRecommend extra.
     */
    protected boolean recommended = false;
    protected Context context;
    /**
     * Created once per item in the constructor; subclasses read it through getLoader.
     */
    private DeviceInfo loader = null;
    protected RecommendItem item = null;
    /**
     * Cached title view, used when the caller passes no reusable ContentPosterView. After it is
     * first created it is returned as is, so its title and click listener come from that first
     * bind.
     */
    private ContentPosterView titleItemView = null;
    private static List<RecommendItem> cachedItems = null;
    
    int counter = 0;

    public BaseItem(RecommendItem item, Context context) {
        this.context = context;
        this.item = item;
        loader = new DeviceInfo(context);
    }

    private View bindTitleItem(View lastView) {
    	
        ContentPosterView view;
        // A recycled ContentPosterView is rebound in place; any other view falls back to the
        // cached view or a new one.
        if (lastView instanceof ContentPosterView) {
            view = (ContentPosterView) lastView;
        } else {
            if (titleItemView != null) {
                return titleItemView;
            }
            titleItemView = new ContentPosterView(context);
            view = titleItemView;
        }

        // With a null item, as for subclasses built from a menu, the view comes back blank and the
        // caller binds it.
        if (this.item != null) {
            view.resetBadges();
            view.getTitleView().setText(this.item.getName());
            view.setSuperScriptUrl(item.getSuperScriptUrl());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Exceptions from handleClick are caught here, so a failing action shows a
                	// short toast instead of escaping the click listener.
                	try {
						handleClick();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "出错啦！！", Toast.LENGTH_SHORT).show();
					}
                }
            });
        }

        return view;
    }

    private View bindContentView(View lastView) {
    	
    	
        final ShopListItemView view;
        if (lastView instanceof ShopListItemView) {
            view = (ShopListItemView) lastView;
        } else {
            view = new ShopListItemView(context);
        }
        if (item != null) {
            // The tag holds the id stored at the end of the previous bind. The full rebind runs
            // only when this != check finds it differs from the item's id. The new-tag flag, tag
            // and focus listener are refreshed on every call.
            if ((String) view.getTag() != item.getId()) {
                view.reset();
                view.getTitleView().setText(item.getName());
                view.setSuperScriptUrl(item.getSuperScriptUrl());
                // Shop items with a non-empty icon url show that icon in icon mode instead of the
                // main image. For example, a SHOP item with iconUrl set loads iconUrl and calls
                // setIconMode(true), while a MOVIE item always loads imageUrl.
                boolean showMsb = (item.getType() == ItemType.SHOP);
                boolean isIcon = false;
                String imageUrl = item.getImageUrl();
                if (showMsb && !TextUtils.isEmpty(item.getIconUrl())) {
                    imageUrl = item.getIconUrl();
                    isIcon = true;
                }
                view.setIconMode(isIcon);
                // Image load errors are printed and ignored, so the rest of the cell still binds.
                try {
                    Glide.with(context).load(imageUrl).into(view.getForegroundView());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The play indicator shows only for shop items that carry a non-empty play url.
                if (showMsb && !TextUtils.isEmpty(item.getPlayUrl())) {
                    view.setPlayContIcon(true);
                } else {
                    view.setPlayContIcon(false);
                }
                
                // Submenu items hand their repository to the cell; every other type clears it with
                // null.
                if (item.getType() == ItemType.SUBMENU) {
                	view.bindMenuItem(true, item.getRepository());
                } else {
                	view.bindMenuItem(false, null);
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	try {
    						handleClick();
    					} catch (Exception e) {
    						e.printStackTrace();
    						Toast.makeText(context, "出错啦！！", Toast.LENGTH_SHORT).show();
    					}
                    }
                });
            }
            view.setNewTagVisible(item.isNewTag());
            view.setTag(item.getId());

            // While focused, the mask is hidden and the upper text turns white on dark. The
            // square-icon variant, flagged through the tag_is_icon tag, gets an opaque black
            // background instead of the translucent one.
            view.setOnChildViewSelectedListener(new ChildSelectListener() {
                @Override
                public void onChildSelected(View view, boolean hasFocus) {
                    Logger.log("", "ContentPageItem tag: " + view.getTag(R.id.tag_is_icon));
                    View maskView = view.findViewById(R.id.mask);
                    if (maskView != null) {
                        maskView.setVisibility(hasFocus ? View.INVISIBLE : View.VISIBLE);
                    }
                    TextView upperTextView = (TextView) view.findViewById(R.id.upperTextView);
                    if (upperTextView != null) {
                        upperTextView.setTextColor(hasFocus ? Color.WHITE : Color.BLACK);
                        if ("Shop_SquareIcon".equals(view.getTag(R.id.tag_is_icon))) {
                            upperTextView.setBackgroundColor(hasFocus ? Color.argb(255, 0, 0, 0) : Color.WHITE);
                        } else {
                            upperTextView.setBackgroundColor(
                                    hasFocus ? Color.argb(222, 0, 0, 0) : Color.argb(178, 255, 255, 255));
                        }
                    }
                }
            });
        }

        return view;
    }

    @Override
    public View getView(int index, View lastView) {
        switch (index) {
        case 0:
            return bindTitleItem(lastView);
        case 1:
            return bindContentView(lastView);
        default:
            return null;
        }
    }

    protected DeviceInfo getLoader() {
        return loader;
    }

    @Override
    public String getText(int position, int anchor) {
        if (item == null) {
            return "";
        }
        String text = item.getCustomText();
        if (text != null && !TextUtils.isEmpty(text)) {
            return text;
        }
        String normalText = item.getIconUrl();
        String selectedText = item.getImageUrl();
        String unselectedText = item.getAlternateUrl();
        if (position == anchor) {
            text = normalText;
        }
        if (position > anchor) {
            text = selectedText;
        }
        if (position < anchor) {
            text = unselectedText;
        }
        if (!TextUtils.isEmpty(text)) {
            return text;
        }
        if (!TextUtils.isEmpty(normalText)) {
            return normalText;
        }
        if (!TextUtils.isEmpty(selectedText)) {
            return selectedText;
        }
        if (!TextUtils.isEmpty(unselectedText)) {
            return unselectedText;
        }

        return "";
    }

    @Override
    public String getItemId() {
        // Items built without a payload report the id "0".
        if (item == null) {
            return "0";
        }
        return item.getId();
    }
    
    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

	public String getTitle() {
		if (item == null) {
			return "";
		}
		return item.getName();
	}

	public boolean isRecommended() {
		return this.recommended;
	}
	
	 @Override
    public boolean handleClick() {
        // History is saved before the action runs, only for items with a non-empty name. The
        // result is false when there is no item or no action, which tells subclasses to fall back
        // to their own screen.
        if (item != null && !TextUtils.isEmpty(item.getName()) && isRecordable()) {
            HistoryRecord record = HistoryRecord.copyOf("history", item);
            RecordRepository.saveRecord(context, record);
        }
        return item == null || item.getAction() == null ? false : item.getAction().execute(context);
    }

    /**
     * Hook that lets subclasses skip history recording; the base class records every named item.
     */
    protected boolean isRecordable() {
        return true;
    }

}
