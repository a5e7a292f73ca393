/*
 * Loads an album for contentId and plays one chapter of one stream from its first item.
 * requestLoad always sends an AlbumInfoRequest. onResponse keeps the first item and builds child
 * sources from the album's recommend items, then narrows the choice in two steps: addEntry picks
 * the stream matching the selected entry's index, and selectTrack picks that stream's chapter
 * whose index equals sourceIndex. getUrlAt returns that chapter's URL. Fields such as contentId,
 * selection, sourceIndex, the extras, height and width come from ContentPlayInfo.
 */
package com.zalveno.qdguanghan.player.provider;

import android.content.Context;
import android.text.TextUtils;

import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.protocol.api.model.AlbumInfo;
import com.zalveno.appbase.protocol.api.model.ProgramData.Program.StreamInfo;
import com.zalveno.appbase.protocol.api.model.ProgramData.Program.StreamInfo.Stream;
import com.zalveno.appbase.protocol.api.model.ProgramData.Program.StreamInfo.Stream.Chapter;
import com.zalveno.appbase.protocol.api.model.RecommendList.RecommendItem.ItemType;
import com.zalveno.appbase.protocol.api.request.AlbumInfoRequest;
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

public class ProgramPlayer extends ContentPlayInfo implements Loadable {

    private Context context3;

    public ProgramPlayer(Context context) {
        super(context);
        this.context3 = context;
    }

    /**
     * Latest album response; only its first item and its recommend items are used.
     */
    private AlbumInfo albumInfo = null;
    private List<MediaSource> playList;
    /**
     * currentItem, currentStream and currentChapter form a chain in which each is chosen from the
     * one before it, so they must be set in that order.
     */
    private AlbumInfo.Item currentItem = null;
    private Stream currentStream = null;
    private Chapter currentChapter = null;

    /**
     * Uses a copy of the loaded album item when there is one; before the album arrives it falls
     * back to the content fields. Position is written from height and duration from width.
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
            RecordRepository.saveRecord(context3, historyRecord);
        }
    }

    /**
     * After the base teardown, each child gets prepare() and the list is dropped, so getChildren
     * returns null until the next album reply.
     */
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
     * No cached album is reused: each call refetches it, and the reply comes to onResponse.
     */
    @Override
    public void requestLoad(LoadCallback callback, boolean isPlay) {
        setListener(callback);
        new AlbumInfoRequest(getContext(),
                AppConfig.getInstance())
                .setContentIds(new String[] { contentId }).execute(getTracker());
    }

    /**
     * A missing or empty item list ends with a failure carrying an empty-content message.
     * Otherwise success is reported even if no stream or chapter matched, in which case getUrlAt
     * returns an empty string.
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
            // addEntry must run before selectTrack, because chapters are looked up in the stream
            // it chooses.
            addEntry(selection);
            selectTrack(sourceIndex);
            notifyListener(true, PlayerError.UNKOWN_ERROR, "");
        }
    }

    /**
     * Matches on each chapter's own index value, not its list position: index 2 selects the
     * chapter whose getIndex() is 2. Returns false when no stream is chosen or nothing matches,
     * leaving the previous chapter in place.
     */
    @Override
    public boolean selectTrack(int index) {
        if (currentStream != null) {
            for (Chapter chapter : currentStream.getChapters()) {
                if (chapter.getIndex() == index) {
                    currentChapter = chapter;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks up the stream by entry.index. When one is found, selection is rewritten with that
     * stream's index and name so the shared selection matches what plays. The method always
     * returns false.
     */
    @Override
    public boolean addEntry(Entry entry) {
        if (currentItem != null && currentItem.getStreamInfo() != null) {
            Stream stream = currentItem.getStreamInfo().findStream(entry.index);
            if (stream != null) {
                currentStream = stream;
                selection.index = currentStream.getIndex();
                selection.name = currentStream.getName();
            }
        }
        return false;
    }

    @Override
    public String getTitle() {
        return currentItem != null ? currentItem.getTitle() : super
                .getTitle();
    }

    /**
     * The index is ignored; the single chosen chapter supplies the URL.
     */
    @Override
    public String getUrlAt(int index) {
        return currentChapter != null ? currentChapter.getUrl() : "";
    }

    /**
     * Errors that the recommend handler does not claim are passed on as network failures.
     */
    @Override
    public void onError(ProtocolResult result) {
        if (!handleRecommendError(result)) {
            onNetworkError(result);
        }
    }

    @Override
    public void onNetworkError(ProtocolResult result) {
        // Only album request failures are reported; other request types pass silently.
        if (result instanceof AlbumInfoRequest) {
            notifyListener(false, PlayerError.UNKOWN_ERROR, "网络请求失败，请检测网络！");
        }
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
     * Builds one entry per stream of the current item, with the stream's index and name; without
     * stream info the base list is used.
     */
    @Override
    public List<Entry> getEntries() {
        if (currentItem != null) {
            StreamInfo streamInfo = currentItem
                    .getStreamInfo();
            if (streamInfo != null) {
                List<Entry> entries = new ArrayList<Entry>();
                for (Stream stream : streamInfo.getStreams()) {
                    Entry entry = new Entry();
                    entry.index = stream.getIndex();
                    entry.name = stream.getName();
                    entries.add(entry);
                }
                return entries;
            }
        }
        return super.getEntries();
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
     * Uses the album item's id once it is loaded, otherwise contentId; an empty id returns false
     * without querying.
     */
    @Override
    public boolean isLoaded() {
        String id = contentId;
        if (currentItem != null) {
            id = currentItem.getId();
        }
        if (!TextUtils.isEmpty(id)) {
            return RecordRepository.existsRecord(context3, "favorite", id);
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
            RecordRepository.deleteRecord(context3, favoriteRecord);
        }
    }
}
