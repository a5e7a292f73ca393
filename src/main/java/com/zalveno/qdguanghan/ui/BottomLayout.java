/*
 * Builds a vertical footer holding a BottomBar and a text line that starts hidden; clicking the
 * text opens InfoActivity. updateTitle reads the ConfigResult kept in ObjectStore, asks the bar to
 * load its images and, only on the CHANNEL_SHARP channel, shows the text of the config item whose
 * code is "30".
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalveno.appbase.model.protocol.result.ConfigResult;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.InfoActivity;
import com.zalveno.qdguanghan.manager.Channel;
import com.zalveno.qdguanghan.manager.ObjectStore;
import com.jyg.shop.R;

/**
 * 底部栏布局，文本可点击查看详情
 */
public class BottomLayout extends LinearLayout {

    private BottomBar bottomBar;
    private TextView titleView;

    public BottomLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.activity_bottom_layout, this);
        setOrientation(LinearLayout.VERTICAL);
        // Descendants get focus before this layout itself, so key focus lands on the bar or the
        // text.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        bottomBar = (BottomBar) findViewById(R.id.bottomBar);
        titleView = (TextView) findViewById(R.id.textView);
        titleView.setVisibility(View.GONE);
        titleView.setFocusable(true);
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomLayout.this.getContext().startActivity(
                        new Intent(BottomLayout.this.getContext(), InfoActivity.class));
            }
        });
    }
    
	public void updateTitle()
	{
		ConfigResult info = (ConfigResult) ObjectStore
				.getInstance().get(ConfigResult.class.getName());
		// Without a stored config nothing changes, not even the bar images.
		if(null==info)
		{
			return;
		}
		bottomBar.loadImages();
		if(Channel.CHANNEL_SHARP==AppConfig.getInstance().getChannel())
		{
			// There is no break, so if several items have code "30", the last one's text is what
			// stays shown.
			for (ConfigResult.Item entry : info.getItems()) {
				if("30".equals(entry.getCode()))
				{
					titleView.setVisibility(View.VISIBLE);
			  		titleView.setText(entry.getText());
				}
			}
		}
	}
}
