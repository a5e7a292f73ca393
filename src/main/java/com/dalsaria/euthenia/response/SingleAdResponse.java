/*
 * Builds one AdPackageRecord from the 'ad' object of a single-ad reply. It attaches an
 * AppIconEntity from the top-level icon fields, an AdDisplayRecord with at most one AdEntity, a
 * DownloadRecord and a ClickRecord list. Required keys are read with org.json's strict getters,
 * which throw on a missing or mistyped key, and the catch then discards the whole placement.
 * Optional keys go through JsonUtil.
 */
package com.dalsaria.euthenia.response;

import android.text.TextUtils;

import com.dalsaria.euthenia.core.data.db.entity.AdDisplayRecord;
import com.dalsaria.euthenia.core.data.db.entity.AdEntity;
import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.core.data.db.entity.AppIconEntity;
import com.dalsaria.euthenia.core.data.db.entity.ClickRecord;
import com.dalsaria.euthenia.core.data.db.entity.DownloadRecord;
import com.dalsaria.euthenia.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleAdResponse extends HttpBaseResponse {

    /**
     * Keeps its earlier value when 'ad' is absent, which is null on a new instance unless
     * setPlacement was called. It is reset to null when a required key fails.
     */
    private AdPackageRecord placement;


    public void setPlacement(AdPackageRecord placement) {
        this.placement = placement;
    }

    @Override
    protected void parseBody(JSONObject object){
        try {

            // The icon fields are read before the 'ad' check, but they are used only when an ad
            // object exists.
            String appIcon = JsonUtil.getString(object, "appicon");
            String appIconMd5 = JsonUtil.getString(object, "appiconmd5");

            JSONObject jsonAd = JsonUtil.getJSONObject(object,"ad");

            if(jsonAd != null){
                placement = new AdPackageRecord();

                // From here on, every key read with a jsonAd get call is required; any one that is
                // missing or has the wrong type ends with placement set to null.
                placement.setAdId(jsonAd.getLong("adid"));
                placement.setAdSign(jsonAd.getString("adsign"));
                // adkey comes from the top level, not from the ad object.
                placement.setAdKey(JsonUtil.getString(object, "adkey"));

                // The switch is derived from the icon URL rather than read: it is 0 when appicon
                // is null or empty, and 1 otherwise.
                placement.setAppIconSwitch(TextUtils.isEmpty(appIcon) ? 0 : 1);

                // The icon entity is attached even when both icon values are absent.
                AppIconEntity appIconEntity = new AppIconEntity();

                appIconEntity.setAppIconMd5(appIconMd5);
                appIconEntity.setAppIconUrl(appIcon);

                placement.setAppIconEntity(appIconEntity);

                AdDisplayRecord adDisplay = new AdDisplayRecord();
                adDisplay.setAdFrom(jsonAd.getInt("adfrom"));
                adDisplay.setSeconds(jsonAd.getInt("seconds"));
                adDisplay.setClickable(jsonAd.getInt("clickable"));
                adDisplay.setClickParams(jsonAd.getString("clickparams"));
                adDisplay.setShowAd(jsonAd.getInt("isshowad"));
                adDisplay.setSkipTime(jsonAd.getInt("skiptime"));
                adDisplay.setUrl(jsonAd.getString("url"));

                adDisplay.setAdType(jsonAd.getInt("adtype"));

                adDisplay.setAdPosition(jsonAd.getInt("adposition"));

                // adid is read a second time for the frequency record; freqtype, dailyfreq and
                // totalfreq are optional.
                DownloadRecord downloadRecord = new DownloadRecord();
                downloadRecord.setAdId(jsonAd.getLong("adid"));

                Integer freqType = JsonUtil.getInteger(jsonAd, "freqtype");
                downloadRecord.setDailyFreq(JsonUtil.getInteger(jsonAd, "dailyfreq"));
                downloadRecord.setTotalFreq(JsonUtil.getInteger(jsonAd, "totalfreq"));
                downloadRecord.setFreqScope(freqType);

                placement.setDownloadRecord(downloadRecord);

                // Here 'content' is a single object wrapped into a one-item list, and no list is
                // set when it is absent.
                JSONObject jsonContent = JsonUtil.getJSONObject(jsonAd,"content");

                if(null != jsonContent){
                    AdEntity entity = new AdEntity();
                    entity.setAdMediaUrl(JsonUtil.getString(jsonContent, "originalurl"));
                    entity.setMd5(JsonUtil.getString(jsonContent, "originalmd5"));
                    entity.setConverUrl(JsonUtil.getString(jsonContent, "coverurl"));
                    entity.setConverMd5(JsonUtil.getString(jsonContent, "covermd5"));

                    entity.setM3u8Url(JsonUtil.getString(jsonContent, "m3u8url"));

                    entity.setMaterialByte(JsonUtil.getInteger(jsonContent, "materialbyte"));
                    List<AdEntity> entityList = new ArrayList<>();

                    entityList.add(entity);

                    adDisplay.setAdEntities(entityList);
                }

                // The display record is attached before the monitors are parsed, so a monitor
                // failure still nulls the whole placement through the catch.
                placement.setAdDisplayRecord(adDisplay);

                List<ClickRecord> clickRecords = new ArrayList<>();

                // Each monitor entry yields one ClickRecord with its view and click URLs; the list
                // stays empty when 'monitors' is absent.
                JSONArray clickMonitors = JsonUtil.getJSONArray(jsonAd, "monitors");
                if(clickMonitors != null){
                    int clickLen = clickMonitors.length();
                    for (int j = 0; j < clickLen; j++){
                        JSONObject monitor = clickMonitors.getJSONObject(j);

                        String displayMonitor = JsonUtil.getString(monitor,"viewurl");
                        String clickMonitor = JsonUtil.getString(monitor,"clickurl");

                        //单个广告所有监播
                        ClickRecord clickRecord = new ClickRecord();

                        clickRecord.setViewUrl(displayMonitor);
                        clickRecord.setClickUrl(clickMonitor);
                        clickRecords.add(clickRecord);
                    }
                }
                placement.setClickRecords(clickRecords);
            }
        } catch (JSONException e) {
            // Drops the partly built record, so callers see either a complete placement or none.
            placement = null;

        }
    }

    /**
     * Check for null before use: it means the ad was missing or a required key failed.
     */
    public AdPackageRecord getPlacement() {
        return placement;
    }
}
