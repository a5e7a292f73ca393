/*
 * Resolves a content id into one playable recommend item using two network requests, then hands
 * playback to a child MediaSource built by PlayInfoFactory. requestLoad first asks for one
 * recommend item by contentId. onResponse follows that item's link to fetch up to 100 linked
 * items, drops unplayable types, picks the item at sourceIndex and calls playItem. Queries such as
 * URL, id, cover and entries are forwarded to that child, currentPlayer, and return null or the
 * base result until it exists. The Loadable methods store, check and delete history and favorite
 * records keyed by contentId.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.RecommendList;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem;
import com.zalveno.appbase.protocol.api.request.RecommendListRequest;
import com.zalveno.player.BasePlayController;
import com.zalveno.player.MediaSource;
import com.zalveno.player.MediaSource.Entry;
import com.zalveno.player.MediaSource.LoadCallback;
import com.zalveno.player.PlayMaskChild;
import com.zalveno.player.PlayerError;
import com.zalveno.player.PlayerMarker;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.player.PlayInfoFactory;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.manager.RecordRepository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MenuContentPlayer extends BasePlayInfo implements PlayerMarker,
        Loadable {

    /**
     * The constructor's context, used for every RecordRepository call in this class.
     */
    private Context context5;

    public MenuContentPlayer(Context context) {
        super(context);

        this.context5 = context;
    }

    private int menuId = -1;
    private String contentId = null;
    protected String contentName = "";
    protected RecommendItem.ItemType contentType = RecommendItem.ItemType.Unknown;
    /**
     * Linked list from the second request; while it is null or empty, requestLoad restarts the
     * two-request lookup instead of playing.
     */
    private RecommendList contentResult = null;
    /**
     * One MediaSource per item left after filtering; exposed through getChildren and stopTimer,
     * and torn down in prepare.
     */
    private List<MediaSource> relatedList;

    private MediaSource currentPlayer = null;
    /**
     * Position in contentResult's filtered items; selectTrack keeps it in range by wrapping.
     */
    private int sourceIndex = 0;
    /**
     * Last entry given to addEntry, reapplied to every newly created child so a quality choice
     * survives switching items.
     */
    private Entry selectedQuality = null;
    /**
     * Holds the last seekTo position; it is passed into the play info, applied to each new child
     * and returned by getDuration.
     */
    private int definition = 0;

    /**
     * Builds a JSON description of the item, swaps in a fresh child created from it and starts
     * that child loading with this player's listener, so the child's load result reaches the same
     * callback. A null selectedQuality is sent as entry index 0.
     */
    private void playItem(RecommendItem item) {
        JSONObject playInfo = PlayInfoFactory.getInstance().buildPlayInfoJson(
                item.getId(), item.getName(), item.getType(), 0,
                selectedQuality != null ? selectedQuality.index : 0,
                definition, "", "", "");
        // prepare() is also what this class's own prepare calls when tearing children down; here
        // it is applied to the outgoing child before its reference is overwritten.
        if (currentPlayer != null) {
            currentPlayer.prepare();
        }
        currentPlayer = PlayInfoFactory.getInstance().createPlayInfo(
                getContext(), "com.zalveno.action.content",
                playInfo.toString());
        // Position and quality are set on the child before requestLoad so it loads with them
        // already applied.
        if (currentPlayer != null) {
            currentPlayer.seekTo(definition);
            currentPlayer.addEntry(selectedQuality);
            currentPlayer.requestLoad(getListener(), true);
        } else {
            // A null factory result means there is no playable source, so the listener gets a
            // failure.
            notifyListener(false, PlayerError.UNKOWN_ERROR, "");
        }
    }

    /**
     * Writes a record of the given type from contentId, contentName and contentType only, with
     * empty extras and position and duration fixed at "0".
     */
    private void saveRecord(String type) {
        HistoryRecord historyRecord = new HistoryRecord();
        historyRecord.setRecordType(type);
        historyRecord.setId(contentId);
        historyRecord.setName(contentName);
        historyRecord.setType(contentType);
        if (historyRecord != null) {
            historyRecord.setFlag("1");
            historyRecord.setExtraOne("");
            historyRecord.setExtraTwo("");
            historyRecord.setExtraThree("");
            historyRecord.setPosition("0");
            historyRecord.setDuration("0");
            RecordRepository.saveRecord(context5, historyRecord);
        }
    }

    // Keeps only the item types that can be played
    private void filterItems(ArrayList<RecommendItem> items) {
        // Removing through the iterator avoids ConcurrentModificationException while the list is
        // walked.
        Iterator<RecommendItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            RecommendItem item = iterator.next();
            switch (item.getType()) {
                case MUSIC:
                case VIDEO:
                case SHOP:
                case SHOW:
                case MOVIE:
                case NEWS:
                case TV:
                case AD:
                case LIVE:
                case LIVECHANNEL:
                    break;

                default:
                    // Any other type, including Unknown, is removed in place, so sourceIndex later
                    // refers to the filtered list.
                    iterator.remove();
                    break;
            }
        }
    }

    /**
     * Teardown: after the base work, the child and every related source get prepare(), and the
     * related list is discarded, so getChildren returns null until the next response.
     */
    @Override
    public void prepare() {
        super.prepare();
        if (currentPlayer != null) {
            currentPlayer.prepare();
        }
        if (relatedList != null) {
            for (MediaSource p : relatedList) {
                p.prepare();
            }
            relatedList.clear();
            relatedList = null;
        }
    }

    @Override
    public void reportProgress(int progress, int duration) {
        if (currentPlayer != null) {
            currentPlayer.reportProgress(progress, duration);
        }
    }

    /**
     * With a cached list the selected item plays at once; otherwise a one-item request by
     * contentId starts the lookup, and its answer arrives in onResponse.
     */
    @Override
    public void requestLoad(LoadCallback callback, boolean isPlay) {
        setListener(callback);
        if (contentResult == null || contentResult.getItems().size() == 0) {
            RecommendListRequest request = new RecommendListRequest(getContext(), AppConfig.getInstance());
            request.setUseCache(false);
            request.setContentId(contentId);
            request.setPageSize(1);
            request.setPageIndex(1);
            request.execute(getTracker());
        } else {
            playItem((RecommendItem) contentResult.getItems().get(sourceIndex));
        }
    }

    /**
     * Handles both stages, told apart by whether the finished request carried a link id. With a
     * link id it is the list to play from; without one it is the single item whose link starts
     * stage two. Any path that neither plays nor sends the next request ends in one UNKOWN_ERROR
     * report.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(ProtocolResult result) {
        if (result instanceof RecommendListRequest) {
            if (!TextUtils.isEmpty(((RecommendListRequest) result)
                    .getLinkId())) {
                contentResult = (RecommendList) result.getData();
                // Filtering runs before buildPlayItems and selectTrack, so the related sources and
                // the wrap in selectTrack both use the filtered count.
                filterItems(contentResult.getItems());
                relatedList = buildPlayItems(contentResult.getItems());
                if (contentResult.getItems().size() > 0) {
                    // Re-wraps the stored sourceIndex against the new count; for example,
                    // sourceIndex 5 with 3 items plays item 2.
                    if (selectTrack(sourceIndex)) {
                        playItem((RecommendItem) contentResult.getItems().get(sourceIndex));
                        return;
                    }
                }
            } else {
                RecommendList list = (RecommendList) result.getData();
                if (list.getItems().size() > 0) {
                    // Only the first item's link is followed; an item without a link falls through
                    // to the error report.
                    RecommendItem item = (RecommendItem) list.getItems().get(0);
                    if (item.getLink() != null) {
                        RecommendListRequest request = new RecommendListRequest(
                                getContext(), AppConfig.getInstance());
                        request.setUseCache(false);
                        request.setLinkId(item.getLink().getId());
                        request.setPageSize(100);
                        request.setPageIndex(1);
                        request.execute(getTracker());
                        return;
                    }
                }
            }
            notifyListener(false, PlayerError.UNKOWN_ERROR, "");
        }
    }

    /**
     * Any protocol error, from either stage, is reported as UNKOWN_ERROR.
     */
    @Override
    public void onError(ProtocolResult result) {
        notifyListener(false, PlayerError.UNKOWN_ERROR, "");
    }

    @Override
    public void onNetworkError(ProtocolResult result) {
        notifyListener(false, PlayerError.NETWORK_ERROR, "");
    }

    /**
     * Masks go to the base class and are also forwarded to the child when it is a
     * BasePlayController.
     */
    @Override
    public void initMasks(List<PlayMaskChild> masks) {
        super.initMasks(masks);
        if (currentPlayer != null && currentPlayer instanceof BasePlayController) {
            ((BasePlayController) currentPlayer).initMasks(masks);
        }
    }

    /**
     * Accepts any non-negative index once items exist and wraps it by the item count: with 4
     * items, index 6 becomes 2. A negative index or an empty list returns false and leaves
     * sourceIndex unchanged. It only records the index; playback changes on the next requestLoad.
     */
    @Override
    public boolean selectTrack(int index) {
        if (contentResult != null && contentResult.getItems().size() > 0 && -1 < index) {
            sourceIndex = index % contentResult.getItems().size();
            return true;
        }
        return false;
    }

    /**
     * The entry is remembered even when no child exists, so playItem can apply it later. The
     * result comes from the child when one exists, otherwise from the base class.
     */
    @Override
    public boolean addEntry(Entry entry) {
        selectedQuality = entry;
        if (currentPlayer != null) {
            return currentPlayer.addEntry(entry);
        }
        return super.addEntry(entry);
    }

    /**
     * After the base fields load, missing keys fall back to the optInt and optString defaults: 0
     * for menuId and sourceIndex, and empty strings for the id and name.
     */
    @Override
    public boolean loadFromJson(JSONObject json) {
        if (super.loadFromJson(json)) {
            menuId = json.optInt("menuId");
            contentId = json.optString("contentId");
            contentName = json.optString("contentName");
            sourceIndex = json.optInt("sourceIndex", 0);
            contentType = RecommendItem.ItemType
                    .fromString(json.optString("contentType"));
            return true;
        }
        return false;
    }

    @Override
    public String getUrlAt(int index) {
        if (currentPlayer != null) {
            return currentPlayer.getUrlAt(index);
        }
        return null;
    }

    @Override
    public String getId() {
        if (currentPlayer != null) {
            return currentPlayer.getId();
        }
        return null;
    }

    /**
     * The position is stored in definition first, so a child created later by playItem starts from
     * it; without a child the base class handles the seek.
     */
    @Override
    public void seekTo(int position) {
        definition = position;
        if (currentPlayer != null) {
            currentPlayer.seekTo(position);
        } else {
            super.seekTo(position);
        }
    }

    @Override
    public String getSubtitle() {
        if (currentPlayer != null) {
            return currentPlayer.getSubtitle();
        }
        return null;
    }

    @Override
    public String getCover() {
        if (currentPlayer != null) {
            return currentPlayer.getCover();
        }
        return null;
    }

    @Override
    public List<Entry> getEntries() {
        if (currentPlayer != null) {
            return currentPlayer.getEntries();
        }
        return super.getEntries();
    }

    /**
     * Returns the live related list, not a copy. It is null before the first successful response
     * and after prepare.
     */
    public List<MediaSource> stopTimer() {
        return relatedList;
    }

    @Override
    public Entry getCurrentEntry() {
        if (currentPlayer != null) {
            return currentPlayer.getCurrentEntry();
        }
        return null;
    }

    /**
     * reset stores a history record and load stores a favorite record; both use the fields set by
     * loadFromJson.
     */
    @Override
    public void reset() {
        saveRecord("history");
    }

    /**
     * Returns the stored seek position, not a media length.
     */
    @Override
    public int getDuration() {
        return definition;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public void load() {
        saveRecord("favorite");
    }

    @Override
    public List<MediaSource> getChildren() {
        return stopTimer();
    }

    /**
     * Favorite state is keyed only by contentId; a null or empty id reports not favorited without
     * querying.
     */
    @Override
    public boolean isLoaded() {
        String id = contentId;
        if (!TextUtils.isEmpty(id)) {
            return RecordRepository.existsRecord(context5, "favorite", id);
        }
        return false;
    }

    /**
     * Deletes by record type and id alone; with no id nothing is deleted.
     */
    @Override
    public void unload() {
        String id = contentId;
        if (!TextUtils.isEmpty(id)) {
            HistoryRecord favoriteRecord = new HistoryRecord();
            favoriteRecord.setRecordType("favorite");
            favoriteRecord.setId(id);
            RecordRepository.deleteRecord(context5, favoriteRecord);
        }
    }
}
