/*
 * Row holder for a subject block: a banner image above a metro layout. bindData reads the entry's
 * layout JSON, sizes and fills the banner from its first placeholder cell, then binds the metro
 * layout.
 */
package com.zalveno.qdguanghan.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.zalveno.appbase.ListItem;
import com.zalveno.qdguanghan.manager.SearchEntry;
import com.zalveno.qdguanghan.page.item.MetroPageLayout;
import com.zalveno.utils.LayoutUtils;
import com.jyg.shop.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectHolder extends BaseHolder {

	MetroPageLayout metroLayout;
	private ImageView imageView;

	public SubjectHolder(View itemView) {
		super(itemView);
		metroLayout = (MetroPageLayout) itemView.findViewById(R.id.metroLayout);
		imageView = (ImageView) itemView.findViewById(R.id.imageView);
		itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
				RecyclerView.LayoutParams.WRAP_CONTENT));
	}

	@Override
	public void bindData(ListItem item, int position) {
		SearchEntry pageRecommend = (SearchEntry) item;
		JSONObject layout = pageRecommend.getSource().getLayout();
		JSONArray jsonArray = layout == null ? null : layout.optJSONArray(
				"cells");
		Context context = metroLayout.getContext();
		// Cells are scanned in order, and the loop stops at the first placeholder. An exception in
		// one cell is logged and scanning moves on to the next.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject json = jsonArray.getJSONObject(i);
					String style = json.optString("style");
					if ("placeholder".equals(style)) {
						// A missing height gives 0 from optInt, collapsing the banner. The params
						// cast requires the image's parent to be a LinearLayout; a failed cast is
						// caught and that cell is skipped.
						int height = LayoutUtils.getAdapterHeight(context,
								json.optInt("height"));
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView
								.getLayoutParams();
						layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
						layoutParams.height = height;
						imageView.setLayoutParams(layoutParams);
						String imgurl = json.optString("imgurl");
						// An empty or missing imgurl leaves the image without a new load.
						if (!TextUtils.isEmpty(imgurl)) {
							Glide.with(metroLayout.getContext())
									.load(imgurl).into(imageView);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not a placeholder cell was found.
		metroLayout.bindData(pageRecommend);
		metroLayout.setItemPosition(position);
	}
}
