package com.jyg.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dalsaria.stub.AdServer;
import com.google.gson.JsonObject;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.stub.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Does the host's part of Android for a run: launches activities as the app asks, hands them keys and shows the screen. */
public class TvHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Thread> hostThreads = new HashSet<>(Thread.getAllStackTraces().keySet()); // the runner's, the stand-ins', the JVM's
    private final PrintStream out;
    private int toastsSeen, shots, startIds;
    /** The app's clock keeps to real time, as the app's own timers (java.util.Timer) do; off, it runs ahead (tests). */
    public boolean realTime;

    public TvHost(PrintStream out) {
        this.out = out;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
        ShadowChoreographer.setPaused(true); // the app's clock moves only as the runner lets time pass, not by a frame's delay at each frame drawn
        com.bumptech.glide.Glide.tearDown(); // process-wide singletons start afresh on this test's application, as in a new process
        try {
            java.lang.reflect.Field searchManager = com.zalveno.qdguanghan.manager.SearchManager.class.getDeclaredField("instance");
            searchManager.setAccessible(true);
            searchManager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the content and ad servers' stand-ins on loopback and points the app's settings at them (before the app is created). */
    public static ContentServer startStandIns(JsonObject catalog) throws IOException {
        ContentServer content = new ContentServer(0, catalog);
        System.setProperty(AppConfig.SERVER_URL, content.getUrl());
        System.setProperty("euthenia.ad.baseUrl", AdServer.start(0).baseUrl());
        Matcher media = Pattern.compile("\"(/media/[^\"]+)\"").matcher(catalog.toString());
        while (media.find()) { // the stand-in's media, as 10 s videos the MediaPlayer can play
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(content.getUrl() + media.group(1)), new ShadowMediaPlayer.MediaInfo(Integer.getInteger("mediaMillis", 10000), 0));
        }
        return content;
    }

    /** The launcher activity, as the TV's home screen starts it. */
    public static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public TvHost start(Intent intent) {
        return start(intent, 4000);
    }

    public TvHost start(Intent intent, long settleMillis) {
        launch(intent);
        return settle(settleMillis);
    }

    /** Runs the main looper for the given time of the app's clock, letting network answers arrive, and follows started and finished activities. */
    public TvHost settle(long millis) {
        long begun = System.currentTimeMillis();
        long frameMillis = ShadowChoreographer.getFrameDelay().toMillis();
        for (long t = 0; t < millis; t += 50) {
            try {
                for (long frame = 0; frame < 50; frame += frameMillis) { // a frame each frame delay, as a display draws them, not one a step
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(frameMillis, 50 - frame)));
                }
            } catch (NullPointerException e) { // Activity.recreate(): Robolectric wants the new window's view root before its first frame
                if (!Arrays.toString(e.getStackTrace()).contains("ActivityController.recreate")) {
                    throw e;
                }
                shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // the frame, then what recreate had left
                stack.get(stack.size() - 1).windowFocusChanged(true).topActivityResumed(true);
            }
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next); // Robolectric hands them back newest first
            }
            for (Intent next : started) {
                launch(next);
            }
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                startService(next);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i).pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume().visible();
                    }
                }
            }
            if (top() != null) {
                giveSurfaces(top().getWindow().getDecorView()); // SurfaceViews added later (a small player window) get theirs too
            }
            for (View window : windows()) { // a device draws the shown windows each frame: what runs in draw (a pager's scroll) moves on
                Picture frame = new Picture();
                window.draw(frame.beginRecording(Math.max(1, window.getWidth()), Math.max(1, window.getHeight())));
                frame.endRecording();
            }
            try {
                Thread.sleep(realTime ? Math.max(10, begun + t + 50 - System.currentTimeMillis()) : 10);
                // the app's clock waits while threads the app started run (a request, a picture's download):
                // on a device that takes a moment, here their first run loads classes for seconds
                for (int held = 0; held < 200 && appThreadRunning(); held++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return this;
    }

    private boolean appThreadRunning() {
        Thread[] threads = new Thread[Thread.activeCount() + 10]; // the app's threads are in this thread's group
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            // a stand-in's HTTP server started later (a test bringing the network back) is the host's too
            if (threads[i].getState() == Thread.State.RUNNABLE && !hostThreads.contains(threads[i])
                    && !Arrays.toString(threads[i].getStackTrace()).contains("sun.net.httpserver")) {
                return true;
            }
        }
        return false;
    }

    private void launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                out.println("(no activity for " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception ignored) {
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            boolean isTop = i == stack.size() - 1;
            if (a.getClass().getName().equals(component.getClassName()) && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || (mode == ActivityInfo.LAUNCH_SINGLE_TOP && isTop))) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent);
                if (!isTop) {
                    stack.get(i).restart().resume().visible();
                }
                return;
            }
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            controller.create();
            if (controller.get().isFinishing()) { // finished in onCreate: Android destroys it unstarted, and the one below resumes
                stack.remove(controller);
                controller.destroy();
                if (previous != null && !previous.get().isFinishing()) {
                    previous.resume();
                }
                return;
            }
            giveSurfaces(controller.get().getWindow().getDecorView());
            View decor = controller.get().getWindow().getDecorView(); // views added later get theirs at their first frame, before a network answer can use them
            decor.getViewTreeObserver().addOnPreDrawListener(() -> { giveSurfaces(decor); return true; });
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay()); // its first frame lays it out
            if (previous != null && !previous.get().isFinishing()) {
                previous.stop();
            }
        } catch (ClassNotFoundException e) {
            out.println("(no class " + component.getClassName() + ")");
        }
    }

    /** Creates a started service the first time, as Android does, and hands it each start. */
    private void startService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                out.println("(no service for " + intent + ")");
                return;
            }
            component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        try {
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                services.put(component.getClassName(), controller);
            }
            controller.withIntent(intent).startCommand(0, ++startIds);
        } catch (ClassNotFoundException e) {
            out.println("(no class " + component.getClassName() + ")");
        }
    }

    /** VideoView plays through the MediaPlayer as on a device (Robolectric's own shadow only records the calls). */
    @Implements(VideoView.class)
    public static class PlayingVideoView extends ShadowSurfaceView {
    }

    private static final java.util.Set<View> surfaced = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Does the compositor's part: each SurfaceView (TextureView) of a window gets its drawing surface once. */
    private static void giveSurfaces(View v) {
        if (v instanceof SurfaceView && surfaced.add(v)) {
            SurfaceHolder fake = ((SurfaceView) v).getHolder();
            Surface surface = new Surface(new SurfaceTexture(0));
            SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] {SurfaceHolder.class},
                    (proxy, method, args) -> method.getName().equals("getSurface") ? surface : method.invoke(fake, args));
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (v instanceof android.view.TextureView && ((android.view.TextureView) v).getSurfaceTextureListener() != null && surfaced.add(v)) {
            ((android.view.TextureView) v).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), v.getWidth(), v.getHeight());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Presses a remote-control key (DPAD_RIGHT, ENTER, BACK, 5 …) on the window that has focus, then lets the app run for waitMillis. */
    public TvHost press(String key, long waitMillis) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.toUpperCase());
        View window = focusedWindow();
        if (code == KeyEvent.KEYCODE_UNKNOWN || window == null) {
            out.println("(can't press " + key + ")");
            return this;
        }
        // through the window's view root, as the input system delivers keys, so that unhandled arrows move focus
        if (!window.hasWindowFocus()) {
            window.getViewRootImpl().windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        shadowOf(Looper.getMainLooper()).idle();
        if (window.getViewRootImpl() != null) {
            window.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        return settle(waitMillis);
    }

    /** Clicks the digits' keys of the app's NumberKeyboard under root (it answers clicks, not the remote's digit keys). */
    public void typeOnNumberKeyboard(View root, String digits) {
        for (char c : digits.toCharArray()) {
            root.findViewById(root.getResources().getIdentifier("number_keyboard_wrapper_btn" + c, "id", "com.jyg.shop")).performClick();
            settle(50);
        }
        settle(1000);
    }

    /** The app's shown windows from bottom to top: the top activity's first (as the window manager layers them), then its dialogs, popups, toasts. */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        Set<Object> covered = new HashSet<>(); // a covered activity's window token: the window manager hides its dialogs and popups with it
        for (int i = 0; i < stack.size() - 1; i++) {
            covered.add(stack.get(i).get().getWindow().getAttributes().token);
        }
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            Field params = global.getDeclaredField("mParams");
            views.setAccessible(true);
            params.setAccessible(true);
            List<?> v = new ArrayList<>((List<?>) views.get(instance));
            List<?> p = new ArrayList<>((List<?>) params.get(instance));
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < v.size(); i++) {
                    boolean base = ((WindowManager.LayoutParams) p.get(i)).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                    if (covered.contains(((WindowManager.LayoutParams) p.get(i)).token)) {
                        covered.add(((View) v.get(i)).getWindowToken()); // popups on this window
                    } else if (((View) v.get(i)).isShown() && base == (pass == 0)) {
                        shown.add((View) v.get(i));
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return shown;
    }

    private View focusedWindow() {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if ((((WindowManager.LayoutParams) shown.get(i).getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Every visible text of the window's view tree, the focused view's texts marked with '>'. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, false, texts);
        return texts;
    }

    private static void collect(View v, boolean focused, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        focused = focused || v.isFocused() || v.isSelected() && v.hasFocus();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add((focused ? "> " : "  ") + ((TextView) v).getText().toString().replace('\n', ' '));
        } else if (v.isFocused()) {
            texts.add("> [" + v.getClass().getSimpleName() + (v.getId() > 0 ? " " + idName(v) : "") + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), focused, texts);
            }
        }
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return String.valueOf(v.getId());
        }
    }

    /** Prints what a person would see: the foreground activity, each window's texts, new toasts; and draws the screen to a PNG. */
    public void show(String step) {
        out.println("=== " + step);
        out.println("activity: " + (top() == null ? "(none: the app has exited)" : top().getClass().getName()));
        for (View window : windows()) {
            out.println("window " + window.getClass().getSimpleName() + " " + window.getWidth() + "x" + window.getHeight() + ":");
            for (String text : texts(window)) {
                out.println("  " + text);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            out.println("toast: " + (i == toasts.size() - 1 ? (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : texts(ShadowToast.getLatestToast().getView())) : "(earlier toast)"));
        }
        toastsSeen = toasts.size();
        out.println("screen: " + screenshot());
    }

    private String screenshot() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return "(nothing on screen)";
        }
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            canvas.save();
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens", String.format("%02d.png", ++shots));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } catch (Exception e) {
            return "(no picture: " + e + ")";
        }
        return file.getPath();
    }
}
