/*
 * Checks the launcher's popups and back handling: every popup is shown inside
 * AppConstants.popupContainer, so the helpers judge a popup by that container being visible and
 * holding a given text, and close one by hiding the container. The tests cover the settings popup
 * and the intents its rows send, the privacy page online and offline, the resume counter that
 * schedules the rate prompt, and the order in which back closes the open layers.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import fortune.launcher.easycontrollauncher.b.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {

    private static boolean popupShows(String text) {
        // Both checks are needed: a hidden container still holds the texts of the last popup.
        return AppConstants.popupContainer.getVisibility() == View.VISIBLE
                && LauncherRun.texts(AppConstants.popupContainer).contains(text);
    }

    private static void hidePopup() {
        AppConstants.popupContainer.setVisibility(View.GONE);
    }

    @Test
    public void settingsPopupOpensFromItsThreePlacesAndSendsItsIntents() throws Exception {
        LauncherRun.start();
        View utility = LauncherRun.withText(HomeFragment.rootLayout, "Utility");
        View setting = LauncherRun.withText(HomeFragment.rootLayout, "Setting");
        // The round button is the sibling just before the Setting label in their shared parent.
        View roundButton = ((ViewGroup) setting.getParent()).getChildAt(((ViewGroup) setting.getParent()).indexOfChild(setting) - 1);
        // The popup is hidden before each tap, so each of the three openers must show it on its
        // own.
        for (View opener : new View[]{utility, roundButton, setting}) {
            hidePopup();
            LauncherRun.tap(opener);
            assertTrue(popupShows("Theme colour"));
        }

        // Each row sends an intent: a store page view, the market page of this package, and the
        // feedback row opens PrivacyPolicyActivity.
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "More apps"));
        Intent sent = LauncherRun.started();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", sent.getDataString());
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "Rate us"));
        assertEquals("market://details?id=fortune.launcher.easycontrollauncher", LauncherRun.started().getDataString());
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "Feedback"));
        assertEquals(PrivacyPolicyActivity.class.getName(), LauncherRun.started().getComponent().getClassName());
    }

    @Test
    public void privacyPageLoadsOnlineOrTheBundledPageOfflineAndItsArrowCloses() throws Exception {
        // With the shadow connectivity service left as it stands, the page loads its online
        // address.
        PrivacyPolicyActivity online = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        WebView page = online.findViewById(R.id.webView1);
        assertEquals("https://sites.example/view/apps/home", shadowOf(page).getLastLoadedUrl());
        LauncherRun.tap(online.findViewById(R.id.fback));
        assertTrue(online.isFinishing());

        // With no active network the activity falls back to the page bundled in assets and shows a
        // toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PrivacyPolicyActivity offline = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        page = offline.findViewById(R.id.webView1);
        assertEquals("file:///android_asset/Privacypolicy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        // The asset must exist and hold the privacy text, since the offline case depends on it.
        try (InputStream bundled = offline.getAssets().open("Privacypolicy.html")) {
            assertTrue(new String(bundled.readAllBytes()).contains("Privacy policy"));
        }
    }

    @Test
    public void ratePromptShowsAtTheTargetResumeAndRateNowEndsIt() throws Exception {
        ActivityController<MainActivity> launcher = LauncherRun.start();
        // Resumes are counted from 2 because the start is taken as the first; the second and third
        // show nothing, and the fourth shows the prompt.
        for (int resume = 2; resume < 4; resume++) {
            launcher.pause().resume();
            assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
        }
        launcher.pause().resume();
        assertTrue(popupShows("Rate now"));

        // Remind later hides the prompt and resets APP_RATER_RUNNING_INDEX to 0, after which six
        // resumes pass quietly and the seventh shows it again.
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "Remind later"));
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
        assertEquals(0, MainActivity.prefs.getInt("APP_RATER_RUNNING_INDEX", -1));
        for (int resume = 0; resume < 6; resume++) {
            launcher.pause().resume();
            assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
        }
        launcher.pause().resume();
        assertTrue(popupShows("Rate now"));

        // Rate now opens the market page and ends the prompt: ten more resumes never bring it
        // back.
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, "Rate now"));
        assertEquals("market://details?id=fortune.launcher.easycontrollauncher", LauncherRun.started().getDataString());
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
        for (int resume = 0; resume < 10; resume++) {
            launcher.pause().resume();
        }
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
    }

    @Test
    public void backClosesTheSongListThenThePlayerThenPageOneAndAnyPopup() throws Exception {
        // With the saved flag and the permission granted before start, the song list opens
        // straight from the first taps.
        RuntimeEnvironment.getApplication().getSharedPreferences("fortune.launcher.easycontrollauncher",
                Context.MODE_PRIVATE).edit().putBoolean("IS_READ_WRITE_PERM_GRANTED", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity launcher = LauncherRun.start().get();

        LauncherRun.tap(HomeFragment.titleLabel);
        LauncherRun.tap(((ViewGroup) HomeFragment.songTitleView.getParent().getParent()).getChildAt(1));
        assertEquals(View.VISIBLE, MainActivity.overlayLayout.getVisibility());
        // Back closes the innermost layer first: the song overlay, then the player panel, then a
        // return from page 1 to page 0 without finishing, then any popup.
        launcher.onBackPressed();
        assertEquals(View.GONE, MainActivity.overlayLayout.getVisibility());

        LauncherRun.tap(HomeFragment.titleLabel);
        assertEquals(View.VISIBLE, MainActivity.leftPanel.getVisibility());
        launcher.onBackPressed();
        assertEquals(View.GONE, MainActivity.leftPanel.getVisibility());

        LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, "Apps"));
        LauncherRun.pageScrolls();
        assertEquals(1, MainActivity.pager.getCurrentItem());
        launcher.onBackPressed();
        assertEquals(0, MainActivity.pager.getCurrentItem());
        assertTrue(!launcher.isFinishing());

        LauncherRun.pageScrolls();
        LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, "Utility"));
        assertTrue(popupShows("Feedback"));
        launcher.onBackPressed();
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());

        LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, "Utility"));
        // A tap at 20,200 on the window's root view, down and up, also closes the open popup.
        long now = SystemClock.uptimeMillis();
        View screen = AppConstants.popupContainer.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 200, 0));
        LauncherRun.idle();
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
    }
}
