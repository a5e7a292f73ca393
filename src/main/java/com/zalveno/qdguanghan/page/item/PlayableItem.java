/*
 * Opens a recommendation's content in the player on click and also acts as the callback for a
 * play-link request. handleClick builds a play intent through PlayInfoFactory, with the loader's
 * device type, whenever BaseItem.handleClick declines. onProtocolSucceed hands the returned
 * play-info JSON to IntentLauncher and falls back to ContentLauncher when that returns false; both
 * failure callbacks show the same short toast.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.net.api.model.PlayLinkData;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.net.api.request.PlayLinkRequest;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.tools.launcher.IntentLauncher;

import net.wellenia.util.ContentLauncher;

public class PlayableItem extends BaseItem implements ProtocolCallback {

	public PlayableItem(RecommendItem item, Context context) {
		super(item, context);
	}

	@Override
	public void onProtocolSucceed(ProtocolResult result) {
		// Results of any other request type are ignored.
		if (result instanceof PlayLinkRequest) {
			PlayLinkData linkData = ((PlayLinkRequest) result).getData();
			if (!IntentLauncher.launchFromJson(context, linkData.getPlayInfo().getJson().toString())) {
				ContentLauncher.launch(context, item.getId(), String.valueOf(item.getType()),
						item.getName(), linkData.getPlayInfo().getJson().toString());
			}
		}
	}

	@Override
	public void onProtocolFailed(ProtocolResult result) {
		Toast.makeText(context, "获取播放链接失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onHttpFailed(ProtocolResult result) {
		Toast.makeText(context, "获取播放链接失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean handleClick() {
		if (!super.handleClick()) {
			Intent intent = PlayInfoFactory.getInstance().createPlayIntent(
					context, item.getId(), item.getName(),
					item.getType(), 0, getLoader().getDeviceType(),
					0, "", "", "");
			intent.putExtra("startByRecommend", isRecommended());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		// The click is reported as handled on both paths.
		return true;
	}
}
