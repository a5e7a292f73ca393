package com.zalveno.tvui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.jyg.shop.R;
import com.zalveno.qdguanghan.ui.Labeled;
import com.zalveno.qdguanghan.ui.MaskView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaskLayoutTest {

    /** Vertical offset of the mask's animation at the given time, for a mask 40 px high. */
    private static float offsetAt(View mask, long time) {
        Animation animation = mask.getAnimation();
        animation.initialize(300, 40, 300, 200);
        Transformation t = new Transformation();
        animation.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        return values[Matrix.MTRANS_Y];
    }

    @Test
    public void titleMaskSlidesDownWhenShownAndBackUpWhenHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaskView maskView = new MaskView(activity);
        maskView.setPlayVideoInfo(new Labeled() {
            @Override
            public String getLabel() {
                return "Evening news";
            }
        });
        View title = maskView.findViewById(54321);
        assertEquals(View.GONE, title.getVisibility());

        maskView.addMask(54321, -1);

        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Evening news", ((TextView) title.findViewById(R.id.textView)).getText().toString());
        assertEquals(-40f, offsetAt(title, 0), 0.01f);
        assertEquals(0f, offsetAt(title, 10000), 0.01f);

        maskView.removeMask(54321);

        assertEquals(View.GONE, title.getVisibility());
        assertTrue(title.getAnimation() != null);
        assertEquals(0f, offsetAt(title, 0), 0.01f);
        assertEquals(-40f, offsetAt(title, 10000), 0.01f);
    }
}
