/*
 * Reads the 'isSuspicious' flag of a check reply as a boolean, with a fallback chosen by the
 * caller.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SuspiciousCheckResponse extends HttpBaseResponse {
    public void setSuspicious(Integer isSuspicious) {
        this.suspicious = isSuspicious;
    }

    @Override
    protected void parseBody(JSONObject object) throws JSONException {
        Integer isSuspicious = JsonUtil.getInteger(object, "isSuspicious");
        setSuspicious(isSuspicious);
    }

    private Integer suspicious;

    /**
     * The value 1 gives true, any other number gives false, and a missing flag returns
     * defaultResult; for example, 2 gives false.
     */
    public boolean isSuspicious(boolean defaultResult) {
        return suspicious == null ? defaultResult : suspicious.intValue() == 1;
    }
}
