package com.zalveno.qdguanghan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jyg.shop.R;
import com.jyg.shop.TvHost;
import com.zalveno.stub.ContentServer;
import com.zalveno.utils.LoginInfoUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LoginJobTest {
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void startStandIns() throws Exception {
        TvHost.startStandIns(ContentServer.loadCatalog());
    }

    private static void type(TvHost host, String digits) {
        host.typeOnNumberKeyboard(host.top().getWindow().getDecorView(), digits);
    }

    @Test
    public void issuedCodeLogsInToTheAddressesAndLogoutClearsTheLogin() {
        TvHost host = new TvHost(System.out);
        host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(host, PHONE);
        host.show("number");
        type(host, "000000");
        host.show("wrong code");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(LoginInfoUtil.shouldLogin(host.top()));
        for (int i = 0; i < 6; i++) {
            host.top().findViewById(R.id.number_keyboard_wrapper_delete_btn).performClick();
        }
        type(host, ContentServer.codeFor(PHONE));
        host.settle(1000);
        host.show("personal");
        assertEquals(PersonalActivity.class, host.top().getClass());
        assertFalse(LoginInfoUtil.shouldLogin(host.top()));
        List<String> texts = TvHost.texts(host.top().getWindow().getDecorView());
        assertTrue(texts.toString(), String.join("|", texts).contains("朝阳路 1 号") && String.join("|", texts).contains("人民路 8 号"));

        host.top().findViewById(R.id.logout_view).performClick();
        host.settle(300);
        host.show("dialog");
        host.press("ENTER", 1000);
        host.show("logout");
        assertEquals(LoginActivity.class, host.top().getClass());
        assertTrue(LoginInfoUtil.shouldLogin(host.top()));
    }
}
