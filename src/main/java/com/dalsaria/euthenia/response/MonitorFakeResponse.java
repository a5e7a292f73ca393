/*
 * Holds success and error strings that callers set through setters. Parsing through parseResponse
 * always ends in an AdLimitException, thrown after code and msg are read.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.core.ad.exception.AdLimitException;

import org.json.JSONObject;

public class MonitorFakeResponse extends HttpBaseResponse {

    private String succeedStr;

    private String errorStr;

    @Override
    protected void parseBody(JSONObject object){
        // AdLimitException needs no throws clause here, so it is unchecked and passes straight out
        // of parseResponse to the caller.
        throw new AdLimitException("Fake http response for Monitor!");
    }

    public void setSucceedStr(String succeedStr) {
        this.succeedStr = succeedStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getSucceedStr() {
        return succeedStr;
    }

    public String getErrorStr() {
        return errorStr;
    }

    @Override
    public String toString() {
        // Adds the two strings after the base code and message text.
        return super.toString() + "]]]]" +
                "MonitorFakeHttpResponse{" +
                "succeedStr='" + succeedStr + '\'' +
                ", errorStr='" + errorStr + '\'' +
                '}';
    }
}
