package com.cynoza.tv.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import replacement.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start command's host (./start, README "Start the app"): runs the app under Robolectric on a
 * TV screen doing only the system's part (activity stack and results, services, remote-control
 * keys, the clock), and after each step writes NN-step.png of the screen and prints the texts
 * shown. Not a test. Arguments, one a line in the property host.args: [--main] [--out DIR] steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class AppHost {

    private static final long TICK_MS = 100;
    private static final long SETTLE_MS = 1000;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, IntentForResult> startedWith = new HashMap<>();
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ServiceConnection> connections = new HashSet<>();
    private final Map<ComponentName, Integer> lastStartId = new HashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private Application app;
    private File out;
    private int shots;
    private int startIds;
    private int toastCount;

    public static void main(String[] args) throws Exception {
        // The replacement server (stubs/server) in this JVM, outside the sandbox; starting it also
        // routes the stream hosts' URLs to it (its StreamRoute).
        ReplacementServer server = ReplacementServer.start(Integer.getInteger("server.port", 18200),
                new File("stubs/server/data"));
        System.setProperty("tv.baseUrl", server.baseUrl());
        System.out.println("Replacement server: " + server.baseUrl());
        System.setProperty("host.args", String.join("\n", args));
        System.setProperty("robolectric.bindRealServices", "true");
        Thread exit = new Thread(() -> System.out.println("The app has ended: it ended its process."));
        Runtime.getRuntime().addShutdownHook(exit); // the app's System.exit
        Result result = JUnitCore.runClasses(AppHost.class);
        Runtime.getRuntime().removeShutdownHook(exit);
        result.getFailures().forEach(failure -> System.err.println(String.valueOf(failure.getMessage())
                .startsWith("Unknown step") ? failure.getMessage() : failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> args = new ArrayList<>(List.of(System.getProperty("host.args", "").split("\n")));
        args.removeIf(String::isEmpty);
        boolean main = args.remove("--main");
        int o = args.indexOf("--out");
        out = new File(o < 0 ? "target/shots" : args.remove(o + 1));
        args.remove("--out");
        List<String[]> steps = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            String step = args.get(i).toUpperCase();
            boolean withArg = step.equals("WAIT") || step.equals("CLICK");
            if (withArg ? i + 1 == args.size() || step.equals("WAIT") && !args.get(i + 1).matches("[\\d.]+")
                    : keyCode(step) == KeyEvent.KEYCODE_UNKNOWN) {
                throw new IllegalArgumentException("Unknown step: " + String.join(" ", args.subList(i, args.size())));
            }
            steps.add(withArg ? new String[] {step, args.get(++i)} : new String[] {step});
        }
        out.mkdirs();
        for (File old : out.listFiles((dir, name) -> name.matches("\\d\\d+-.*\\.png"))) {
            old.delete();
        }
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV box has no touch screen
        String pkg = app.getPackageName();
        launch(new IntentForResult(main ? new Intent().setClassName(pkg, pkg + ".MainActivity")
                : app.getPackageManager().getLaunchIntentForPackage(pkg), -1, null));
        settle(SETTLE_MS);
        report("start");
        for (String[] step : steps) {
            if (step[0].equals("CLICK")) {
                click(step[1]);
            } else if (!step[0].equals("WAIT")) {
                press(keyCode(step[0]));
            }
            settle(step[0].equals("WAIT") ? (long) (Double.parseDouble(step[1]) * 1000) : SETTLE_MS);
            report(String.join(" ", step));
            if (stack.isEmpty()) {
                break;
            }
        }
        System.out.println((stack.isEmpty() ? "The app has ended." : "Done.") + " Screens: " + out);
    }

    /** The clock: the looper's and the real one advance together; after each tick the system serves. */
    private void settle(long ms) throws Exception {
        for (long t = 0; t < ms && !stack.isEmpty(); t += TICK_MS) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
            serve();
            Thread.sleep(Math.max(0, TICK_MS - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /** Does what the app asked of the system since the last tick. */
    private void serve() throws Exception {
        IntentForResult next;
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            launch(next);
        }
        shadowOf(app).clearNextStartedActivities();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                finish(i);
            }
        }
        serveServices();
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        if (!stack.isEmpty()) { // the top window has the input focus
            View topWindow = topWindow();
            for (View window : windows()) {
                boolean top = window == topWindow;
                if (window.hasWindowFocus() != top) {
                    ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(top);
                }
            }
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void launch(IntentForResult start) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(start.intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("   (no activity of the app for " + start.intent + ")");
            return;
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(cls, start.intent).setup());
        startedWith.put(top(), start);
        if (below != null) {
            below.stop();
        }
    }

    /** Ends the activity at index i: from the top, its result goes to the one below, which resumes. */
    private void finish(int i) {
        ActivityController<? extends Activity> done = stack.remove(i);
        done.pause();
        if (i == stack.size() && i > 0) {
            ActivityController<? extends Activity> caller = stack.get(i - 1).restart();
            IntentForResult start = startedWith.get(done.get());
            if (start.requestCode >= 0) {
                shadowOf(caller.get()).receiveResult(start.intent,
                        shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            caller.resume().topActivityResumed(true);
        }
        done.stop().destroy();
        startedWith.remove(done.get());
        while (i == 0 && !stack.isEmpty()) { // the root has ended: so does the app
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Started services here; bound ones through Robolectric's real binding (robolectric.bindRealServices:
     * create, onBind, onServiceConnected, and onUnbind, onDestroy when the last connection goes).
     */
    private void serveServices() throws Exception {
        // bindService lists its intent with the started ones too: leave those to the binding.
        Object real = ReflectionHelpers.getField(
                Shadow.extract(InstrumentationRegistry.getInstrumentation()), "realBoundServices");
        Map<ServiceConnection, Object> records = ReflectionHelpers.getField(real, "recordsByConnection");
        List<ComponentName> bound = new ArrayList<>();
        records.forEach((connection, record) -> {
            if (connections.add(connection)) {
                bound.add(ReflectionHelpers.getField(record, "component"));
            }
        });
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = intent.getComponent();
            if (!bound.remove(name)) {
                if (!services.containsKey(name)) {
                    Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                    services.put(name, Robolectric.buildService(cls, intent).create());
                }
                lastStartId.put(name, ++startIds);
                services.get(name).withIntent(intent).startCommand(0, startIds);
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            if (services.containsKey(intent.getComponent())) {
                services.remove(intent.getComponent()).destroy();
            }
        }
        for (ComponentName name : new ArrayList<>(services.keySet())) {
            ShadowService service = shadowOf(services.get(name).get());
            int id = Math.max(service.getStopSelfId(), service.getStopSelfResultId());
            if (service.isStoppedBySelf() && (id == 0 || id == lastStartId.get(name))) { // stopSelf(startId)
                services.remove(name).destroy();
            }
        }
    }

    /** The top activity's window and the windows shown over it (dialogs, popups), bottom first. */
    private List<View> windows() {
        Activity top = top();
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (window == top.getWindow().getDecorView() || window.isShown() && context == top) {
                windows.add(window);
            }
        }
        return windows;
    }

    private String windowName(View window) {
        Activity top = top();
        String name = top instanceof FragmentActivity
                ? dialogName(((FragmentActivity) top).getSupportFragmentManager().getFragments(), window) : null;
        return window == top.getWindow().getDecorView() ? top.getClass().getSimpleName()
                : name != null ? name : "dialog";
    }

    private static String dialogName(List<Fragment> fragments, View window) {
        for (Fragment f : fragments) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            String name = dialog != null && dialog.getWindow().getDecorView() == window ? f.getClass().getSimpleName()
                    : f.isAdded() ? dialogName(f.getChildFragmentManager().getFragments(), window) : null;
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    private static int keyCode(String name) {
        String dpad = name.matches("CENTER|UP|DOWN|LEFT|RIGHT") ? "DPAD_" : "";
        return KeyEvent.keyCodeFromString("KEYCODE_" + dpad + name);
    }

    private View topWindow() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** A key press (down, up) into the top window's input pipeline, which also moves the focus. */
    private void press(int code) {
        View window = topWindow();
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        shadowOf(Looper.getMainLooper()).idle();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    /** Clicks the top window's clickable view with that text or id name. */
    private void click(String name) {
        for (View view : shown(topWindow(), new ArrayList<>())) {
            int id = view.getId();
            String idName = id != View.NO_ID && id >>> 24 != 0 ? app.getResources().getResourceEntryName(id) : null;
            if (view.isClickable() && (name.equals(idName)
                    || view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
                view.performClick();
                return;
            }
        }
        System.out.println("   (no button \"" + name + "\" on the top window)");
    }

    private static List<View> shown(View view, List<View> views) {
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    /** Prints the texts shown, top window first (the focused one in [brackets]), and writes the PNG. */
    private void report(String step) throws Exception {
        String label = String.format("%02d-%s", shots++, step.replaceAll("[\\s/]+", "-"));
        StringBuilder text = new StringBuilder("== " + label + ": ");
        List<View> windows = stack.isEmpty() ? List.of() : windows();
        text.append(stack.isEmpty() ? "the app has ended" : top().getClass().getSimpleName());
        for (int w = windows.size() - 1; w >= 0; w--) {
            View focus = windows.get(w).findFocus();
            List<String> texts = new ArrayList<>();
            for (View view : shown(windows.get(w), new ArrayList<>())) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    boolean focused = false;
                    for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                        focused |= v == focus;
                    }
                    String t = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
                    t = t.length() > 60 ? t.substring(0, 59) + "…" : t;
                    texts.add(focused ? "[" + t + "]" : t);
                }
            }
            text.append("\n   ").append(windowName(windows.get(w))).append(": ").append(String.join(" | ", texts));
        }
        toasts.forEach(toast -> text.append("\n   toast: ").append(toast));
        toasts.clear();
        System.out.println(text);
        if (windows.isEmpty()) {
            return;
        }
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        Bitmap shot = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != windows.get(0) && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            Gravity.apply(lp.gravity, window.getWidth(), window.getHeight(), screen, lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            window.draw(canvas);
            canvas.restore();
        }
        try (OutputStream png = new FileOutputStream(new File(out, label + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
