/*
 * Robolectric scenario tests of the app drawer reached from the home page's Apps label. The first
 * test installs nineteen apps and checks the drawer's letter headers, alphabetical order and
 * four-per-row layout. It then drives the letter strip with raw touch events, opens an app, and
 * uses the long-press popup's App info and Uninstall entries. Finally it removes and adds packages
 * and checks the listing after a pause and resume. The second test checks that the strip still
 * finds a section under a Turkish default locale.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.b.AppGridAdapter;
import fortune.launcher.easycontrollauncher.b.IndicatorView;

@RunWith(RobolectricTestRunner.class)
public class AppDrawerTest {

    /**
     * 2048 starts with a digit, so it lands under '#', and the five A apps fill more than one row.
     */
    private static final String[] APPS = {"Alarm", "Atlas", "Album", "Archive", "Astro", "Browser", "Calculator",
            "Camera", "Clock", "Contacts", "Calendar", "Chess", "Chrome", "Dialer", "Docs", "Drive", "Duo", "Maps", "2048"};

    /** The drawer's rows as its adapter gives them: a header's letter, or the labels of a row's shown cells. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Header rows are IndicatorView text views holding a letter; every other row is an app
            // row.
            if (row instanceof IndicatorView) {
                rows.add(((TextView) row).getText().toString());
            } else {
                StringBuilder labels = new StringBuilder();
                LinearLayout cells = row.findViewById(R.id.row_item);
                // Only even-indexed children of row_item are cells, each a group whose child 1 is
                // the label; hidden cells are skipped, so a short last row lists fewer labels.
                for (int k = 0; k < cells.getChildCount(); k += 2) {
                    if (cells.getChildAt(k).getVisibility() == View.VISIBLE) {
                        labels.append(labels.length() > 0 ? "," : "")
                                .append(((TextView) ((ViewGroup) cells.getChildAt(k)).getChildAt(1)).getText());
                    }
                }
                rows.add(labels.toString());
            }
        }
        return rows;
    }

    private static View icon(ListView list, String label) {
        // The icon is the first child of the label's parent; withText only finds labels currently
        // shown, so the app's row must be laid out in the list.
        return ((ViewGroup) LauncherRun.withText(list, label).getParent()).getChildAt(0);
    }

    @Test
    public void appsLabelOpensTheDrawerGroupedByLetterFourARow() throws Exception {
        for (String app : APPS) {
            LauncherRun.install("com.example." + app.toLowerCase(), app);
        }
        ActivityController<MainActivity> launcher = LauncherRun.start();
        // pageScrolls runs the pager's scroll to its end before currentItem is checked.
        LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, "Apps"));
        LauncherRun.pageScrolls();
        assertEquals(1, MainActivity.pager.getCurrentItem());

        ListView drawer = SongIndexFragment.listView;
        assertTrue(drawer.getAdapter() instanceof AppGridAdapter);
        List<String> rows = rows(drawer);
        // '#' sorts first, apps are alphabetical within each letter, rows hold at most four, and
        // the launcher's own entry appears under E.
        assertEquals(List.of("#", "2048", "A", "Alarm,Album,Archive,Astro", "Atlas", "B", "Browser",
                "C", "Calculator,Calendar,Camera,Chess", "Chrome,Clock,Contacts", "D", "Dialer,Docs,Drive,Duo",
                "E", "Easy Control Launcher", "M", "Maps"), rows);

        LinearLayout strip = SongIndexFragment.sideIndexLayout;
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            letters.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The strip's children are text views, starting with '#' and then A, B and C.
        assertEquals(List.of("#", "A", "B", "C"), letters.subList(0, 4));
        View letterA = strip.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        // Touches the vertical middle of A's child, in the strip's own coordinates, which
        // dispatchTouchEvent on the strip expects.
        float y = letterA.getTop() + letterA.getHeight() / 2f;
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        assertEquals(View.VISIBLE, SongIndexFragment.overlayLayout.getVisibility());
        assertEquals("A", SongIndexFragment.selectedTextView.getText().toString());
        // a finger dragged above the strip leaves the list where it was
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, -strip.getHeight(), 0));
        assertEquals("A", SongIndexFragment.selectedTextView.getText().toString());
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
        // Runs pending main-looper work, so the list has moved to the chosen section before its
        // position is read.
        LauncherRun.idle();
        assertEquals(View.GONE, SongIndexFragment.overlayLayout.getVisibility());
        // Position 2 is the A header, after '#' and the 2048 row.
        assertEquals(2, drawer.getFirstVisiblePosition());

        LauncherRun.tap(icon(drawer, "Chess"));
        // The tap launches the app's own package.
        assertEquals("com.example.chess", LauncherRun.started().getComponent().getPackageName());

        // A long press opens the popup; started() consumes each intent, so every check sees the
        // next one.
        icon(drawer, "Clock").performLongClick();
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "App info"));
        Intent details = LauncherRun.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The data URI names the app's package with the package: scheme.
        assertEquals("package:com.example.clock", details.getDataString());

        icon(drawer, "Clock").performLongClick();
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "Uninstall"));
        Intent uninstall = LauncherRun.started();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.clock", uninstall.getDataString());
        // Choosing Uninstall also hides the popup.
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());

        // the phone uninstalls the app, then the launcher comes back
        ShadowPackageManager phone = shadowOf(launcher.get().getPackageManager());
        // Both the launcher filter and the package are removed, so the app no longer resolves as a
        // launcher entry.
        phone.clearIntentFilterForActivity(new ComponentName("com.example.clock", "com.example.clock.Main"));
        phone.removePackage("com.example.clock");
        phone.clearIntentFilterForActivity(new ComponentName("com.example.maps", "com.example.maps.Main"));
        phone.removePackage("com.example.maps");
        LauncherRun.install("com.example.keep", "Keep");
        // After resume, Clock is gone from the C rows, the M section goes with Maps, and a K
        // section holds Keep; the drawer is read again through SongIndexFragment.listView.
        launcher.pause().resume();
        LauncherRun.idle();
        assertEquals(List.of("#", "2048", "A", "Alarm,Album,Archive,Astro", "Atlas", "B", "Browser",
                "C", "Calculator,Calendar,Camera,Chess", "Chrome,Contacts", "D", "Dialer,Docs,Drive,Duo",
                "E", "Easy Control Launcher", "K", "Keep"), rows(SongIndexFragment.listView));
    }

    @Test
    public void letterStripFindsSectionsWhateverTheLocaleUpperCases() throws Exception {
        // The default locale is saved and restored in finally, so a failure here cannot leave
        // Turkish in place for later tests.
        Locale locale = Locale.getDefault();
        // In Turkish, default upper-casing turns 'i' into a dotted capital İ, so a section key
        // built that way for iPlayer would not match the strip's 'I'.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            LauncherRun.install("com.example.iplayer", "iPlayer");
            LauncherRun.start();
            LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, "Apps"));
            LauncherRun.pageScrolls();
            View letterI = LauncherRun.withText(SongIndexFragment.sideIndexLayout, "I");
            long now = SystemClock.uptimeMillis();
            SongIndexFragment.sideIndexLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                    10, letterI.getTop() + letterI.getHeight() / 2f, 0));
            assertEquals("I", SongIndexFragment.selectedTextView.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
