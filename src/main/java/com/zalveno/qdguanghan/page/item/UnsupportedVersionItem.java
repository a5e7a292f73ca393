/*
 * Entry whose click, when BaseItem does not handle it, only shows an upgrade toast.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.widget.Toast;

import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;

public class UnsupportedVersionItem extends BaseItem {

	public UnsupportedVersionItem(RecommendItem item, Context context) {
		super(item, context);
	}

	@Override
	public boolean handleClick() {
		if (super.handleClick()) {
			return true;
		}
		Toast.makeText(context, "抱歉，您的版本过低，请升级客户端来查看详情。",
				Toast.LENGTH_SHORT).show();
		// Always consumed, so nothing else opens.
		return true;
	}

}
