package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void homePageShowsSeededTilesClockDateAndBattery() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 3);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 5);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);

        MainActivity launcher = LauncherRun.start().get();
        View home = HomeFragment.rootLayout;
        List<String> texts = LauncherRun.texts(home);

        // tiles 1 and 2 show their seeded labels; the round tiles carry theirs as tags
        assertTrue(texts.contains("Phone"));
        assertTrue(texts.contains("Messaging"));
        assertTrue(texts.containsAll(List.of("Utility", "Apps", "Social", "Battery")));
        assertTrue(MainActivity.clockView.getText().toString().matches("AM|PM"));
        assertEquals(LauncherUtils.getDateText(), MainActivity.dateView.getText().toString());
        assertEquals(LauncherUtils.getDayName(), MainActivity.weekView.getText().toString());
        assertEquals("60%", MainActivity.batteryView.getText().toString());
        assertTrue(texts.stream().anyMatch(t -> t.matches("\\d{1,2}:\\d\\d")));
        assertEquals(7, MainActivity.themeItems.size());
        assertEquals("Camera", MainActivity.themeItems.get(6).getAppName());
    }
}
