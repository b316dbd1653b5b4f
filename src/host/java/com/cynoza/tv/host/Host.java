/*
 * Plays the system's side for an app under Robolectric. A stack of activity controllers stands for
 * the task, and maps and counters track each activity's start request, the started services, the
 * connections already seen and the toasts. settle() is the only clock: each tick advances the main
 * looper, then serve() does four things. It launches requested activities, finishes the finishing
 * ones with result delivery, runs service starts and stops, and collects toasts. press, click and
 * screen act on windows(), the top activity's windows, so they need a non-empty stack.
 */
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The system's part of running the app under Robolectric (used by the start command's AppHost and
 * by the jobs' tests): the activity stack and results, started and bound services (bound ones
 * through robolectric.bindRealServices), remote-control keys into the top window, and the clock.
 */
public class Host {

    /**
     * Both the looper and real time advance in steps of this size, so settle(250) runs three
     * ticks, 300 ms.
     */
    static final long TICK_MS = 100;
    public static final long SETTLE_MS = 1000;

    /**
     * Bottom first; the last entry is the top activity, and an empty stack means the app has
     * ended.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The start request of each live activity; finish() reads its request code and intent to hand
     * back a result.
     */
    private final Map<Activity, IntentForResult> startedWith = new HashMap<>();
    /**
     * Only services started through startService; bound ones live in Robolectric's binding.
     */
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ServiceConnection> connections = new HashSet<>();
    /**
     * Start id of the latest start of each service, matched against stopSelf(startId).
     */
    private final Map<ComponentName, Integer> lastStartId = new HashMap<>();
    private final List<String> toasts = new ArrayList<>();
    private Application app;
    /**
     * One counter for all services, so start ids begin at 1 and never repeat.
     */
    private int startIds;
    private int toastCount;

    public Host() {
        app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV box has no touch screen
    }

    /** Starts the app from its launcher (or MainActivity) and lets the first second pass. */
    public Host launchApp(boolean main) throws Exception {
        String pkg = app.getPackageName();
        // Request code -1, so the root activity never hands a result back.
        launch(new IntentForResult(main ? new Intent().setClassName(pkg, pkg + ".MainActivity")
                : app.getPackageManager().getLaunchIntentForPackage(pkg), -1, null));
        settle(SETTLE_MS);
        return this;
    }

    /** Ends the app at the end of a test: its activities from the top, then its started services. */
    public void close() {
        while (!stack.isEmpty()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        services.values().forEach(ServiceController::destroy);
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public boolean ended() {
        return stack.isEmpty();
    }

    /** The clock: the looper's and the real one advance together; after each tick the system serves. */
    public void settle(long ms) throws Exception {
        // Stops early when the app ends; 1000 ms is ten ticks.
        for (long t = 0; t < ms && !stack.isEmpty(); t += TICK_MS) {
            long start = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
            serve();
            // Sleeps only the rest of the tick: 30 ms of work leaves a 70 ms sleep.
            Thread.sleep(Math.max(0, TICK_MS - (System.nanoTime() - start) / 1_000_000));
        }
    }

    /** Does what the app asked of the system since the last tick. */
    private void serve() throws Exception {
        IntentForResult next;
        // After each launch the new activity is top, so the loop next reads the starts it asked
        // for.
        while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            launch(next);
        }
        shadowOf(app).clearNextStartedActivities();
        // Walks from the top down, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                finish(i);
            }
        }
        serveServices();
        // Only the latest toast since the last tick is recorded.
        if (ShadowToast.shownToastCount() > toastCount) {
            toastCount = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast(); // utilcodex's toasts carry it in their view
            toasts.add(text != null ? text : ((TextView) ShadowToast.getLatestToast().getView()
                    .findViewById(android.R.id.message)).getText().toString());
        }
        if (!stack.isEmpty()) { // the top window has the input focus
            View topWindow = topWindow();
            for (View window : windows()) {
                boolean top = window == topWindow;
                // Focus is reported only on a change: the top window gains it and those below lose
                // it.
                if (window.hasWindowFocus() != top) {
                    ((ShadowViewRootImpl) Shadow.extract(window.getViewRootImpl())).callWindowFocusChanged(top);
                }
            }
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public void launch(IntentForResult start) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(start.intent, 0);
        // Intents that resolve to no activity of the app, such as another app's screen, are
        // reported and dropped.
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("   (no activity of the app for " + start.intent + ")");
            return;
        }
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The old top pauses before setup() creates and resumes the new activity, and stops only
        // after.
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
        // A caller resumes only when the removed one was the top with something below: in [Main,
        // Detail], Detail finishing gives i 1 and size 1.
        if (i == stack.size() && i > 0) {
            ActivityController<? extends Activity> caller = stack.get(i - 1).restart();
            IntentForResult start = startedWith.get(done.get());
            // A negative request code, as with startActivity or the launch, delivers no result.
            if (start.requestCode >= 0) {
                shadowOf(caller.get()).receiveResult(start.intent,
                        shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            // The caller resumes only after receiving the result, so onActivityResult runs before
            // onResume.
            caller.resume().topActivityResumed(true);
        }
        done.stop().destroy();
        startedWith.remove(done.get());
        // When the root (index 0) ends, every activity left above it is torn down top first and
        // the stack empties.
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
        // Connections made through bindService, read from Robolectric's real-binding records by
        // field name.
        Map<ServiceConnection, Object> records = ReflectionHelpers.getField(real, "recordsByConnection");
        List<ComponentName> bound = new ArrayList<>();
        records.forEach((connection, record) -> {
            // add returns true only the first time a connection is seen, so each binding's
            // component is listed once.
            if (connections.add(connection)) {
                bound.add(ReflectionHelpers.getField(record, "component"));
            }
        });
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName name = intent.getComponent();
            // A component on the bound list is its bindService entry and is skipped once; any
            // further entry for it is a real start.
            if (!bound.remove(name)) {
                if (!services.containsKey(name)) {
                    Class<? extends Service> cls = Class.forName(name.getClassName()).asSubclass(Service.class);
                    services.put(name, Robolectric.buildService(cls, intent).create());
                }
                // Every start, even of a running service, gets a new id and another
                // onStartCommand.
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
            // With starts 3 then 5, stopSelf(3) leaves the service running and stopSelf(5)
            // destroys it; an id of 0 stops it at once.
            if (service.isStoppedBySelf() && (id == 0 || id == lastStartId.get(name))) { // stopSelf(startId)
                services.remove(name).destroy();
            }
        }
    }

    /** The top activity's window and the windows shown over it (dialogs, popups), bottom first. */
    public List<View> windows() {
        Activity top = top();
        List<View> windows = new ArrayList<>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = window.getContext();
            // Dialog contexts can wrap the activity in ContextWrappers; unwrapping reaches the
            // activity the window belongs to.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // The activity's own decor view counts even when not shown; other windows must be
            // shown and belong to the top activity.
            if (window == top.getWindow().getDecorView() || window.isShown() && context == top) {
                windows.add(window);
            }
        }
        return windows;
    }

    public String windowName(View window) {
        Activity top = top();
        String name = top instanceof FragmentActivity
                ? dialogName(((FragmentActivity) top).getSupportFragmentManager().getFragments(), window) : null;
        return window == top.getWindow().getDecorView() ? top.getClass().getSimpleName()
                : name != null ? name : "dialog";
    }

    private static String dialogName(List<Fragment> fragments, View window) {
        for (Fragment f : fragments) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            // Searches depth first through the child fragments of added fragments; the first
            // DialogFragment whose dialog owns the window names it.
            String name = dialog != null && dialog.getWindow().getDecorView() == window ? f.getClass().getSimpleName()
                    : f.isAdded() ? dialogName(f.getChildFragmentManager().getFragments(), window) : null;
            if (name != null) {
                return name;
            }
        }
        return null;
    }

    public static int keyCode(String name) {
        // DOWN becomes KEYCODE_DPAD_DOWN and BACK KEYCODE_BACK; names must be upper case, and
        // unknown ones give KEYCODE_UNKNOWN.
        String dpad = name.matches("CENTER|UP|DOWN|LEFT|RIGHT") ? "DPAD_" : "";
        return KeyEvent.keyCodeFromString("KEYCODE_" + dpad + name);
    }

    public View topWindow() {
        List<View> windows = windows();
        // The last window is the top one, a dialog when one is shown.
        return windows.get(windows.size() - 1);
    }

    /** A key press (down, up) into the top window's input pipeline, which also moves the focus. */
    public void press(int code) {
        View window = topWindow();
        long now = SystemClock.uptimeMillis();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        // Lets the key-down handling, such as a focus move, run before the key goes up.
        shadowOf(Looper.getMainLooper()).idle();
        window.getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
    }

    /** Clicks the top window's clickable view with that text or id name. */
    public boolean click(String name) {
        for (View view : shown(topWindow(), new ArrayList<>())) {
            int id = view.getId();
            // Ids whose top byte is 0 are not resource ids, such as generated ones, and have no
            // entry name to look up.
            String idName = id != View.NO_ID && id >>> 24 != 0 ? app.getResources().getResourceEntryName(id) : null;
            // The first clickable view in shown()'s pre-order that matches by id name or exact
            // text wins.
            if (view.isClickable() && (name.equals(idName)
                    || view instanceof TextView && name.equals(((TextView) view).getText().toString()))) {
                view.performClick();
                return true;
            }
        }
        return false;
    }

    public static List<View> shown(View view, List<View> views) {
        // A hidden view is skipped with all its children; the list is in pre-order, parents before
        // children.
        if (view.isShown()) {
            views.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), views);
            }
        }
        return views;
    }

    /** The texts shown, a line per window, top window first (the focused one in [brackets]). */
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        List<View> windows = stack.isEmpty() ? List.of() : windows();
        for (int w = windows.size() - 1; w >= 0; w--) {
            View focus = windows.get(w).findFocus();
            List<String> texts = new ArrayList<>();
            for (View view : shown(windows.get(w), new ArrayList<>())) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    boolean focused = false;
                    // A text is bracketed when the focused view is the text view itself or one of
                    // its ancestors.
                    for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
                        focused |= v == focus;
                    }
                    String t = ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
                    // A 75-character text becomes its first 59 characters plus an ellipsis, 60 in
                    // all.
                    t = t.length() > 60 ? t.substring(0, 59) + "…" : t;
                    texts.add(focused ? "[" + t + "]" : t);
                }
            }
            lines.add(windowName(windows.get(w)) + ": " + String.join(" | ", texts));
        }
        return lines;
    }

    /** The toasts shown since the last call. */
    public List<String> toasts() {
        List<String> shown = new ArrayList<>(toasts);
        toasts.clear();
        return shown;
    }
}
