/*
 * Robolectric tests of the home page. The first test sends a sticky battery broadcast before start
 * and checks the seeded tiles, clock, date, battery percentage and theme items. It then checks
 * that a 5 s tick picks up a new level and that destroying the activity removes its pending status
 * update. The second test draws the battery gauge into a bitmap to check its arc, then taps the
 * clock, battery panel and apps icon and checks the intents they start.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import fortune.launcher.easycontrollauncher.customviews.GaugeIconView;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homePageShowsSeededTilesClockDateAndBattery() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 3);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 5);
        // The broadcast is sticky, so the launcher receives it when it registers at start; level 3
        // of scale 5 is shown as 60%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        ActivityController<MainActivity> launcher = LauncherRun.start();
        View home = HomeFragment.rootLayout;
        List<String> texts = LauncherRun.texts(home);

        // tiles 1 and 2 show their seeded labels; the round tiles carry theirs as tags
        assertTrue(texts.contains("Phone"));
        assertTrue(texts.contains("Messaging"));
        assertTrue(texts.containsAll(List.of("Utility", "Apps", "Social", "Battery")));
        // clockView holds only the AM or PM marker; the digits sit in another text, matched below.
        assertTrue(MainActivity.clockView.getText().toString().matches("AM|PM"));
        assertEquals(LauncherUtils.getDateText(), MainActivity.dateView.getText().toString());
        assertEquals(LauncherUtils.getDayName(), MainActivity.weekView.getText().toString());
        assertEquals("60%", MainActivity.batteryView.getText().toString());
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\d{1,2}:\\d\\d")));
        // There are seven seeded theme items, the seventh being Camera.
        assertEquals(7, MainActivity.themeItems.size());
        assertEquals("Camera", MainActivity.themeItems.get(6).getAppName());
        // a tile of a known category shows that category's icon
        View phone = LauncherRun.find(home, v -> "Phone".equals(v.getTag(R.string.APP_NAME)));
        assertEquals(R.drawable.phone,
                shadowOf(((ImageView) ((ViewGroup) phone).getChildAt(0)).getDrawable()).getCreatedFromResId());

        // the status updater refreshes the battery every 5 s
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 4);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // Advancing the main looper 5000 ms runs the status updater once more, and it reads the
        // new sticky level, 4 of 5.
        LauncherRun.later(5000);
        assertEquals("80%", MainActivity.batteryView.getText().toString());

        // a closed launcher stops its status updates
        launcher.pause().stop().destroy();
        // After destroy, no run of statusUpdater is still posted on statusHandler.
        assertFalse(launcher.get().statusHandler.hasCallbacks(launcher.get().statusUpdater));
    }

    /**
     * Native graphics mode makes draw() write real pixels into the bitmap, which the arc check
     * below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void clockGaugeAndAppsIconSendTheirIntents() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 1);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 2);
        // Level 1 of scale 2 puts the gauge at 50%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        LauncherRun.start();
        // at 50% the gauge's arc runs half way round, from three o'clock to nine o'clock
        View gauge = LauncherRun.find(HomeFragment.rootLayout, v -> v instanceof GaugeIconView);
        Bitmap shot = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
        gauge.draw(new Canvas(shot));
        // p, r and arc estimate the gauge's padding, radius and arc radius; for example, a
        // 150-pixel square gives p 10, r 65 and arc 53, since p/4 is 2.
        int p = gauge.getWidth() / 15, r = Math.min(gauge.getWidth(), gauge.getHeight()) / 2 - p, arc = r - p - p / 4;
        // One pixel inside the arc's left end, a tenth of arc below the centre line, must be
        // opaque, and the same point above the line must not be, so the 50% arc covers the lower
        // half.
        assertEquals(255, Color.alpha(shot.getPixel(gauge.getWidth() / 2 - arc + 1, gauge.getHeight() / 2 + arc / 10)));
        assertTrue(Color.alpha(shot.getPixel(gauge.getWidth() / 2 - arc + 1, gauge.getHeight() / 2 - arc / 10)) < 255);
        // The ClockView is the first child of the clock text's parent.
        ClockView clock = (ClockView) ((ViewGroup) MainActivity.clockView.getParent()).getChildAt(0);
        LauncherRun.tap(clock);
        // With nothing resolving SET_ALARM, the tap starts no activity.
        assertNull(LauncherRun.started());

        ResolveInfo alarms = new ResolveInfo();
        alarms.activityInfo = new ActivityInfo();
        alarms.activityInfo.packageName = "com.example.clock";
        alarms.activityInfo.name = "com.example.clock.Alarms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.SET_ALARM"), alarms);
        LauncherRun.tap(clock);
        assertEquals("android.intent.action.SET_ALARM", LauncherRun.started().getAction());

        // The battery text's parent is the tappable battery panel.
        LauncherRun.tap((View) MainActivity.batteryView.getParent());
        assertEquals("android.intent.action.POWER_USAGE_SUMMARY", LauncherRun.started().getAction());

        View setting = LauncherRun.withText(HomeFragment.rootLayout, "Setting");
        ViewGroup panel = (ViewGroup) setting.getParent();
        // The view after the Setting label in its panel holds, as its first child, the icon that
        // opens the app list.
        LauncherRun.tap(((ViewGroup) panel.getChildAt(panel.indexOfChild(setting) + 1)).getChildAt(0));
        Intent apps = LauncherRun.started();
        assertEquals(Intent.ACTION_MAIN, apps.getAction());
        assertTrue(apps.hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
