/*
 * Shows RecommendList items as a RecyclerView row of fixed-width rounded network images and
 * reports clicks and focus to listeners. bindHolder sets the image URL, remembers each view under
 * its position and installs click and focus handlers, and the focus handler also updates
 * focusPosition. setFocusPosition defers focus until the matching view is attached, while
 * requestFocusOnCurrent focuses the remembered view at once.
 */
package com.zalveno.qdguanghan.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.qdguanghan.ui.NetworkRoundImageView;
import com.jyg.shop.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocus(View view, int position);
    }

    private List items;

    private OnItemClickListener clickListener;
    private OnItemFocusListener focusListener;

    //当前焦点的位置
    private int focusPosition = 0;

    //重新设置焦点后，刷新界面后要没重新获得焦点
    private boolean pendingFocus = false;

    /**
     * Holds, for each position written as a decimal string, the view most recently bound to it;
     * getViewAt and requestFocusOnCurrent read it.
     */
    private HashMap<String, View> viewsByKey;

    public ImageAdapter() {
        items = new ArrayList<RecommendList.RecommendItem>();
        viewsByKey = new HashMap<String, View>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageHolder holder = createHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageHolder imageHolder = (ImageHolder) holder;

        bindHolder(imageHolder, position);

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        this.focusListener = listener;
    }

    public void onViewAttached(ImageHolder holder) {
        super.onViewAttachedToWindow(holder);

        if (pendingFocus) {
            if (holder.view != null) {
                // holder.position is set in bindHolder, so only a bound holder can match. Once one
                // matches, pendingFocus is cleared and later attachments are ignored.
                if (focusPosition == holder.position) {
                    holder.view.requestFocus();
                    pendingFocus = false;
                }
            }
        }
    }

    public void bindHolder(final ImageHolder holder, final int position) {
        RecommendList.RecommendItem item = (RecommendList.RecommendItem)items.get(position);
        holder.view.setImageUrl(item.getImageUrl());
        holder.item = item;
        holder.position = position;
        String key = "" + position;
        if (viewsByKey.containsKey(key)) {
            viewsByKey.remove(key);
        }
        viewsByKey.put(key, holder.view);


        // Both listeners are called without a null check, so setOnItemClickListener and
        // setOnItemFocusListener need to be called before the user can click or focus an item.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(v, position);
            }
        });
        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus moving onto an item makes it the current one, so requestFocusOnCurrent
                    // and getFocusPosition follow the user's movement.
                    focusPosition = position;
                    Log.i("", "set position focus:" + position);
                    focusListener.onItemFocus(v, position);
                }
            }
        });
    }

    /**
     * Copies the elements into the internal list without notifying the RecyclerView.
     */
    public void setItems(List items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public ImageHolder createHolder(ViewGroup parent, int viewType) {
        NetworkRoundImageView view = new NetworkRoundImageView(parent.getContext());
        view.setFocusable(true);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Every tile takes the width of the d_210dp dimension resource and fills the row's height.
        int d_210 = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.d_210dp);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(d_210, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        ImageHolder holder = new ImageHolder(view);
        return holder;
    }

    /**
     * 设置获得焦点的position
     * @param focusPosition
     */
    public void setFocusPosition(int focusPosition) {
        // Focus is applied later, in onViewAttached, once a view bound to this position is
        // attached.
        Log.i("", "set position:" + focusPosition);
        this.focusPosition = focusPosition;
        pendingFocus =  true;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ImageHolder imageHolder = (ImageHolder) holder;
        onViewAttached(imageHolder);
    }

    public int getFocusPosition() {
        return focusPosition;
    }

    public View getViewAt(int position) {
        View v = viewsByKey.get("" + position);
        return v;
    }

    /**
     * Returns null for a position at or past the end.
     */
    public RecommendList.RecommendItem getItemAt(int position) {
        if (position < getItemCount()) {
            RecommendList.RecommendItem item = (RecommendList.RecommendItem)items.get(position);
            return item;
        }
        return null;
    }

    /**
     * Works from the view map, so nothing happens when no view has been bound for the current
     * position.
     */
    public void requestFocusOnCurrent(){
        View v = getViewAt(focusPosition);
        if (v != null) {
            v.requestFocus();
        }
    }


    public class ImageHolder extends RecyclerView.ViewHolder {
        public NetworkRoundImageView view;
        public RecommendList.RecommendItem item;
        public int position;

        public ImageHolder(NetworkRoundImageView v) {
            super(v);
            view = v;
        }
    }
}
