// Stand-in for the Dalsaria ad server (the euthenia SDK's ad service), which can't be had here.
// A JDK HttpServer on loopback answering every endpoint the SDK calls with a well-formed answer: the real-time
// ad call (liveReveal.do) gets the ad of its small list (ADS, or another given to start) for the placement the
// request names, its picture served here (/pictures/<adid>.png); other placements get none. Otherwise no
// placements, plain acknowledgements, the SDK switch off, never the "suspicious" flag.
// Point the SDK at it with -Deuthenia.ad.baseUrl=http://127.0.0.1:<port>/ (see EndpointUrls).
package com.dalsaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AdServer {

    /** The stand-in's ads: adid, adposition (the SDK's AdType code, 1 = splash), seconds shown, seconds before a skip; image ads. */
    private static final int[][] ADS = {{101, 1, 8, 3}};

    private final HttpServer server;
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();
    private final int[][] ads;
    private final Map<String, byte[]> pictures = new HashMap<>();

    private AdServer(int port, int[][] ads) throws IOException {
        this.ads = ads;
        for (int[] ad : ads) {
            pictures.put("/pictures/" + ad[0] + ".png", picture(ad[0]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                while (in.read() != -1) {
                    // drain the form body
                }
                String path = exchange.getRequestURI().getPath();
                requestedPaths.add(path.substring(path.lastIndexOf('/') + 1));
                byte[] body = pictures.containsKey(path) ? pictures.get(path)
                        : answer(path, exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", pictures.containsKey(path) ? "image/png" : "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Starts on the given loopback port (0 picks a free one). */
    public static AdServer start(int port) throws IOException {
        return new AdServer(port, ADS);
    }

    /** Starts with another list of ads (e.g. none), in the form of ADS. */
    public static AdServer start(int port, int[][] ads) throws IOException {
        return new AdServer(port, ads);
    }

    private String answer(String path, String query) {
        Matcher position = Pattern.compile("(?:^|&)adposition=(\\d+)").matcher(query == null ? "" : query);
        if (path.endsWith("/liveReveal.do") && position.find()) {
            for (int[] ad : ads) {
                if (ad[1] == Integer.parseInt(position.group(1))) {
                    String picture = "/pictures/" + ad[0] + ".png";
                    return String.format("{\"code\":200,\"msg\":\"ok\",\"appicon\":\"\",\"adkey\":\"%1$d\",\"ad\":{\"adid\":%1$d,\"adsign\":\"%1$d\","
                            + "\"adfrom\":1,\"seconds\":%2$d,\"clickable\":0,\"clickparams\":\"\",\"isshowad\":1,\"skiptime\":%3$d,\"url\":\"\",\"adtype\":1,"
                            + "\"adposition\":%4$d,\"content\":{\"originalurl\":\"%5$s\",\"originalmd5\":\"%6$032x\"}}}",
                            ad[0], ad[2], ad[3], ad[1], baseUrl() + picture.substring(1), new BigInteger(1, md5(pictures.get(picture))));
                }
            }
        }
        if (path.endsWith("/materials.do")) {
            return "{\"code\":200,\"msg\":\"ok\",\"placements\":[],\"ads\":[]}";
        }
        if (path.endsWith("/sdkSwitch.do")) {
            return "{\"code\":200,\"msg\":\"ok\",\"status\":1,\"nexttime\":" + (System.currentTimeMillis() + 86400000L) + "}";
        }
        if (path.endsWith("/doClick.do") || path.endsWith("/transmitResult.do")) {
            return "{\"code\":200,\"msg\":\"ok\",\"isSuspicious\":0,\"deleteids\":[]}";
        }
        return "{\"code\":200,\"msg\":\"ok\"}";
    }

    /** An ad's picture: a full-screen image in a colour of its own. */
    private static byte[] picture(int adId) throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 36; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, Color.HSBtoRGB(adId % 16 / 16f, 0.3f + 0.6f * x / 64, 0.9f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        try {
            return java.security.MessageDigest.getInstance("MD5").digest(data);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value for -Deuthenia.ad.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Last path segment of each request received, in order. */
    public List<String> requestedPaths() {
        return requestedPaths;
    }

    public void stop() {
        server.stop(0);
    }

    /** Standalone: java ... com.dalsaria.stub.AdServer [port] */
    public static void main(String[] args) throws IOException {
        AdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("euthenia.ad.baseUrl=" + server.baseUrl());
    }
}
