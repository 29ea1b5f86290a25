/*
 * Robolectric tests of the theme colour dialog, opened from the Utility tile's popup, and of the
 * colour picker it opens under More colours. Each test ends by reading the launcher's static
 * state: the hex colour in MainActivity.prefs under RUNNING_THEME_COLOR, MainActivity.themeColor
 * and the text colour of MainActivity.dateView. NATIVE graphics mode makes drawing the wheel into
 * a bitmap give real pixels, which touch needs to know the colour it taps.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fortune.launcher.easycontrollauncher.HomeFragment;
import fortune.launcher.easycontrollauncher.LauncherRun;
import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.ui.colorpicker.ColorPickerView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeDialogTest {

    private ThemeDialog openThemeDialog() {
        LauncherRun.withText(HomeFragment.rootLayout, "Utility").performClick();
        LauncherRun.withText(AppConstants.popupContainer, "Theme colour").performClick();
        LauncherRun.idle();
        // The cast needs the theme dialog to be the last dialog shown.
        return (ThemeDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void swatchStoresItsColourAndRecreatesTheLauncherInIt() throws Exception {
        MainActivity first = LauncherRun.start().get();
        ThemeDialog dialog = openThemeDialog();
        dialog.greenSwatch.performClick();
        LauncherRun.idle();

        // A colour is stored as six hex digits, with no alpha and no '#', and the date text gets
        // it with full alpha: 0BD318 becomes 0xFF0BD318.
        assertEquals("0BD318", MainActivity.prefs.getString("RUNNING_THEME_COLOR", null));
        // A new MainActivity.instance shows that the swatch recreated the launcher.
        assertNotSame(first, MainActivity.instance);
        assertEquals("0BD318", MainActivity.themeColor);
        assertEquals(0xFF0BD318, MainActivity.dateView.getCurrentTextColor());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void pickerStoresTheColourTouchedOnTheWheelAndCancelKeepsTheTheme() throws Exception {
        LauncherRun.start();
        ThemeDialog themes = openThemeDialog();
        View moreColours = LauncherRun.withText(themes.getWindow().getDecorView(), "More colours");

        ((View) moreColours.getParent()).performClick();
        LauncherRun.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        touch(wheel(picker), 0.7f);
        picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LauncherRun.idle();
        // The default given to getString is the expected value, so this passes when nothing was
        // stored and when FF2D55 was; Cancel must store no other colour.
        assertEquals("FF2D55", MainActivity.prefs.getString("RUNNING_THEME_COLOR", "FF2D55"));

        ((View) moreColours.getParent()).performClick();
        LauncherRun.idle();
        picker = ShadowAlertDialog.getLatestAlertDialog();
        int shown = touch(wheel(picker), 0.7f);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherRun.idle();

        // The low 24 bits as six upper-case hex digits: a shown 0xFF12AB34 must be stored as
        // 12AB34, while shown | 0xFF000000 forces full alpha for the date.
        String stored = String.format("%06X", shown & 0xFFFFFF);
        assertEquals(stored, MainActivity.prefs.getString("RUNNING_THEME_COLOR", null));
        assertEquals(stored, MainActivity.themeColor);
        assertEquals(shown | 0xFF000000, MainActivity.dateView.getCurrentTextColor());
    }

    @Test
    public void aColourTypedInTheHexFieldIsTheOneStored() throws Exception {
        LauncherRun.start();
        ThemeDialog themes = openThemeDialog();
        ((View) LauncherRun.withText(themes.getWindow().getDecorView(), "More colours").getParent()).performClick();
        LauncherRun.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        EditText hex = (EditText) LauncherRun.find(picker.getWindow().getDecorView(), EditText.class::isInstance);
        assertEquals("#FFFFFFFF", hex.getText().toString());
        hex.setText("#FF1E90FF");
        // A full colour is typed, then a shorter one; OK must still store 1E90FF, so the short
        // text may not replace the last full colour.
        hex.setText("#FF1E9");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LauncherRun.idle();
        assertEquals("1E90FF", MainActivity.prefs.getString("RUNNING_THEME_COLOR", null));
    }

    /**
     * Touches the wheel inside a circle right of its centre, from the given share of the radius
     * outward, and returns the colour the wheel shows there.
     */
    private static int touch(ColorPickerView wheel, float from) {
        Bitmap shown = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(shown));
        int y = wheel.getHeight() / 2;
        // The start is on the centre row at the given share of the half width: a 400-pixel wheel
        // with from 0.7 starts at x = 200 × 1.7 = 340.
        int x = (int) (wheel.getWidth() / 2 * (1 + from));
        // The scan steps right past pixels that are not fully opaque or that differ from the pixel
        // three to the right, so the touch at x + 1 lands inside a run of one colour rather than
        // on an edge.
        while (Color.alpha(shown.getPixel(x, y)) < 255 || shown.getPixel(x, y) != shown.getPixel(x + 3, y)) {
            x++;
        }
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point and time make a tap with no drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x + 1, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 1, y, 0));
        return shown.getPixel(x + 1, y);
    }

    private static ColorPickerView wheel(AlertDialog picker) {
        return (ColorPickerView) LauncherRun.find(picker.getWindow().getDecorView(), ColorPickerView.class::isInstance);
    }
}
