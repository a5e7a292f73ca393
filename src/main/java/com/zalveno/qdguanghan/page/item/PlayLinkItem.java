/*
 * Provider for the one special item that ItemFactory turns into a default entry; it shows an
 * embedded CachedVideoView instead of a poster. The first getView creates the view and sends a
 * PlayUrlRequest for the item id, with this object as the callback. On success the returned play
 * url becomes the view's only cache entry. Later getView calls reuse the view and send no new
 * request.
 */
package com.zalveno.qdguanghan.page.item;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.data.PlayUrlData;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.request.PlayUrlRequest;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.ui.CachedVideoView;
import com.zalveno.qdguanghan.ui.CachedVideoView.CacheItem;

import java.util.ArrayList;
import java.util.List;

public class PlayLinkItem implements ProtocolCallback, ItemProvider {
    private CachedVideoView view = null;
    protected Context context;
    private ProtocolRequester loader;
    protected RecommendItem item;

    public PlayLinkItem(RecommendItem item, Context context) {
        this.context = context;
        this.item = item;
        this.loader = new ProtocolRequester(this);
    }

    @Override
    public View getView(int position, View contentView) {
        // The view must exist before the request is sent, because onProtocolSucceed writes into
        // it.
        if (view == null) {
            view = new CachedVideoView(context);
            new PlayUrlRequest(context,
                    AppConfig.getInstance()).withContentId(item.getId()).execute(this.loader);
        }
        return view;
    }

    @Override
    public String getText(int position, int anchor) {
        // Returns the custom text as is, with no fallback to other labels.
        return item.getCustomText();
    }
    
    @Override
    public void onProtocolSucceed(ProtocolResult result) {
        // Only PlayUrlRequest results are handled; any other result is ignored.
        if (result instanceof PlayUrlRequest) {
            PlayUrlData video = ((PlayUrlRequest) result).getData();
            List<CacheItem> caches = new ArrayList<CachedVideoView.CacheItem>();
            caches.add(new CacheItem(video.getPlayInfo().getUrl()));
            view.setCaches(caches);
        }
    }

    @Override
    public String getItemId() {
        if (item == null) {
            return "0";
        }
        return item.getId();
    }




    @Override
    public void onProtocolFailed(ProtocolResult result) {
        // Protocol and HTTP failures show the same short toast and leave the view without caches.
        Toast.makeText(context, "获取播放链接失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onHttpFailed(ProtocolResult result) {
        Toast.makeText(context, "获取播放链接失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean handleClick() {
        // Returning false tells callers that the click was not consumed.
        return false;
    }

}
