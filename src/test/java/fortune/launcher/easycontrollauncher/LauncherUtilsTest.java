package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherUtilsTest {

    @Test
    public void resolvePackageTakesTheFirstInstalledEntryOrFallsBackToSettings() throws Exception {
        Context phone = RuntimeEnvironment.getApplication();
        LauncherRun.install("com.example.two", "Two");
        LauncherRun.install("com.example.three", "Three");
        assertEquals("com.example.two",
                LauncherUtils.resolvePackage(phone, "a.Main##com.example.one|b.Main##com.example.two|c.Main##com.example.three"));
        assertEquals("com.example.three", LauncherUtils.resolvePackage(phone, "com.example.three"));
        assertEquals("com.android.settings", LauncherUtils.resolvePackage(phone, "a.Main##com.example.one|com.example.two"));
    }

    @Test
    public void timesAndPercentagesWorkInWholeSeconds() {
        assertEquals("1:2:05", LauncherUtils.formatDuration(3725000));
        assertEquals("0:09", LauncherUtils.formatDuration(9999));
        assertEquals(20, LauncherUtils.percentOf(2500, 10000));
        // a player without a song has duration 0: the bar stays at 0
        assertEquals(0, LauncherUtils.percentOf(0, 0));
        assertEquals(2000, LauncherUtils.scaleValue(50, 4999));
    }
}
