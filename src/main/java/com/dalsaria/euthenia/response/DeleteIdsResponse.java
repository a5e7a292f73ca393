/*
 * Collects the 'deleteids' array of a reply into a list of Long ids.
 */
package com.dalsaria.euthenia.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteIdsResponse extends HttpBaseResponse {

    private List<Long> deleteIds;

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    @Override
    protected void parseBody(JSONObject object) throws JSONException {

        // The list is replaced on every parse, so after parsing it is empty, never null, when the
        // array is missing or empty.
        deleteIds = new ArrayList<>();

        JSONArray deleteIdArray = object.optJSONArray("deleteids");

        if (deleteIdArray != null && deleteIdArray.length() > 0) {
            for (int i = 0; deleteIdArray.length() > i; i++) {
                // getLong throws on a non-numeric entry, which ends the parse and keeps only the
                // ids read before it.
                deleteIds.add(deleteIdArray.getLong(i));
            }
        }
    }

    public List<Long> getDeleteIds() {
        return deleteIds;
    }
}
