/*
 * Base for all reply types: parseResponse turns a JSON string into an object, stores the shared
 * 'code' and 'msg' fields, then hands the same object to the subclass's parseBody. Subclasses read
 * only their own keys.
 */
package com.dalsaria.euthenia.response;

import com.dalsaria.euthenia.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpBaseResponse implements Serializable{
    protected static final String TAG = "a";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private Integer code;
    private String msg;

    /**
     * Unboxes code, returning defaultCode when the reply had no code.
     */
    public int getCodeOrDefault(int defaultCode){
        if(code == null) return defaultCode;
        return code;
    }

    private void applyBaseFields(JSONObject object) throws JSONException{
        this.code = JsonUtil.getInteger(object, CODE_KEY);
        this.msg = JsonUtil.getString(object, MSG_KEY);
    }

    /**
     * Throws JSONException on malformed text before any field changes. The cast is unchecked, so T
     * must be this object's own class, or the caller gets a ClassCastException when it uses the
     * result.
     */
    public final <T extends HttpBaseResponse> T parseResponse(String source, Class<T> clazz) throws JSONException{

        JSONObject object = new JSONObject(source);

        applyBaseFields(object);

        parseBody(object);

        return (T)this;
    }

    protected abstract void parseBody(JSONObject object) throws JSONException;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Only a code of exactly 200 counts as success; null or any other value means failure.
     */
    public boolean isSuccess(){
        return code != null && 200 == code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
