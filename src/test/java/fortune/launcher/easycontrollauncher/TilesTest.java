/*
 * Robolectric tests of the home screen's app tiles, driven through LauncherRun: apps are
 * installed, the launcher started, and each tile is found by the label in its R.string.APP_NAME
 * tag. A tap starts the tile's app, or shows the popup in AppConstants.popupContainer when the app
 * is missing. The popup leads to the store, to app details or to BindAppActivity. BindAppActivity
 * is built from the very intent the launcher started, so it gets the tile's extras, and its pick
 * is then checked on the tile, in the tile's tag and after a recreate.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fortune.launcher.easycontrollauncher.b.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class TilesTest {

    /** The home page's tile that carries the given label. */
    static RelativeLayout tile(String label) {
        // Calling label.equals on the tag makes a view with no tag fail the match instead of
        // throwing; label itself must not be null.
        return (RelativeLayout) LauncherRun.find(HomeFragment.rootLayout,
                view -> view instanceof RelativeLayout && label.equals(view.getTag(R.string.APP_NAME)));
    }

    private static void tapPopup(String text) {
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, text));
    }

    private static int icon(ImageView view) {
        // Icons are compared by the resource id Robolectric records for the drawable, so tiles can
        // be told apart without drawing them.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tapStartsTheFirstInstalledAppOfTheTileOrOffersAnotherApp() throws Exception {
        LauncherRun.install("com.android.dialer", "Phone");
        LauncherRun.install("com.android.contacts", "Contacts");
        LauncherRun.start();

        LauncherRun.tap(tile("Phone"));
        Intent started = LauncherRun.started();
        assertEquals("com.android.contacts", started.getComponent().getPackageName());
        // Only this one bit is checked, so other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LauncherRun.tap(tile("Maps"));
        // Maps is not installed, so nothing may start; the popup with the not-found text appears
        // instead.
        assertNull(LauncherRun.started());
        assertEquals(View.VISIBLE, AppConstants.popupContainer.getVisibility());
        assertTrue(LauncherRun.texts(AppConstants.popupContainer).contains("Application not found"));
        tapPopup("Install");
        started = LauncherRun.started();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The store link carries the package id of the app the tile expects, and tapping Install
        // also hides the popup.
        assertEquals("market://details?id=com.google.android.apps.maps", started.getDataString());
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());

        LauncherRun.tap(tile("Maps"));
        tapPopup("Change app");
        Intent change = LauncherRun.started();
        assertEquals(BindAppActivity.class.getName(), change.getComponent().getClassName());
        // a round tile, which shows no label, takes the picked app too
        BindAppActivity bind = Robolectric.buildActivity(BindAppActivity.class, change).setup().get();
        LauncherRun.idle();
        ListView apps = bind.findViewById(R.id.bindAppsListView);
        // getChildAt counts laid-out rows only, so a label's index is a row index only while the
        // list is unscrolled and every row fits.
        apps.getChildAt(labels(apps).indexOf("Contacts")).findViewById(R.id.llContainer).performClick();
        LauncherRun.idle();
        // The package tag joins activity class and package with ##, class first; the tile is now
        // found under the label Contacts, so its name tag changed too.
        assertEquals("com.android.contacts.Main##com.android.contacts", tile("Contacts").getTag(R.string.APP_PACKAGE_NAME));
        assertNull(AppConstants.overlayView);
    }

    @Test
    public void changeAppListsFiltersAndBindsThePickedAppToTheTile() throws Exception {
        LauncherRun.install("com.android.dialer", "Phone");
        LauncherRun.install("com.example.chess", "chess");
        LauncherRun.install("com.example.chrome", "Chrome");
        LauncherRun.install("com.example.google", "Google Chrome");
        LauncherRun.install("com.example.calendar", "Calendar");
        MainActivity launcher = LauncherRun.start().get();

        // App info sends the tile's package as a package: URI to the system's app details screen.
        tile("Phone").performLongClick();
        tapPopup("App info");
        Intent details = LauncherRun.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.android.dialer", details.getDataString());

        tile("Phone").performLongClick();
        tapPopup("Change app");
        BindAppActivity bind = Robolectric.buildActivity(BindAppActivity.class, LauncherRun.started()).setup().get();
        LauncherRun.idle();
        ListView apps = bind.findViewById(R.id.bindAppsListView);
        List<String> labels = labels(apps);
        // The sort ignores case: a case-sensitive one would put chess after Chrome and Google
        // Chrome, since 'c' sorts after 'C' and 'G'.
        assertTrue(labels.indexOf("Calendar") < labels.indexOf("chess"));
        assertTrue(labels.indexOf("chess") < labels.indexOf("Chrome"));
        assertTrue(labels.indexOf("Chrome") < labels.indexOf("Google Chrome"));

        EditText search = bind.findViewById(R.id.bindappsearch);
        View clear = bind.findViewById(R.id.cancelIv);
        // The clear button is shown only while the field holds text; tapping it empties the field
        // and brings back the full list in its first order.
        assertEquals(View.GONE, clear.getVisibility());
        // The filter ignores case and matches label starts: CH keeps chess and Chrome but drops
        // Google Chrome, which has Ch only inside.
        search.setText("CH");
        LauncherRun.idle();
        assertEquals(List.of("chess", "Chrome"), labels(apps));
        assertEquals(View.VISIBLE, clear.getVisibility());
        LauncherRun.tap(clear);
        assertEquals(labels, labels(apps));
        assertEquals(View.GONE, clear.getVisibility());

        // A tile's first child is its icon and its second its label, which the checks below rely
        // on.
        int before = icon((ImageView) tile("Phone").getChildAt(0));
        apps.getChildAt(labels.indexOf("Calendar")).findViewById(R.id.llContainer).performClick();
        LauncherRun.idle();
        assertTrue(bind.isFinishing());
        assertEquals("Calendar is now on the tile", ShadowToast.getTextOfLatestToast());
        RelativeLayout rebound = tile("Calendar");
        assertEquals("Calendar", ((TextView) rebound.getChildAt(1)).getText().toString());
        assertEquals("com.example.calendar.Main##com.example.calendar", rebound.getTag(R.string.APP_PACKAGE_NAME));
        assertNotEquals(before, icon((ImageView) rebound.getChildAt(0)));

        // Recreating shows the pick was stored, not only drawn: entry 1 of MainActivity.themeItems
        // must now name Calendar, and its tile must start the calendar package.
        launcher.recreate();
        LauncherRun.idle();
        assertEquals("Calendar", MainActivity.themeItems.get(1).getAppName());
        assertTrue(LauncherRun.texts(HomeFragment.rootLayout).contains("Calendar"));
        LauncherRun.tap(tile("Calendar"));
        assertEquals("com.example.calendar", LauncherRun.started().getComponent().getPackageName());
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.app_name_tv)).getText().toString());
        }
        return labels;
    }
}
