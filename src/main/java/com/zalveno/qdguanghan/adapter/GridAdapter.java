/*
 * Drives a CarouselView that shows RecommendList items as image tiles laid out in columns,
 * repeating them endlessly by default. setData reads the column count and gap from the list's
 * layout JSON, stores the items and refreshes. createHolder sizes each tile from those values, and
 * bindHolder loads the cover with Glide, records the view under its wrapped index and tracks
 * focus. Raw adapter positions run far past the item count, so wrapPosition folds them back onto
 * real items, while focusPosition keeps the raw position.
 */
package com.zalveno.qdguanghan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.page.item.MenuItemView;
import com.zalveno.utils.LayoutUtils;
import com.zalveno.widget.CarouselView;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class GridAdapter extends CarouselView.CarouselAdapter {

    public interface OnItemFocusListener {
        void onItemFocus(View view, int position);
    }

    private OnItemFocusListener itemFocusListener;
    private Context context;
    private int columnGap;
    private int columns;
    private boolean looping;
    private List items;

    //当前焦点的位置
    private int focusPosition = 0;

    //重新设置焦点后，刷新界面后要没重新获得焦点
    private boolean pendingFocus = false;

    /**
     * Maps a wrapped item index, as a decimal string, to the view most recently bound for it;
     * getViewAt reads this map.
     */
    private HashMap<String, View> viewsByKey;

    public GridAdapter(Context context) {
        items = new ArrayList<RecommendList.RecommendItem>();
        viewsByKey = new HashMap<String, View>();
        columnGap = 0;
        columns = 3;
        looping = true;
        this.context = context;
    }

    /**
     * Folds a raw carousel position onto an item index: with 5 items, position 12 becomes 12 % 5 =
     * 2. Positions already in range, and every position when there are no items, pass through
     * unchanged.
     */
    private int wrapPosition(int position) {
        int pageCount = getPageCount();
        if (pageCount > 0) {
            if (position > pageCount - 1) {
                return position % pageCount;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Reporting Integer.MAX_VALUE lets the carousel scroll on without end. With no items, or
        // with looping off, it reports the real count.
        if (looping && getPageCount() > 0) {
            return Integer.MAX_VALUE;
        }
        return getPageCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GridHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridHolder gridHolder = (GridHolder) holder;

        bindHolder(gridHolder, position);

    }

    public void setData(RecommendList data) {
        JSONObject layout = data.getLayout();
        if (layout != null) {
            columnGap = LayoutUtils.getAdapterWidth(context, layout.optInt("hgap"));
            // optInt yields 0 when "cols" is absent, so a missing or zero value falls back to 3
            // columns.
            columns = layout.optInt("cols");
            if (columns == 0) {
                columns = 3;
            }
        }
        setItems(data.getItems());
        notifyDataSetChanged();
    }

    public void onViewAttached(GridHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (pendingFocus) {
            if (holder.view != null) {
                if (focusPosition == holder.position) {
                    holder.view.requestFocus();
                    pendingFocus = false;
                }
            }
        }
    }

    public void bindHolder(final GridHolder holder, final int position) {
        RecommendList.RecommendItem item = getItemAt(position);

        int finalPosition = wrapPosition(position);

        // Clearing first cancels any load still aimed at this recycled view, so a late image for
        // its old item cannot land on it.
        Glide.with(context).clear(holder.view);
        int w = holder.view.getWidth();
        int h = holder.view.getHeight();

        RequestOptions options;

        // Before layout the view has width 0, so the size override is applied only once real
        // dimensions are known.
        if (w > 0) {
            options = new RequestOptions().error(R.drawable.item_default_pic)
                    .placeholder(R.drawable.item_default_pic).dontAnimate().override(w, h);
        } else {
            options = new RequestOptions().error(R.drawable.item_default_pic)
                    .placeholder(R.drawable.item_default_pic);
        }

        Glide.with(context).load(item.getCoverUrl()).apply(options).into(holder.view);

        holder.view.setData(item);
        holder.position = position;
        // Keyed by the wrapped index, so with 5 items raw positions 2 and 7 share one entry, and
        // getViewAt returns whichever view was bound last.
        String key = "" + finalPosition;
        if (viewsByKey.containsKey(key)) {
            viewsByKey.remove(key);
        }
        viewsByKey.put(key, holder.view);


        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Stores the raw position captured at bind time, which getCurrentPosition
                    // hands back to the carousel.
                    focusPosition = position;
                    Log.i("", "set position focus:" + position);
                    if (itemFocusListener != null) {
                        itemFocusListener.onItemFocus(v, position);
                    }
                }
            }
        });
    }

    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public View getViewAt(int position) {
        View v = viewsByKey.get("" + position);
        return v;
    }

    public GridHolder createHolder(ViewGroup parent, int viewType) {
        MenuItemView view = new MenuItemView(parent.getContext());
        view.setImageResource(R.drawable.item_default_pic);

        view.setFocusable(true);
        view.setScaleType(ImageView.ScaleType.FIT_XY);

        if (parent instanceof CarouselView) {
            view.setParentView((CarouselView) parent);
        }

        int paddingWidth = parent.getPaddingLeft() + parent.getPaddingRight();
        // Splits the parent's inner width evenly, using columns and columnGap as they stand when
        // the holder is made. For example, width 1000, padding 40, gap 20 and 3 columns give (1000
        // - 60 - 40) / 3 = 300 pixels, rounded down by integer division.
        int itemWidth = (parent.getWidth() - (columns * columnGap) - paddingWidth)
                / columns;

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);

        GridHolder holder = new GridHolder(view);
        return holder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        GridHolder gridHolder = (GridHolder) holder;
        onViewAttached(gridHolder);
    }

    @Override
    public int getPageCount() {
        return items.size();
    }

    /**
     * Wraps the raw position first, and returns null when the list is empty.
     */
    public RecommendList.RecommendItem getItemAt(int position) {
        position = wrapPosition(position);

        if (position < getPageCount()) {
            RecommendList.RecommendItem item = (RecommendList.RecommendItem)items.get(position);
            return item;
        }
        return null;
    }

    @Override
    public int getSpanCount() {
        // Both branches yield columns: 2 items with 3 columns give max(2, 3) = 3, and 5 items give
        // min(5, 3) = 3.
        if (items.size() < columns) {
            return Math.max(items.size(), columns);
        }
        return Math.min(items.size(), columns);
    }

    @Override
    public int getCurrentPosition() {
        return focusPosition;
    }


    public class GridHolder extends RecyclerView.ViewHolder {
        public MenuItemView view;
        public int position;

        public GridHolder(MenuItemView v) {
            super(v);
            view = v;
        }

    }
}
