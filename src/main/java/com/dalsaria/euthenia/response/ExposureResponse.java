/*
 * Exposure reply whose body parsing does nothing, so only code and message are kept.
 */
package com.dalsaria.euthenia.response;

import org.json.JSONObject;

public class ExposureResponse extends HttpBaseResponse {

    @Override
    protected void parseBody(JSONObject object) {

        //nothing

    }

}
