/*
 * Turns an ad-list JSON reply into database entity objects: one AdPackageRecord per entry of
 * 'placements', each with its own ClickRecord list and DownloadRecord, and one AdDisplayRecord per
 * entry of 'ads', each with the AdEntity list built from its 'content' array. The top-level adkey
 * is copied into every placement, and the package name comes from the DalsariaAdManager singleton,
 * so that manager must be ready before parsing. Parsing runs from HttpBaseResponse.parseResponse
 * after code and msg are read. Placements and ads are separate lists, linked only by shared adId
 * values.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListResponse extends HttpBaseResponse {
    private static final String TAG = "d";

    /**
     * Top-level 'adkey' value, also stamped onto every parsed placement.
     */
    private String adKey;

    /**
     * Replaced by a fresh list during parsing, so it is empty rather than null when the reply has
     * no 'placements' array.
     */
    private List<AdPackageRecord> placements; //广告位

    /**
     * Assigned only when the reply has an 'ads' array; otherwise it keeps its earlier value, which
     * is null on a new instance unless setAds was called.
     */
    private List<AdDisplayRecord> ads;

    /**
     * The icon URL and its checksum stay at response level and are not copied onto the placements
     * here.
     */
    private String appIcon;

    private String appIconMd5;

    public void setPlacements(List<AdPackageRecord> placements) {
        this.placements = placements;
    }

    @Override
    protected void parseBody(JSONObject object){
        // A JSONException anywhere below is caught and dropped, so a bad entry ends parsing and
        // keeps the placements and ads built before it, with code and msg already set.
        try {
            adKey = JsonUtil.getString(object, "adkey");
            appIcon = JsonUtil.getString(object, "appicon");
            appIconMd5 = JsonUtil.getString(object, "appiconmd5");

            placements = new ArrayList<>();

            JSONArray placementArray = JsonUtil.getJSONArray(object, "placements");

            // One clock read is shared by all placements, so pTime differs only by index: with a
            // read of 1000 and three placements, pTime is 1000, 999 and 998, and sorting pTime
            // descending gives back array order.
            long currentTimeMillis = System.currentTimeMillis();

            if(placementArray != null){
                int len = placementArray.length();
                for (int i = 0; i < len; i++){
                    JSONObject placement = placementArray.getJSONObject(i);

                    if(placement != null){

                        AdPackageRecord adPackageEntity = new AdPackageRecord();

                        // placementId and adId are reused for the click records below, so each
                        // monitor row points back to its placement and ad.
                        Long placementId = JsonUtil.getLong(placement, "placementid");
                        adPackageEntity.setPlacementId(placementId);
                        adPackageEntity.setAdKey(adKey);

                        Long adId = JsonUtil.getLong(placement, "adid");
                        adPackageEntity.setAdId(adId);

                        // Every placement in one reply gets the same package name from the manager
                        // singleton.
                        adPackageEntity.setFromPackageName(DalsariaAdManager.getInstance().getPackageName());

                        // later placements get slightly earlier timestamps
                        adPackageEntity.setPTime(currentTimeMillis - i);

                        // The icon switch is read per placement from 'appiconSwitch', unlike the
                        // response-level icon fields.
                        adPackageEntity.setAppIconSwitch(JsonUtil.getInteger(placement, "appiconSwitch"));
                        adPackageEntity.setAdSign(JsonUtil.getString(placement, "adsign"));

                        adPackageEntity.setExpiry(JsonUtil.getLong(placement, "expiry"));

                        // Each placement gets its own list, which stays empty when 'monitors' is
                        // absent.
                        List<ClickRecord> clickRecords = new ArrayList<>();
                        JSONArray clickMonitors = JsonUtil.getJSONArray(placement, "monitors");
                        if(clickMonitors != null){
                            int clickLen = clickMonitors.length();
                            for (int j = 0; j < clickLen; j++){
                                JSONObject monitor = clickMonitors.getJSONObject(j);

                                // Every monitor entry yields exactly one ClickRecord holding both
                                // its view URL and its click URL.
                                String displayMonitor = JsonUtil.getString(monitor,"viewurl");
                                String clickMonitor = JsonUtil.getString(monitor,"clickurl");

                                //单个广告所有监播
                                ClickRecord clickRecord = new ClickRecord();
                                clickRecord.setPlacementId(placementId);
                                clickRecord.setAdId(adId);

                                clickRecord.setViewUrl(displayMonitor);
                                clickRecord.setClickUrl(clickMonitor);
                                clickRecords.add(clickRecord);
                            }
                        }
                        adPackageEntity.setClickRecords(clickRecords);

                        // 'freqtype' feeds both this record's freqScope and the placement's own
                        // freqScope below, so the two always hold the same value.
                        DownloadRecord downloadRecord = new DownloadRecord();
                        downloadRecord.setAdId(adId);

                        Integer freqType = JsonUtil.getInteger(placement, "freqtype");
                        downloadRecord.setDailyFreq(JsonUtil.getInteger(placement, "dailyfreq"));
                        downloadRecord.setTotalFreq(JsonUtil.getInteger(placement, "totalfreq"));
                        downloadRecord.setFreqScope(freqType);

                        adPackageEntity.setDownloadRecord(downloadRecord);

                        adPackageEntity.setFreqScope(freqType);

                        placements.add(adPackageEntity);
                    }
                }
            }

            // 'ads' is read independently of 'placements'; nothing here joins the two beyond their
            // adId values.
            JSONArray adArray = JsonUtil.getJSONArray(object, "ads");

            if(adArray != null){

                // A new list replaces the previous value only when the array exists.
                ads = new ArrayList<>();

                int len = adArray.length();
                for (int i = 0; i < len; i++){
                    JSONObject adObject = adArray.getJSONObject(i);
                    if(adObject != null){

                        // adId and adtype are read once and copied into each content AdEntity
                        // below.
                        Long adId = JsonUtil.getLong(adObject, "adid");

                        AdDisplayRecord adDisplay = new AdDisplayRecord();
                        adDisplay.setAdId(adId);

                        Integer adtype = JsonUtil.getInteger(adObject, "adtype");
                        adDisplay.setAdType(adtype);

                        adDisplay.setSettlement(JsonUtil.getString(adObject, "settlement"));

                        adDisplay.setSeconds(JsonUtil.getInteger(adObject, "seconds"));

                        adDisplay.setOpenDate(JsonUtil.getLong(adObject, "opendate"));

                        adDisplay.setCloseDate(JsonUtil.getLong(adObject, "closedate"));

                        adDisplay.setClickable(JsonUtil.getInteger(adObject, "clickable"));

                        adDisplay.setClickParams(JsonUtil.getString(adObject, "clickparams"));

                        adDisplay.setShowAd(JsonUtil.getInteger(adObject, "isshowad"));

                        adDisplay.setSkipTime(JsonUtil.getInteger(adObject, "skiptime"));

                        adDisplay.setUrl(JsonUtil.getString(adObject, "url"));

                        adDisplay.setAdPosition(JsonUtil.getInteger(adObject, "adposition"));
                        // adFrom is stored on the display record first, then read back from it for
                        // each AdEntity.
                        adDisplay.setAdFrom(JsonUtil.getInteger(adObject, "adfrom"));

                        // When 'content' is absent, no AdEntity list is set on this display
                        // record.
                        JSONArray fileArray = JsonUtil.getJSONArray(adObject, "content");

                        if(fileArray != null){

                            List<AdEntity> adEntities = new ArrayList<>();
                            int fileLength = fileArray.length();

                            for (int j = 0; j < fileLength; j++){
                                // Each content item becomes one AdEntity carrying the parent ad's
                                // id, type and source; an ad with adid 7, adtype 2 and two content
                                // items yields two AdEntity objects, both with adId 7 and adType
                                // 2.
                                JSONObject fileJson = fileArray.getJSONObject(j);

                                AdEntity adEntity = new AdEntity();
                                adEntity.setAdId(adId);
                                adEntity.setAdType(adtype);
                                adEntity.setAdMediaUrl(JsonUtil.getString(fileJson, "originalurl"));
                                adEntity.setMd5(JsonUtil.getString(fileJson, "originalmd5"));

                                adEntity.setConverUrl(JsonUtil.getString(fileJson, "coverurl"));
                                adEntity.setConverMd5(JsonUtil.getString(fileJson, "covermd5"));

                                adEntity.setM3u8Url(JsonUtil.getString(fileJson, "m3u8url"));

                                adEntity.setAdFrom(adDisplay.getAdFrom());

                                adEntity.setMaterialByte(JsonUtil.getInteger(fileJson, "materialbyte"));

                                adEntities.add(adEntity);
                            }
                            adDisplay.setAdEntities(adEntities);
                        }

                        ads.add(adDisplay);
                    }
                }
            }

        } catch (JSONException e) {
        }
    }

    public void setAds(List<AdDisplayRecord> ads) {
        this.ads = ads;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }
    public String getAdKey() {
        return adKey;
    }
    public void setAppIconMd5(String appIconMd5) {
        this.appIconMd5 = appIconMd5;
    }
    /**
     * Null until parseBody reaches its list creation or setPlacements is called.
     */
    public List<AdPackageRecord> getPlacements() {
        return placements;
    }

    /**
     * Can be null even after a successful parse, when the reply had no 'ads' array.
     */
    public List<AdDisplayRecord> getAds() {
        return ads;
    }
    public String getAppIcon() {
        return appIcon;
    }

    public String getAppIconMd5() {
        return appIconMd5;
    }
}
