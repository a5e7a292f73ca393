package com.zalveno.qdguanghan.ui.kankan.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.jyg.shop.R;
import com.zalveno.appbase.protocol.api.model.RegionData.Region;
import com.zalveno.qdguanghan.activity.LocationActivity;
import com.zalveno.qdguanghan.activity.Wellenia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class WheelViewTest {

    private static Region region(int id, String name) {
        Region r = new Region();
        r.setId(id);
        r.setName(name);
        return r;
    }

    private static boolean press(WheelView wheel, int keyCode) {
        return wheel.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void dpadOnTheWheelsPicksTheRegionTheActivitySaves() {
        LocationActivity.regionMap.put(0, Arrays.asList(region(11, "Sichuan"), region(12, "Yunnan")));
        LocationActivity.regionMap.put(11, Arrays.asList(region(1101, "Chengdu")));
        LocationActivity.regionMap.put(12, Arrays.asList(region(1201, "Kunming"), region(1202, "Dali")));
        LocationActivity.regionMap.put(1202, Arrays.asList(region(120201, "Xiaguan")));
        LocationActivity activity = Robolectric.setupActivity(LocationActivity.class);
        WheelView provinces = (WheelView) activity.findViewById(R.id.wheel_province);
        WheelView cities = (WheelView) activity.findViewById(R.id.wheel_city);

        assertFalse("up at the first item leaves the key to focus search", press(provinces, KeyEvent.KEYCODE_DPAD_UP));
        assertFalse("the automatic entry has no cities", cities.isFocusable());
        assertTrue(press(provinces, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(provinces, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse("down at the last item leaves the key to focus search", press(provinces, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue("the listener filled the city wheel", cities.isFocusable());
        assertTrue(press(cities, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.findViewById(R.id.location_finish).performClick();

        SharedPreferences prefs = activity.getSharedPreferences("com.zalveno.prefs.city", Context.MODE_PRIVATE);
        assertEquals(2, provinces.getCurrentItem());
        assertEquals(12, prefs.getInt("parent_id", -1));
        assertEquals(1202, prefs.getInt("id", -1));
        assertEquals(120201, prefs.getInt("district_id", -1));
        assertEquals("Dali", Wellenia.getInstance().getCityName());
    }
}
