/*
 * Shared harness for the Robolectric launcher tests. start prepares the process-wide pieces (the
 * weather stub, in-line AsyncTasks and reset statics), then builds MainActivity and runs it to
 * resumed. install, tap, later and started act as the phone's package manager, a finger, the
 * passing of time and the record of launched activities. find, texts and withText search the shown
 * view tree.
 */
package fortune.launcher.easycontrollauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import fortune.launcher.easycontrollauncher.b.AppConstants;

/**
 * Starts the launcher as Android does, in Robolectric, with the weather stub of stubs/weather
 * running on loopback and the launcher pointed at it, and with AsyncTasks run in line.
 */
public final class LauncherRun {

    /** Starts the weather stub once per JVM and points weather.service.url at it. */
    public static void weatherStub() throws IOException {
        // The property doubles as the once-per-JVM flag: after the first start, every later call
        // returns here.
        if (System.getProperty("weather.service.url") != null) {
            return;
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the stub as a single-file Java source program with the test JVM's own java; the
        // relative path needs the working directory to be the one holding stubs/.
        final Process stub = new ProcessBuilder(java, "stubs/weather/WeatherService.java", "0")
                .redirectErrorStream(true).start();
        // The stub process is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
        // Blocks until the stub prints its first line, which is taken as the service URL; stderr
        // is merged into the same stream.
        String address = new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine();
        System.setProperty("weather.service.url", address);
    }

    /** Creates, starts and resumes MainActivity, as the home button does, and lets its page build. */
    public static ActivityController<MainActivity> start() throws IOException {
        weatherStub();
        // AsyncTasks run on the calling thread as soon as they are executed, so their results are
        // in place when start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Statics that outlive an activity in the app's process start afresh for each run.
        MainActivity.mediaPlayer = null;
        AppConstants.isAnimationRunning = false;
        AppConstants.isWeatherRefreshing = false;
        AppConstants.overlayView = null;
        // setup drives create, start, resume and visible; idle then runs what the activity posted
        // to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Installs an app whose launcher activity has the given label, as on a phone that has it. */
    public static void install(String packageName, String label) throws IOException {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        // A real temporary file, so sourceDir points at something that exists.
        app.sourceDir = File.createTempFile(packageName, ".apk").getPath();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ActivityInfo main = new ActivityInfo();
        main.packageName = packageName;
        main.name = packageName + ".Main";
        main.nonLocalizedLabel = label;
        main.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // Package, activity and a MAIN/LAUNCHER filter are all registered, so launcher queries
        // list the app; removing the app needs the filter cleared as well as the package, as
        // AppDrawerTest does.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(packageName, main.name), launcher);
    }

    /** The next activity the launcher started, as Android would receive it. */
    public static Intent started() {
        // Consumes the oldest started intent not yet read, or returns null when none is left, so
        // each call sees the next one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the given time pass on the main looper, running what falls due. */
    public static void later(long millis) {
        // Advances the looper's clock, so posted delays such as the 5 s status update fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the pager's page scroll run its frames to the end, as the screen's drawing does. */
    public static void pageScrolls() {
        // Sixty frames of 16 ms, about 960 ms, with computeScroll stepping the pager's scroll as a
        // frame's drawing would.
        for (int frame = 0; frame < 60; frame++) {
            later(16);
            MainActivity.pager.computeScroll();
        }
    }

    /**
     * Runs everything already due on the main looper without advancing the clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of the view as a finger does, on its window, and lets the click run. */
    public static void tap(View view) {
        // Settles pending layout first, so the view's location is current.
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates dispatched to the root view go through normal hit testing, so parents
        // may intercept the touch as on a device.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well inside a tap rather than a long press; the idle
        // afterwards runs the click that the view posts on release.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The first view under root, root included, that the test accepts, or null. */
    public static View find(View view, Predicate<View> test) {
        // Depth-first, parent before children, with hidden views included.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every shown text under root, in drawing order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    public static TextView withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        // The texts are gathered and dropped; only the views list is used.
        collect(root, new ArrayList<>(), found);
        for (TextView view : found) {
            // Exact whole-text match; the first in drawing order wins.
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        // A hidden view hides its whole subtree, as on screen.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            // views is null when only texts are wanted.
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
