/*
 * Runs the app under Robolectric as a command-line program. main starts the replacement server,
 * passes the arguments to the test through the host.args property, and runs run() with JUnit.
 * run() parses the steps, clears old screenshots and launches the app through Host. Then, for each
 * step, it sends a key or click, lets the clock advance, and calls report(), which prints what
 * Host reads off the screen and paints the windows into a numbered PNG. The loop stops early once
 * Host says the app has ended.
 */
package com.cynoza.tv.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import replacement.ReplacementServer;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host (./start, README "Start the app"): runs the app under Robolectric on a
 * TV screen doing only the system's part (activity stack and results, services, remote-control
 * keys, the clock), and after each step writes NN-step.png of the screen and prints the texts
 * shown. Not a test; the system's part is Host. Arguments, one a line in the property host.args: [--main] [--out DIR] steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi-notouch-dpad")
public class AppHost {

    private Host host;
    private File out;
    private int shots;

    public static void main(String[] args) throws Exception {
        // The replacement server (stubs/server) in this JVM, outside the sandbox; starting it also
        // routes the stream hosts' URLs to it (its StreamRoute).
        ReplacementServer server = ReplacementServer.start(Integer.getInteger("server.port", 18200),
                new File("stubs/server/data"));
        System.setProperty("tv.baseUrl", server.baseUrl());
        System.out.println("Replacement server: " + server.baseUrl());
        // JUnitCore gives the test no way to receive arguments, so they travel one per line in a
        // system property and run() splits them again.
        System.setProperty("host.args", String.join("\n", args));
        System.setProperty("robolectric.bindRealServices", "true");
        Thread exit = new Thread(() -> System.out.println("The app has ended: it ended its process."));
        Runtime.getRuntime().addShutdownHook(exit); // the app's System.exit
        Result result = JUnitCore.runClasses(AppHost.class);
        // The hook is removed once the run returns, so the message prints only when the app calls
        // System.exit during the run.
        Runtime.getRuntime().removeShutdownHook(exit);
        // An unknown step prints only its message; any other failure prints its full stack trace.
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
        // The argument after --out is removed first, so index o still points at --out, which the
        // next line removes; without --out, shots go to target/shots.
        out = new File(o < 0 ? "target/shots" : args.remove(o + 1));
        args.remove("--out");
        List<String[]> steps = new ArrayList<>();
        for (int i = 0; i < args.size(); i++) {
            // Step names are matched in upper case, but CLICK's argument keeps its case; down wait
            // 2.5 click OK gives {DOWN}, {WAIT, 2.5}, {CLICK, OK}.
            String step = args.get(i).toUpperCase();
            boolean withArg = step.equals("WAIT") || step.equals("CLICK");
            // A trailing WAIT or CLICK, a WAIT whose argument is not digits and dots, or a name
            // with no key code stops the run before the app starts.
            if (withArg ? i + 1 == args.size() || step.equals("WAIT") && !args.get(i + 1).matches("[\\d.]+")
                    : Host.keyCode(step) == KeyEvent.KEYCODE_UNKNOWN) {
                throw new IllegalArgumentException("Unknown step: " + String.join(" ", args.subList(i, args.size())));
            }
            steps.add(withArg ? new String[] {step, args.get(++i)} : new String[] {step});
        }
        out.mkdirs();
        // Removes the PNGs of an earlier run so the directory holds only this run's numbered
        // shots.
        for (File old : out.listFiles((dir, name) -> name.matches("\\d\\d+-.*\\.png"))) {
            old.delete();
        }
        host = new Host().launchApp(main);
        report("start");
        for (String[] step : steps) {
            if (step[0].equals("CLICK") && !host.click(step[1])) {
                System.out.println("   (no button \"" + step[1] + "\" on the top window)");
            } else if (!step[0].equals("CLICK") && !step[0].equals("WAIT")) {
                host.press(Host.keyCode(step[0]));
            }
            // WAIT 2.5 settles for 2500 ms; every other step settles for SETTLE_MS.
            host.settle(step[0].equals("WAIT") ? (long) (Double.parseDouble(step[1]) * 1000) : Host.SETTLE_MS);
            report(String.join(" ", step));
            if (host.ended()) {
                break;
            }
        }
        System.out.println((host.ended() ? "The app has ended." : "Done.") + " Screens: " + out);
    }

    /** Prints the texts shown, top window first (the focused one in [brackets]), and writes the PNG. */
    private void report(String step) throws Exception {
        // For the third shot, after CLICK OK, the label is 02-CLICK-OK; spaces and slashes become
        // dashes so the label works as a file name.
        String label = String.format("%02d-%s", shots++, step.replaceAll("[\\s/]+", "-"));
        StringBuilder text = new StringBuilder("== " + label + ": ");
        text.append(host.ended() ? "the app has ended" : host.top().getClass().getSimpleName());
        host.screen().forEach(line -> text.append("\n   ").append(line));
        host.toasts().forEach(toast -> text.append("\n   toast: ").append(toast));
        System.out.println(text);
        List<View> windows = host.ended() ? List.of() : host.windows();
        if (windows.isEmpty()) {
            return;
        }
        // With the qualifiers above, 960x540 dp at xhdpi (factor 2), the screen is 1920x1080
        // pixels.
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Rect screen = new Rect(0, 0, display.widthPixels, display.heightPixels);
        Bitmap shot = Bitmap.createBitmap(screen.width(), screen.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            // A dimming window darkens everything painted before it, but the bottom window never
            // dims; dimAmount 0.6 paints black at alpha 153.
            if (window != windows.get(0) && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window on the screen by its gravity and x, y offsets; at receives the
            // resulting rectangle.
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
