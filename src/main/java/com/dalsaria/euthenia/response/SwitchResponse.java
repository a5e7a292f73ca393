/*
 * Reads the 'nexttime' and 'status' values of a switch reply into boxed fields.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchResponse extends HttpBaseResponse {

    private Long nextTime;

    private Integer status;

    @Override
    protected void parseBody(JSONObject object)  throws JSONException {

        // Both values are boxed, so callers must check for null before unboxing.
        this.nextTime = JsonUtil.getLong(object, "nexttime");

        this.status = JsonUtil.getInteger(object, "status");

    }

    public Long getNextTime() {
        return nextTime;
    }

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Appends nextTime after the base code and message text.
        return super.toString() +
                "---" +
                "SwitchHttpResponse{" +
                "nextTime=" + nextTime +
                '}';
    }
}
