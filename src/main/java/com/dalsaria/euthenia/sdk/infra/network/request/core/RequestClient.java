package com.dalsaria.euthenia.sdk.infra.network.request.core;

import com.dalsaria.euthenia.request.core.ResponseCallback;
import com.dalsaria.euthenia.response.HttpBaseResponse;
import com.dalsaria.euthenia.thread.pool.ThreadPools;
import com.dalsaria.euthenia.thread.scheduler.Scheduler;
import com.dalsaria.euthenia.thread.scheduler.Schedulers;
import com.dalsaria.euthenia.util.IoUtils;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 广告服务的 HTTP 请求：表单参数，JSON 响应
 */
public class RequestClient {

    public <R extends HttpBaseResponse> Request<R> request(String url, R response) {
        return request(url, response, Schedulers.fromExecutor(ThreadPools.networkExecutor));
    }

    public <R extends HttpBaseResponse> Request<R> request(String url, R response, Scheduler runOn) {
        return new Request<>(url, response, runOn);
    }

    public static final class Request<R extends HttpBaseResponse> {
        private final String url;
        private final R response;
        private final Scheduler runOn;
        private final StringBuilder params = new StringBuilder();
        private boolean post;
        private boolean cache = true;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private Scheduler observeOn;
        private ResponseCallback<R> callback;

        private Request(String url, R response, Scheduler runOn) {
            this.url = url;
            this.response = response;
            this.runOn = runOn;
        }

        public Request<R> cache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Request<R> connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Request<R> readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Request<R> param(String name, Object value) {
            if (value != null) {
                try {
                    params.append(params.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return this;
        }

        public Request<R> arrayParam(String name, JSONArray array) {
            return param(name, array == null ? null : array.toString());
        }

        public Request<R> get() {
            this.post = false;
            return this;
        }

        public Request<R> post() {
            this.post = true;
            return this;
        }

        public Request<R> observeOn(Scheduler scheduler) {
            this.observeOn = scheduler;
            return this;
        }

        public Request<R> callback(ResponseCallback<R> callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            runOn.schedule(new Runnable() {
                @Override
                public void run() {
                    int code = -1;
                    Throwable error = null;
                    try {
                        HttpURLConnection connection = open();
                        code = connection.getResponseCode();
                        if (code < 200 || code >= 300) {
                            connection.disconnect();
                            throw new IOException("HTTP " + code + " from " + url);
                        }
                        response.parseResponse(read(connection), response.getClass());
                    } catch (Throwable t) {
                        error = t;
                    }
                    deliver(code, error);
                }
            });
        }

        private HttpURLConnection open() throws IOException {
            boolean query = !post && params.length() > 0;
            HttpURLConnection connection = (HttpURLConnection) new URL(query
                    ? url + (url.contains("?") ? "&" : "?") + params : url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(cache);
            if (post) {
                byte[] form = params.toString().getBytes(StandardCharsets.UTF_8);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    IoUtils.closeQuietly(out);
                }
            }
            return connection;
        }

        private static String read(HttpURLConnection connection) throws IOException {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                IoUtils.closeQuietly(in);
                connection.disconnect();
            }
        }

        private void deliver(final int code, final Throwable error) {
            if (callback == null) {
                return;
            }
            Runnable result = new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(code, error.getMessage(), error);
                    }
                }
            };
            if (observeOn != null) {
                observeOn.schedule(result);
            } else {
                result.run();
            }
        }
    }
}
