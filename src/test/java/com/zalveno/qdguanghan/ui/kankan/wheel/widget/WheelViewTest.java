package com.zalveno.qdguanghan.ui.kankan.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.jyg.shop.R;
import com.zalveno.qdguanghan.activity.LocationActivity;
import com.zalveno.qdguanghan.activity.Wellenia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WheelViewTest {

    private static boolean press(WheelView wheel, int keyCode) {
        return wheel.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void dpadOnTheWheelsPicksTheRegionTheActivitySavesAndCancelKeepsIt() {
        LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
        WheelView provinces = (WheelView) activity.findViewById(R.id.wheel_province);
        WheelView cities = (WheelView) activity.findViewById(R.id.wheel_city);

        assertFalse("up at the first item leaves the key to focus search", press(provinces, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse("the automatic entry has no cities", cities.isFocusable());
        for (int i = 0; i < 5; i++) {
            assertTrue(press(provinces, KeyEvent.KEYCODE_DPAD_DOWN));
        }
        assertFalse("down at the last item leaves the key to focus search", press(provinces, KeyEvent.KEYCODE_DPAD_DOWN));
        press(provinces, KeyEvent.KEYCODE_DPAD_UP);
        press(provinces, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue("the listener filled the city wheel from areas_v1.db", cities.isFocusable());
        assertTrue(press(cities, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.findViewById(R.id.location_finish).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE);
        assertEquals(370000, prefs.getInt("parent_id", -1));
        assertEquals(370200, prefs.getInt("id", -1));
        assertEquals(370202, prefs.getInt("district_id", -1));
        assertEquals("青岛市", Wellenia.getInstance().getCityName());

        activity = Robolectric.setupActivity(LocationActivity.class);
        provinces = (WheelView) activity.findViewById(R.id.wheel_province);
        assertEquals("the saved province is selected again", 3, provinces.getCurrentItem());
        press(provinces, KeyEvent.KEYCODE_DPAD_DOWN);
        activity.findViewById(R.id.location_cancel).performClick();
        assertEquals("青岛市", Wellenia.getInstance().getCityName());
    }
}
