// Stand-in for the Dalsaria ad server (the euthenia SDK's ad service), which can't be had here.
// A JDK HttpServer on loopback answering every endpoint the SDK calls with a well-formed empty answer:
// no ads, no placements, plain acknowledgements, the SDK switch off, never the "suspicious" flag.
// Point the SDK at it with -Deuthenia.ad.baseUrl=http://127.0.0.1:<port>/ (see EndpointUrls).
package com.dalsaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServer {

    private final HttpServer server;
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();

    private AdServer(int port) throws IOException {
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
                byte[] body = answer(path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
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
        return new AdServer(port);
    }

    private static String answer(String path) {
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
