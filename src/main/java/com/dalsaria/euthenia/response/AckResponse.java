/*
 * Reply whose body is ignored, so only code and message are kept.
 */
package com.dalsaria.euthenia.response;

import org.json.JSONObject;

public class AckResponse extends HttpBaseResponse {
    @Override
    protected void parseBody(JSONObject object) {
        //nothing to do
    }
}
