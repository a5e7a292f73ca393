package com.zalveno.tvui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalveno.tvui.widget.FocusGridView;
import com.zalveno.tvui.widget.FocusLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FocusTest {

    /** Records where the focus frame (a colour drawable) is drawn. */
    static class FrameCanvas extends Canvas {
        final List<Rect> rects = new ArrayList<>();

        @Override
        public void drawRect(Rect r, Paint paint) {
            rects.add(new Rect(r));
        }
    }

    /** A key as the focused window delivers it: through the view root, which also moves focus for arrow keys. */
    private static void press(View view, int keyCode) {
        view.getViewRootImpl().windowFocusChanged(true);
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void dpadRightMovesFocusAndTheScaledFrameToTheNextChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusLinearLayout layout = new FocusLinearLayout(activity);
        for (int i = 0; i < 3; i++) {
            View child = new View(activity);
            child.setFocusable(true);
            layout.addView(child, 100, 40);
        }
        layout.setFocusHighlightDrawable(android.R.color.black);
        final List<String> events = new ArrayList<>();
        layout.setOnChildViewSelectedListener(new ChildSelectListener() {
            @Override
            public void onChildSelected(View child, boolean selected) {
                events.add(((ViewGroup) child.getParent()).indexOfChild(child) + "=" + selected);
            }
        });
        activity.setContentView(layout, new FrameLayout.LayoutParams(300, 40));
        shadowOf(Looper.getMainLooper()).idle();
        layout.getChildAt(0).requestFocus();

        press(layout, KeyEvent.KEYCODE_DPAD_RIGHT);

        assertTrue(layout.getChildAt(1).isFocused());
        assertEquals("[0=true, 0=false, 1=true]", events.toString());
        assertEquals(1.1f, layout.getChildAt(1).getScaleX(), 0.001f);
        assertEquals(1f, layout.getChildAt(0).getScaleX(), 0.001f);
        FrameCanvas canvas = new FrameCanvas();
        layout.draw(canvas);
        assertEquals("[Rect(95, -2 - 205, 42)]", canvas.rects.toString());
    }

    @Test
    public void gridSelectionMovesRowByRowWithDpadDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FocusGridView grid = new FocusGridView(activity);
        grid.setNumColumns(3);
        grid.setFocusHighlightDrawable(android.R.color.black);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            items.add("item " + i);
        }
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setHeight(60);
                return view;
            }
        });
        activity.setContentView(grid, new FrameLayout.LayoutParams(300, 120));
        shadowOf(Looper.getMainLooper()).idle();
        grid.requestFocus();
        grid.resetFocus();
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            press(grid, KeyEvent.KEYCODE_DPAD_DOWN);
            positions.add(grid.getSelectedItemPosition());
        }

        assertEquals("[3, 6, 6]", positions.toString());
        View selected = grid.getSelectedView();
        assertTrue(selected.getBottom() <= grid.getHeight());
        FrameCanvas canvas = new FrameCanvas();
        grid.draw(canvas);
        Rect frame = canvas.rects.get(canvas.rects.size() - 1);
        assertEquals(selected.getLeft() + selected.getRight(), frame.left + frame.right);
        assertEquals(selected.getTop() + selected.getBottom(), frame.top + frame.bottom);
    }
}
