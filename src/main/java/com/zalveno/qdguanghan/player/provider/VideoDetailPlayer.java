/*
 * Plays on-demand content through two requests: an AlbumInfoRequest for contentId, then a
 * ProgramRequest for the first album item, optionally pinned to the definition whose quality
 * matches the selected entry. The program reply is stored and reported as success, and getUrlAt
 * later pulls the playable URL out of its extra playInfo JSON. qualityNames links numeric entry
 * indexes to quality strings in both directions: playCurrent maps an index to a name, and
 * getEntries maps a name back to an index. Once an item is held, repeat calls to requestLoad skip
 * the album step.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.AlbumInfo;
import com.zalveno.appbase.protocol.api.model.AlbumInfo.Item.Definition;
import com.zalveno.appbase.protocol.api.model.ProgramInfo;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.Extra;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.request.AlbumInfoRequest;
import com.zalveno.appbase.protocol.api.request.ProgramRequest;
import com.zalveno.player.MediaSource;
import com.zalveno.player.MediaSource.Entry;
import com.zalveno.player.MediaSource.LoadCallback;
import com.zalveno.player.PlayerError;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.manager.HistoryRecord;
import com.zalveno.qdguanghan.manager.Loadable;
import com.zalveno.qdguanghan.manager.RecordRepository;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailPlayer extends ContentPlayInfo implements Loadable {

    private Context context6;

    public VideoDetailPlayer(Context context) {
        super(context);
        this.context6 = context;
    }

    private AlbumInfo albumInfo = null;
    /**
     * Reply to the second request; its extra data holds the play URL.
     */
    private ProgramInfo programInfo = null;
    private AlbumInfo.Item currentItem = null;
    /**
     * Definition chosen by quality; it keeps its earlier value when a later selection matches
     * nothing.
     */
    private Definition currentStream = null;
    private List<MediaSource> playList;
    /**
     * Position in this array is the entry index, so index 2 means "hd". The order must stay in
     * step with playCurrent and getEntries.
     */
    private String[] qualityNames = { "sd", "cd", "hd", "2k", "uhd" };

    /**
     * Uses a copy of the album item when one is loaded, otherwise contentId, contentName and
     * contentType. Position is written from height and duration from width.
     */
    private void saveRecord(String type) {
        HistoryRecord historyRecord;
        if (this.currentItem != null) {
            historyRecord = HistoryRecord.copyOf(type, currentItem);
        } else {
            historyRecord = new HistoryRecord();
            historyRecord.setRecordType(type);
            historyRecord.setId(contentId);
            historyRecord.setName(contentName);
            historyRecord.setType(contentType);
        }
        if (historyRecord != null) {
            historyRecord.setFlag("1");
            historyRecord.setExtraOne(extraFirst);
            historyRecord.setExtraTwo(extraSecond);
            historyRecord.setExtraThree(extraThird);
            historyRecord.setPosition(String.valueOf(height));
            historyRecord.setDuration(String.valueOf(width));
            RecordRepository.saveRecord(context6, historyRecord);
        }
    }

    /**
     * Requires currentItem to be set, since its definitions list is read before any other check.
     */
    private void playCurrent() {
        List<Definition> list = currentItem
                .getDefinitions();
        // Pick the stream whose quality matches the selected entry
        if (selection != null) {
            for (Definition s : list) {
                // The bound check stops an out-of-range index from reading past the array; such an
                // index just finds no match.
                if (selection.index < qualityNames.length
                        && s.getQuality().equalsIgnoreCase(
                                qualityNames[selection.index])) {
                    currentStream = s;
                    break;
                }
            }

        }
        // With a chosen definition the request also carries its id and quality; without one, only
        // contentId and sourceIndex are sent.
        ProgramRequest request = currentStream != null ? new ProgramRequest(
                getContext(), AppConfig.getInstance()).setContentId(contentId)
                .setSourceIndex(String.valueOf(sourceIndex)).setStreamId(currentStream.getId())
                .setQuality(currentStream.getQuality()) : new ProgramRequest(
                getContext(), AppConfig.getInstance()).setContentId(contentId)
                .setSourceIndex(String.valueOf(sourceIndex));
        request.execute(getTracker());
    }

    @Override
    public void prepare() {
        super.prepare();
        if (playList != null) {
            for (MediaSource p : playList) {
                p.prepare();
            }
            playList.clear();
            playList = null;
        }
    }

    /**
     * Once an album item is held, a new quality choice costs only the program request; otherwise
     * the chain starts from the album.
     */
    @Override
    public void requestLoad(LoadCallback callback, boolean isPlay) {
        setListener(callback);
        if (albumInfo != null && currentItem != null) {
            playCurrent();
        } else {
            AlbumInfoRequest request = new AlbumInfoRequest(
                    getContext(), AppConfig.getInstance());
            request.setContentIds(new String[] { contentId });
            request.execute(getTracker());
        }
    }

    /**
     * For an album reply, an empty item list fails with an empty-content message; otherwise the
     * first item is kept, children are built and the program request follows. For a program reply,
     * the result is stored and success is reported with no URL check, so getUrlAt can still return
     * null afterwards.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(ProtocolResult result) {
        if (result instanceof AlbumInfoRequest) {
            albumInfo = (AlbumInfo) result.getData();
            List<AlbumInfo.Item> list = albumInfo.getItems();
            if (list == null || list.size() == 0) {
                notifyListener(false, PlayerError.UNKOWN_ERROR, "空内容！该视频可能已下架。");
                return;
            }
            playList = buildPlayItems(albumInfo.getRecommendItems());
            currentItem = list.get(0);
            playCurrent();
        } else if (result instanceof ProgramRequest) {
            programInfo = (ProgramInfo) result.getData();
            notifyListener(true, PlayerError.UNKOWN_ERROR, "");
        }
    }

    /**
     * Track selection is not supported here, so this always returns false.
     */
    @Override
    public boolean selectTrack(int index) {
        return false;
    }

    /**
     * Only records the entry; it takes effect on the next requestLoad, which reruns playCurrent.
     */
    @Override
    public boolean addEntry(Entry entry) {
        selection = entry;
        return true;
    }

    @Override
    public String getTitle() {
        return currentItem != null ? currentItem.getTitle() : super
                .getTitle();
    }

    /**
     * Ignores the index. Parses the playInfo value of the program's extra data as JSON and returns
     * its playUrl, which is an empty string when the key is absent. Returns null when there is no
     * program, no extra, no playInfo, or the JSON fails to parse.
     */
    @Override
    public String getUrlAt(int index) {
        if (programInfo != null) {
            Extra detail = programInfo.getExtra();
            if (detail != null) {
                String playInfo = detail.getValue("playInfo");
                if (!TextUtils.isEmpty(playInfo)) {
                    try {
                        JSONObject json = new JSONObject(playInfo);
                        return json.optString("playUrl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onError(ProtocolResult result) {
        if (!handleRecommendError(result)) {
            onNetworkError(result);
        }
    }

    /**
     * Reported for every request type, album and program alike.
     */
    @Override
    public void onNetworkError(ProtocolResult result) {
        notifyListener(false, PlayerError.UNKOWN_ERROR, "网络请求失败，请检测网络！");
    }

    @Override
    public String getId() {
        return currentItem != null ? currentItem.getId()
                : contentId;
    }

    @Override
    public String getSubtitle() {
        return currentItem != null ? currentItem
                .getName() : contentName;
    }

    @Override
    public String getCover() {
        return "";
    }

    /**
     * Turns each definition into an entry whose index is the quality's position in qualityNames
     * (for example, "uhd" gives 4) or the quality parsed as a number ("3" gives 3). A definition
     * that throws during this step is skipped. Needs currentItem set, since it is read without a
     * check.
     */
    @Override
    public List<Entry> getEntries() {
        List<Definition> list = currentItem
                .getDefinitions();
        List<Entry> entries = new ArrayList<Entry>();
        for (Definition s : list) {
            Entry entry = new Entry();
            try {
                // isDigitsOnly is true for an empty string, so an empty quality reaches
                // Integer.valueOf, throws, and that definition is skipped.
                if (!TextUtils.isDigitsOnly(s.getQuality())) {
                    for (int i = 0; i < qualityNames.length; i++) {
                        if (qualityNames[i].equals(s.getQuality())) {
                            entry.index = i;
                            entry.name = s.getName();
                            break;
                        }
                    }
                } else {
                    entry.index = Integer.valueOf(s.getQuality());
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            // A non-numeric quality that is not in qualityNames still gets an entry, with its
            // index left unset by the loop.
            entry.name = s.getName();
            entries.add(entry);
        }
        return entries;
    }

    @Override
    public void reset() {
        saveRecord("history");
    }

    /**
     * Returns false for live and live-channel content types and true otherwise.
     */
    @Override
    public boolean isValid() {
        return (ItemType.LIVE != contentType && ItemType.LIVECHANNEL != contentType);
    }

    @Override
    public void load() {
        saveRecord("favorite");
    }

    @Override
    public List<MediaSource> getChildren() {
        return playList;
    }

    /**
     * Prefers the album item's id over contentId; an empty id returns false without querying.
     */
    @Override
    public boolean isLoaded() {
        String id = contentId;
        if (currentItem != null) {
            id = currentItem.getId();
        }
        if (!TextUtils.isEmpty(id)) {
            return RecordRepository.existsRecord(context6, "favorite", id);
        }
        return false;
    }

    /**
     * Deletes the favorite by type and the same preferred id; with no id it does nothing.
     */
    @Override
    public void unload() {
        String id = contentId;
        if (currentItem != null) {
            id = currentItem.getId();
        }
        if (!TextUtils.isEmpty(id)) {
            HistoryRecord favoriteRecord = new HistoryRecord();
            favoriteRecord.setRecordType("favorite");
            favoriteRecord.setId(id);
            RecordRepository.deleteRecord(context6, favoriteRecord);
        }
    }
}
