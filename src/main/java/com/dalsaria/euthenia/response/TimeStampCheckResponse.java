/*
 * Parses an expiry check reply: each object in the 'result' array becomes a bare AdPackageRecord
 * holding only its adId and expiry, with every other field left unset.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.core.data.db.entity.AdPackageRecord;
import com.dalsaria.euthenia.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeStampCheckResponse extends HttpBaseResponse{

    /**
     * Null when the reply has no 'result' array, because the list is created only inside that
     * check.
     */
    private List<AdPackageRecord> placements;

    public void setPlacements(List<AdPackageRecord> placements) {
        this.placements = placements;
    }

    @Override
    protected void parseBody(JSONObject object) throws JSONException{

        JSONArray timeStampArray = JsonUtil.getJSONArray(object, "result"); //仅解析result

        if(timeStampArray != null){
            placements = new ArrayList<>();
            int len = timeStampArray.length();
            for (int i = 0; i < len; i++){
                // getJSONObject throws on a non-object entry; the exception leaves parseBody and
                // parseResponse with placements only partly filled.
                JSONObject jsonObject = timeStampArray.getJSONObject(i);
                if(jsonObject != null){
                    AdPackageRecord adPackageEntity = new AdPackageRecord();

                    Long adId = JsonUtil.getLong(jsonObject, "adid");
                    Long expirationTime = JsonUtil.getLong(jsonObject, "expiry");

                    adPackageEntity.setAdId(adId);
                    adPackageEntity.setExpiry(expirationTime);

                    placements.add(adPackageEntity);
                }
            }
        }
    }

    public List<AdPackageRecord> getPlacements() {
        return placements;
    }


    @Override
    public String toString() {
        // Wraps the base text and the placement list, which prints as null when absent.
        return "TimeStampCheckResponse{" +
                super.toString() +
                "placements=" + placements +
                '}';
    }
}
