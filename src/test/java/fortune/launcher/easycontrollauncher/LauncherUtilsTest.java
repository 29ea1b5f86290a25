/*
 * Checks LauncherUtils helpers on a Robolectric application context: choosing among '|'-separated
 * app alternatives by what is installed, launching the installed alternative and showing its icon,
 * and turning millisecond times into whole-second text and percentages.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {

    @Test
    public void resolvePackageTakesTheFirstInstalledEntryOrFallsBackToSettings() throws Exception {
        Context phone = RuntimeEnvironment.getApplication();
        // Only two and three are installed; com.example.one never is, so every entry naming it
        // must be skipped.
        LauncherRun.install("com.example.two", "Two");
        LauncherRun.install("com.example.three", "Three");
        // Entries may be class##package or a bare package, and the first installed one wins: one
        // is skipped and two is taken although three is installed too; with nothing installed the
        // settings package comes back.
        assertEquals("com.example.two",
                LauncherUtils.resolvePackage(phone, "a.Main##com.example.one|b.Main##com.example.two|c.Main##com.example.three"));
        assertEquals("com.example.three", LauncherUtils.resolvePackage(phone, "com.example.three"));
        assertEquals("com.example.two", LauncherUtils.resolvePackage(phone, "a.Main##com.example.one|com.example.two"));
        assertEquals("com.android.settings", LauncherUtils.resolvePackage(phone, "com.example.one"));
    }

    @Test
    public void plainPackageAlternativesLaunchAndShowTheInstalledOne() throws Exception {
        Context phone = RuntimeEnvironment.getApplication();
        LauncherRun.install("com.example.two", "Two");
        LauncherUtils.launchApp(phone, "com.example.one|com.example.two");
        assertEquals("com.example.two", LauncherRun.started().getComponent().getPackageName());
        ColorDrawable appIcon = new ColorDrawable(Color.BLUE);
        // assertSame proves loadIcon puts the package manager's own drawable into the view, the
        // one of the installed second alternative.
        shadowOf(phone.getPackageManager()).setApplicationIcon("com.example.two", appIcon);
        ImageView icon = new ImageView(phone);
        LauncherUtils.loadIcon(phone, icon, "com.example.one|com.example.two");
        assertSame(appIcon, icon.getDrawable());
    }

    @Test
    public void timesAndPercentagesWorkInWholeSeconds() {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; 9999 ms truncates to 9 s, not 10.
        assertEquals("1:02:05", LauncherUtils.formatDuration(3725000));
        assertEquals("0:09", LauncherUtils.formatDuration(9999));
        // Both values drop to whole seconds first: 2 s of 10 s is 20, not the 25 the raw
        // milliseconds give; likewise 4999 ms becomes 4 s, and half of that is 2000 ms.
        assertEquals(20, LauncherUtils.percentOf(2500, 10000));
        // a player without a song has duration 0: the bar stays at 0
        assertEquals(0, LauncherUtils.percentOf(0, 0));
        assertEquals(2000, LauncherUtils.scaleValue(50, 4999));
    }
}
