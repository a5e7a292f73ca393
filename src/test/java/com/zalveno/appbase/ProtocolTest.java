package com.zalveno.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zalveno.appbase.net.RetryPolicy;
import com.zalveno.appbase.protocol.api.model.ProductDetail;
import com.zalveno.appbase.protocol.api.request.ContentDetailRequest;
import com.zalveno.appbase.protocol.api.request.ContentListRequest;
import com.zalveno.appbase.protocol.content.model.ErrorInfo;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.stub.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private ContentServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private final ProtocolRequester requester = new ProtocolRequester(new ProtocolCallback() {
        public void onProtocolSucceed(ProtocolResult r) {
            calls.add("succeed");
        }

        public void onProtocolFailed(ProtocolResult r) {
            calls.add("failed");
        }

        public void onHttpFailed(ProtocolResult r) {
            calls.add("http");
        }
    });

    @Before
    public void startServer() throws Exception {
        server = new ContentServer(0, ContentServer.loadCatalog());
        System.setProperty(AppConfig.SERVER_URL, server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(AppConfig.SERVER_URL);
    }

    private void await(int count) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; calls.size() < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void productDetailIsParsedFromTheCatalog() throws Exception {
        ContentDetailRequest request = new ContentDetailRequest(context, AppConfig.getInstance()).withContentId("p1");
        request.execute(requester);
        await(1);
        assertEquals("[succeed]", calls.toString());
        ProductDetail.ProductInfo product = request.getData().getProductInfo();
        assertEquals("智能电饭煲", product.getName());
        assertEquals(299.0, product.getPrice(), 0.001);
        assertEquals("禾田", product.getBrand());
        assertTrue(product.getImageUrl().startsWith(server.getUrl() + "/img/"));
    }

    @Test
    public void unknownIdReachesProtocolFailedWithTheServersError() throws Exception {
        ContentDetailRequest request = new ContentDetailRequest(context, AppConfig.getInstance()).withContentId("nope");
        request.execute(requester);
        await(1);
        assertEquals("[failed]", calls.toString());
        ErrorInfo error = (ErrorInfo) (Object) request.getData();
        assertEquals(1601, error.getCode());
        assertEquals("内容不存在", error.getMessage());
    }

    @Test
    public void closedPortReachesHttpFailed() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(AppConfig.SERVER_URL, "http://127.0.0.1:" + port);
        ContentDetailRequest request = new ContentDetailRequest(context, AppConfig.getInstance()).withContentId("p1");
        request.execute(requester);
        await(1);
        assertEquals("[http]", calls.toString());
        assertEquals(-1, ((ErrorInfo) (Object) request.getData()).getCode());
    }

    @Test
    public void retryPolicyTimeoutEndsASilentRequest() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty(AppConfig.SERVER_URL, "http://127.0.0.1:" + silent.getLocalPort());
            ContentDetailRequest request = new ContentDetailRequest(context, AppConfig.getInstance()).withContentId("p1");
            request.setRetryPolicy(new RetryPolicy(300, 1, 1f));
            long start = System.currentTimeMillis();
            request.execute(requester);
            await(1);
            assertEquals("[http]", calls.toString());
            assertTrue(System.currentTimeMillis() - start < 5000);
        }
    }

    @Test
    public void contentPagesAccumulateAndKeepTheirTotal() throws Exception {
        ContentListRequest request = new ContentListRequest(context, AppConfig.getInstance()).setMenuId("21");
        request.setPageSize(50).execute(requester);
        await(1);
        assertEquals(50, request.getData().getItems().size());
        assertEquals(60, request.getTotal());
        request.setPageIndex(1).execute(requester);
        await(2);
        assertEquals("[succeed, succeed]", calls.toString());
        assertEquals(60, request.getData().getItems().size());
        assertEquals("家居好物 51", request.getData().getItems().get(50).getName());
    }

    @Test
    public void cancelledRequestReachesNoCallback() throws Exception {
        new ContentDetailRequest(context, AppConfig.getInstance()).withContentId("p1").execute(requester);
        requester.cancel();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", calls.toString());
    }
}
