/*
 * Hosts an image viewer with a background image, a progress view, big and small left/right arrows,
 * a horizontal thumbnail strip and a "position / count" page indicator. The strip is a
 * NewFocusListView fed by an ImageAdapter passed to setAdapter; updatePageIndicator and
 * setListLayoutVisible both read that adapter, so it must be set before either is called. The
 * strip starts invisible; showing it restores the adapter's saved focus position and, after a 500
 * ms delay, moves focus to that thumbnail.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.qdguanghan.adapter.ImageAdapter;
import com.zalveno.widget.NewFocusListView;
import com.jyg.shop.R;

public class HDGalleryLayout extends RelativeLayout {

    private ImageView bgImageView;
    private View progressView;

    private View leftBigArrow;
    private View rightBigArrow;

    private RelativeLayout listLayout;
    private NewFocusListView listView;

    private View leftArrow;
    private View rightArrow;

    private TextView leftText;
    private TextView rightText;

    private ImageAdapter adapter;

    public HDGalleryLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.hd_gallery_layout, this);
        bgImageView = (ImageView)findViewById(R.id.bgImageView);
        progressView = findViewById(R.id.shop_detail_progress);

        leftBigArrow = findViewById(R.id.leftBigArrow);
        rightBigArrow = findViewById(R.id.rightBigArrow);

        listLayout = (RelativeLayout)findViewById(R.id.listLayout);
        listView = (NewFocusListView)findViewById(R.id.listView);

        leftArrow = findViewById(R.id.leftArrow);
        rightArrow = findViewById(R.id.rightArrow);

        leftText = (TextView)findViewById(R.id.left_text);
        rightText = (TextView)findViewById(R.id.right_text);

        setupList();
    }

    private void setupList(){
        listView.setFocusOffset(1.05f, 1.05f);
        listView.setFocusMovingDuration(200);
        listView.setKeepFocus(true);
        listView.setFocusHighlightDrawable(R.drawable.newui_fucus_highlight);
        listView.setOriention(RecyclerView.HORIZONTAL);

        // The strip stays hidden until setListLayoutVisible shows it, so isListVisible starts out
        // false.
        listLayout.setVisibility(View.INVISIBLE);

        final int padding = getResources().getDimensionPixelSize(R.dimen.d_20dp);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets a left gap of d_20dp; with the list's own padding of the same
                // size, the first item sits two gaps in from the list's left edge.
                outRect.left = padding;
            }
        });

        listView.setPadding(padding,padding,padding,padding);
    }

    /**
     * Visibility is changed only when it differs from the current state, and only between VISIBLE
     * and INVISIBLE, never GONE.
     */
    private void setBgViewVisible(boolean visible) {
        int visibility = bgImageView.getVisibility();
        if(visible && visibility != VISIBLE) {
            bgImageView.setVisibility(VISIBLE);
        } else if(!visible && visibility != INVISIBLE) {
            bgImageView.setVisibility(INVISIBLE);
        }
    }
    /**
     * Position is zero-based: with 5 items, position 0 hides both left arrows and shows "1" of
     * "5", and position 4 hides both right arrows and shows "5" of "5"; with a single item both
     * sides hide.
     */
    public void updatePageIndicator(int position) {
        if(position == 0) {
            leftArrow.setVisibility(INVISIBLE);
            leftBigArrow.setVisibility(INVISIBLE);
        } else {
            leftArrow.setVisibility(VISIBLE);
            leftBigArrow.setVisibility(VISIBLE);
        }

        if(position == adapter.getItemCount() - 1) {
            rightArrow.setVisibility(INVISIBLE);
            rightBigArrow.setVisibility(INVISIBLE);
        } else {
            rightArrow.setVisibility(VISIBLE);
            rightBigArrow.setVisibility(VISIBLE);
        }

        // Records the position in the adapter, which setListLayoutVisible later reads to restore
        // the selection.
        adapter.setFocusPosition(position);
        leftText.setText("" + (position+1));
        rightText.setText("" + adapter.getItemCount());
    }

    public boolean isListVisible(){
        return listLayout.getVisibility() == View.VISIBLE;
    }

    public NewFocusListView getListView() {
        return listView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("", "onKeyDown..." + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kept here as well as on the list because the page indicator and strip visibility code read
     * the count and focus position from it.
     */
    public void setAdapter(ImageAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setListLayoutVisible(int visibility) {
        Log.i("HDGalleryLayout", "setListLayoutVisible..." + visibility);
        listLayout.setVisibility(visibility);

        if(visibility == View.VISIBLE) {
            // The adapter's saved focus position decides which thumbnail is selected and scrolled
            // into view when the strip appears.
            final int focus = adapter.getFocusPosition();
            Log.i("HDGalleryLayout", "focus postion:" + focus);
            listView.setSelectedView(adapter.getViewAt(focus));
            listView.scrollToPosition(focus);
            // Focus is requested 500 ms later, after the scroll to the restored position has been
            // issued; hiding the strip schedules nothing.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestSelectedFocus();
                    adapter.requestFocusOnCurrent();
                }
            }, 500);
        }
    }

    /**
     * Any call also hides the background image, even when the progress view is being hidden.
     */
    public void setProgressVisiable(int visiable) {
        setBgViewVisible(false);
        progressView.setVisibility(visiable);
    }

}
