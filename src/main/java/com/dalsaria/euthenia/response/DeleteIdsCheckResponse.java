/*
 * Parses a reply that carries an id list under 'deleteids' and an 'isSuspicious' flag. The flag
 * reads as true only when it equals 1, and the caller supplies the result used when the flag is
 * absent.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteIdsCheckResponse extends HttpBaseResponse {

    public void setDeleteIds(Long[] deleteIds) {
        this.deleteIds = deleteIds;
    }

    /**
     * The value 1 gives true, any other number gives false, and a missing flag returns
     * defaultResult; for example, 2 gives false.
     */
    public boolean isSuspicious(boolean defaultResult) {
        return suspicious == null ? defaultResult : suspicious.intValue() == 1;
    }

    public void setSuspicious(Integer isSuspicious) {
        this.suspicious = isSuspicious;
    }

    public Integer getSuspicious() {
        return suspicious;
    }

    /**
     * Null when the reply has no 'deleteids' array; otherwise it is sized to match that array.
     */
    private Long[] deleteIds;

    private Integer suspicious;

    @Override
    protected void parseBody(JSONObject object) throws JSONException {
        JSONArray jsonArray = JsonUtil.getJSONArray(object, "deleteids");

        if(jsonArray != null){
            int len = jsonArray.length();
            deleteIds = new Long[len];
            for (int i = 0; i < len; i++){
                // Entries that are not numbers become -1 instead of failing, so [5, "x"] gives {5,
                // -1}.
                deleteIds[i] = jsonArray.optLong(i, -1L);
            }
        }
        Integer isSuspicious = JsonUtil.getInteger(object, "isSuspicious");
        setSuspicious(isSuspicious);
    }

    public Long[] getDeleteIds() {
        return deleteIds;
    }
}
