package com.zalveno.qdguanghan.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalveno.appbase.protocol.api.model.DetailInfo;

/**
 * Lets the user pick one of the episodes out so far; {@link #getSelectedIndex()} gives the zero-based choice,
 * or -1 when the dialog was left without one.
 */
public class EpisodeDialog extends Dialog implements View.OnClickListener {
    private static final int COLUMNS = 10;
    private int selectedIndex = -1;

    public EpisodeDialog(Context context, DetailInfo detail) {
        super(context);
        int count = 0;
        if (detail != null && !detail.getItems().isEmpty()) {
            DetailInfo.DetailItem item = detail.getItems().get(0);
            count = item.getLatestEpisode() > 0 ? item.getLatestEpisode() : item.getTotalEpisodes();
        }
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        int size = context.getResources().getDisplayMetrics().widthPixels / 16;
        for (int i = 0; i < count; i++) {
            TextView episode = new TextView(context);
            episode.setText(String.valueOf(i + 1));
            episode.setTag(i);
            episode.setGravity(Gravity.CENTER);
            episode.setTextColor(Color.WHITE);
            episode.setFocusable(true);
            episode.setOnClickListener(this);
            episode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.setBackgroundColor(hasFocus ? 0xFF3A8EE6 : 0xFF333333);
                }
            });
            episode.setBackgroundColor(0xFF333333);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size / 2;
            lp.setMargins(4, 4, 4, 4);
            grid.addView(episode, lp);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.setFocusable(false); // the first episode takes the focus once laid out, not the scroll view
        scroll.addView(grid);
        setContentView(scroll);
        setTitle("选集");
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onClick(View v) {
        selectedIndex = (Integer) v.getTag();
        dismiss();
    }
}
