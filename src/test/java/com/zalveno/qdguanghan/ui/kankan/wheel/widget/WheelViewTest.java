package com.zalveno.qdguanghan.ui.kankan.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.zalveno.qdguanghan.ui.kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    private static boolean press(WheelView wheel, int keyCode) {
        return wheel.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void dpadMovesSelectionWithinItemsAndReportsChanges() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(RuntimeEnvironment.getApplication(), new String[]{"a", "b", "c"}));
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });

        assertFalse("up at the first item leaves the key to focus search", press(wheel, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(press(wheel, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(wheel, KeyEvent.KEYCODE_DPAD_DOWN));
        assertFalse("down at the last item leaves the key to focus search", press(wheel, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(press(wheel, KeyEvent.KEYCODE_DPAD_UP));

        assertEquals(1, wheel.getCurrentItem());
        assertEquals("[0>1, 1>2, 2>1]", changes.toString());
    }

    @Test
    public void setCurrentItemClampsToTheItems() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(RuntimeEnvironment.getApplication(), new Integer[]{1, 2}));
        wheel.setCurrentItem(5);
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(0, wheel.getCurrentItem());
    }
}
