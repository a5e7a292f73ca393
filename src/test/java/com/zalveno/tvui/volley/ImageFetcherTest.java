package com.zalveno.tvui.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpServer;
import com.zalveno.tvui.volley.image.ImageCallback;
import com.zalveno.tvui.volley.image.ImageResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    @Test
    public void callsBackWithTheRecyclingDrawableOrTheError() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = exchange.getRequestURI().getPath().equals("/qr.png") ? body : "no such picture".getBytes();
            exchange.sendResponseHeaders(reply == body ? 200 : 404, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        final List<Object> results = new ArrayList<>();
        ImageCallback callback = new ImageCallback() {
            @Override
            public void onResponse(ImageResponse response, boolean isImmediate) {
                results.add(response);
            }

            @Override
            public void onError(VolleyError error) {
                results.add(error);
            }
        };
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            ImageFetcher.load(RuntimeEnvironment.getApplication(), base + "/qr.png", callback);
            ImageFetcher.load(RuntimeEnvironment.getApplication(), base + "/gone.png", callback, 0, 0);
            for (int i = 0; i < 500 && results.size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            server.stop(0);
        }
        assertEquals(2, results.size());
        ImageResponse response = (ImageResponse) (results.get(0) instanceof ImageResponse ? results.get(0) : results.get(1));
        Object error = results.get(0) == response ? results.get(1) : results.get(0);
        assertEquals(base + "/qr.png", response.getRequestUrl());
        assertTrue(response.getDrawable() instanceof RecyclingBitmapDrawable);
        assertEquals(30, response.getDrawable().getBitmap().getWidth());
        assertEquals(404, ((VolleyError) error).networkResponse.statusCode);
    }
}
