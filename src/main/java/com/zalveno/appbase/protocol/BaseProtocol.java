package com.zalveno.appbase.protocol;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.image.ImageRequestQueue;
import com.zalveno.appbase.net.RetryPolicy;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.qdguanghan.AppConfig;

import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 请求基类：GET &lt;服务器地址&gt;/&lt;path&gt;?参数，应答 {"code":0,"message":"","data":{…}}。
 * code 为 0 时 data 解析为模型交给 onProtocolSucceed，否则 getData() 为 ErrorInfo 交给 onProtocolFailed；
 * 传输失败时 getData() 为 ErrorInfo 交给 onHttpFailed。
 */
public abstract class BaseProtocol<T> implements ProtocolResult {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Gson GSON = new Gson();

    private final Context context;
    private final AppConfig config;
    private final String path;
    private String url;
    private final Class<T> dataClass;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private RetryPolicy retryPolicy = new RetryPolicy(10000, 0, 1f);
    private boolean shouldCache;
    private Object data;
    private Object tag;
    private int requestId;
    private ProtocolRequester requester;
    private Call call;

    protected BaseProtocol(Context context, AppConfig config, String path, Class<T> dataClass) {
        this.context = context;
        this.config = config;
        this.path = path;
        this.dataClass = dataClass;
    }

    protected void param(String name, Object value) {
        String text;
        if (value instanceof String[]) {
            text = TextUtils.join(",", (String[]) value);
        } else if (value instanceof Enum) {
            text = ((Enum<?>) value).name();
        } else {
            text = String.valueOf(value);
        }
        params.put(name, text);
    }

    protected String getParam(String name) {
        return params.get(name);
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    protected void onData(T data) {
        this.data = data;
    }

    protected void onFailure(ErrorInfo error) {
        this.data = error;
    }

    @SuppressWarnings("unchecked")
    public T getData() {
        return (T) data;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public synchronized void execute(ProtocolRequester requester) {
        cancel();
        this.requester = requester;
        requestId = NEXT_ID.incrementAndGet();
        requester.add(this);
        call = new Call(url());
        call.setRetryPolicy(new DefaultRetryPolicy(retryPolicy.getTimeoutMs(), retryPolicy.getMaxRetries(),
                retryPolicy.getBackoffMultiplier()));
        call.setShouldCache(shouldCache);
        ImageRequestQueue.getInstance().getRequestQueue(context).add(call);
    }

    public synchronized void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
        if (requester != null) {
            requester.remove(this);
        }
    }

    private String url() {
        String base = (config != null ? config : AppConfig.getInstance()).getBaseUrl();
        Uri.Builder builder = Uri.parse(url != null ? url : base + "/" + path).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    private Object parse(String body) {
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            int code = root.has("code") ? root.get("code").getAsInt() : 0;
            if (code != 0) {
                return new ErrorInfo(code, root.has("message") ? root.get("message").getAsString() : "");
            }
            JsonElement json = root.get("data");
            if (dataClass == null) {
                return null;
            }
            return GSON.fromJson(json == null || json.isJsonNull() ? new JsonObject() : json, dataClass);
        } catch (RuntimeException e) {
            return new ErrorInfo(-2, String.valueOf(e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void finish(Call finished, Object result, int what) {
        if (finished != call) {
            return;
        }
        call = null;
        if (what == ProtocolRequester.SUCCEED) {
            onData((T) result);
        } else {
            onFailure((ErrorInfo) result);
        }
        requester.deliver(this, what);
    }

    private class Call extends Request<Object> {

        Call(String url) {
            super(Method.GET, url, null);
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            String body = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(parse(body), null);
        }

        @Override
        protected void deliverResponse(Object result) {
            finish(this, result, result instanceof ErrorInfo ? ProtocolRequester.FAILED : ProtocolRequester.SUCCEED);
        }

        @Override
        public void deliverError(VolleyError error) {
            int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
            finish(this, new ErrorInfo(code, String.valueOf(error)), ProtocolRequester.HTTP_FAILED);
        }
    }
}
