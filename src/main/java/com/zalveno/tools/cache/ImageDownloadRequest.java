package com.zalveno.tools.cache;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalveno.cocos.CocosImageCache;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Image downloader. image will be written to disk if request is successful.
 * 
 */
public class ImageDownloadRequest extends Request<byte[]> {

    /** The listener interface for receiving image requests events. */
    public interface DownloadListener {

        /**
         * Success callback.
         *
         * @param fileName the cached file name.
         * @param key the cache key.
         */
        void onSuccess(String fileName, String key);

        /**
         * Error callback.
         *
         * @param volleyError the volley error
         */
        void onError(VolleyError volleyError);
    }

    /** The listener. */
    private final DownloadListener listener;

    private int bytesRead;

    /** Download url */
    private String url;

    /** Key to keep track of pending requests. */
    private String cacheKey;

    /** Pending requests. */
    private static Map<String, String> pendingRequests = new HashMap<String, String>();

    /**
     * Headers of the parsed response, set in parseNetworkResponse on Volley's network thread.
     */
    public Map<String, String> responseHeaders;


    /**
     * Instantiates a new image download request.
     * 
     * @param url
     *            the url
     * @param key
     *            the key
     * @param listener
     *            the listener
     */
    public ImageDownloadRequest(String url, String key, DownloadListener listener) {
        // The base error listener does nothing; the caller hears about errors through the
        // deliverError override below.
        super(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        this.url = url;
        cacheKey = key;
        // Volley's own cache is off because the image is kept as a file in the cache directory
        // instead.
        setShouldCache(false);
        // set the listener
        this.listener = listener;
        // The key is marked pending as soon as the request is built, before it is queued.
        pendingRequests.put(cacheKey, url);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        responseHeaders = response.headers;
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        boolean ok = false;
        if (response != null) {
            try {
                // The file name comes from the url, not from cacheKey, so two keys for the same
                // url write the same file.
                String fileName = CocosImageCache.getFileName(url);
                Log.i("","cache file name:"+fileName);
                try {
                /*
                 * Write the image
				 */

                    long length = response.length;
                    InputStream input = new ByteArrayInputStream(response);

                    String cacheDir = CocosImageCache.getInstance().getCacheDirPath();

                    File file = new File(cacheDir, fileName);
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(file));

                    // Copies in 1 KB chunks; a 2500-byte image is written as 1024, 1024 and 452
                    // bytes.
                    byte data[] = new byte[1024];
                    long total = 0;
                    while ((bytesRead = input.read(data)) != -1) {
                        total += bytesRead;
                        output.write(data, 0, bytesRead);
                    }

                    output.flush();
                    output.close();
                    input.close();

                    Log.i("", "total:" + total + " length:" + length);
                    // The ok file is created only when the number of bytes copied equals the body
                    // length; otherwise the request counts as failed below.
                    if (total == length) {

                        // mark the cached file as complete
                        CocosImageCache.getInstance().createOkFile(url);

                        if (listener != null) {
                            // inform the listener
                            listener.onSuccess(fileName, cacheKey);
                        }

                        // remove from pending requests
                        pendingRequests.remove(cacheKey);
                        ok = true;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                e.printStackTrace();
            }
        }

        // A null body, an exception or a short copy clears the pending entry and reports a new
        // VolleyError. Without a listener the entry stays in pendingRequests.
        if (!ok && listener != null) {
            // remove failed request from pending requests
            pendingRequests.remove(cacheKey);

            VolleyError volleyError = new VolleyError();
            listener.onError(volleyError);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The base call passes the error to the empty listener given to the constructor.
        super.deliverError(error);
        // remove from pending requests
        pendingRequests.remove(cacheKey);
        // The listener gets a new VolleyError, not the error Volley passed in.
        if (listener != null) {
            // report a new volley error
            listener.onError(new VolleyError());
        }
    }

}
