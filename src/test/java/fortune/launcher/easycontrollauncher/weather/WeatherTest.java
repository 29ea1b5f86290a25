/*
 * Robolectric tests of the home screen's weather panel and of WeatherTileSettings, where a city is
 * checked and saved. The city and unit live in MainActivity.prefs under TEMP_CITY_NAME and
 * TEMP_UNIT, and the panel shows location, temperature and condition as fetched for them. The
 * panel's popup offers Refresh weather and Change city. Change city starts WeatherTileSettings,
 * which each test builds from the started intent and drives through the city field, the check
 * button, and yes or no.
 */
package fortune.launcher.easycontrollauncher.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fortune.launcher.easycontrollauncher.HomeFragment;
import fortune.launcher.easycontrollauncher.LauncherRun;
import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.b.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    private static List<String> panel() {
        return LauncherRun.texts(HomeFragment.rootLayout);
    }

    /** Taps the weather panel, then the given button of its popup. */
    private static void weatherPopup(String button) {
        // The panel is found by its location text: the saved location, or New York when none is
        // saved, which a fresh launcher shows.
        LauncherRun.tap(LauncherRun.withText(HomeFragment.rootLayout, MainActivity.prefs.getString(
                AppConstants.weatherLocationKey, "New York, NY, United States")));
        LauncherRun.tap(LauncherRun.withText(AppConstants.popupContainer, button));
    }

    private static WeatherTileSettings changeCity(MainActivity launcher) {
        weatherPopup("Change city");
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next start.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WeatherTileSettings.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WeatherTileSettings.class, started).setup().get();
    }

    private static TextView check(WeatherTileSettings settings, String city) {
        ((EditText) settings.findViewById(R.id.weathercitynametv)).setText(city);
        settings.findViewById(R.id.checkweatherbutt).performClick();
        // Idling lets the lookup the check starts answer before the message is read.
        LauncherRun.idle();
        return settings.findViewById(R.id.weatherverifymessage);
    }

    @Test
    public void panelShowsTheSavedCityAsFetchedAndRefreshFetchesAgain() throws Exception {
        // These values are written before start into the preferences file the launcher reads, so
        // its first fetch asks for Tokyo in Fahrenheit.
        RuntimeEnvironment.getApplication().getSharedPreferences("fortune.launcher.easycontrollauncher",
                Context.MODE_PRIVATE).edit().putString("TEMP_CITY_NAME", "Tokyo").putString("TEMP_UNIT", "F").commit();
        LauncherRun.start();
        assertTrue(panel().containsAll(List.of("Tokyo, Tokyo, Japan", "79°F", "Sunny")));

        // A lower-case unit must work too: c gives -4°C. apply is enough, since the in-memory
        // values change at once.
        MainActivity.prefs.edit().putString("TEMP_CITY_NAME", "Moscow").putString("TEMP_UNIT", "c").apply();
        weatherPopup("Refresh weather");
        assertTrue(panel().containsAll(List.of("Moscow, Moscow, Russia", "-4°C", "Snow")));
        assertEquals(View.GONE, AppConstants.popupContainer.getVisibility());
    }

    @Test
    public void changeCityConfirmsAFoundCityAndSavesItInTheUnitPicked() throws Exception {
        MainActivity launcher = LauncherRun.start().get();
        assertTrue(panel().containsAll(List.of("New York, NY, United States", "22°C", "Clear")));
        WeatherTileSettings settings = changeCity(launcher);

        // Picking Fahrenheit before the check leads to both the saved unit F and the 63°F on the
        // panel.
        settings.findViewById(R.id.radiof).performClick();
        TextView message = check(settings, "Paris");
        // A found city is echoed as city, region and country with a question, and the yes/no
        // buttons are shown.
        assertEquals("Paris, Ile-de-France, France - Is this correct?", message.getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.weatheryesnobutt).getVisibility());

        settings.findViewById(R.id.weatheryes).performClick();
        LauncherRun.idle();
        assertTrue(settings.isFinishing());
        assertEquals("Paris", MainActivity.prefs.getString("TEMP_CITY_NAME", null));
        assertEquals("F", MainActivity.prefs.getString("TEMP_UNIT", null));
        assertTrue(panel().containsAll(List.of("Paris, Ile-de-France, France", "63°F", "Partly Cloudy")));
    }

    @Test
    public void changeCitySaysAnUnknownCityIsNotFoundAndIgnoresAnEmptyOne() throws Exception {
        WeatherTileSettings settings = changeCity(LauncherRun.start().get());
        View yesNo = settings.findViewById(R.id.weatheryesnobutt);

        // An empty name starts no lookup and leaves the message hidden.
        TextView message = check(settings, "");
        assertEquals(View.GONE, message.getVisibility());

        // An unknown city gets the not-found text and no yes/no buttons.
        assertEquals("Unable to find this city", check(settings, "Atlantis").getText().toString());
        assertEquals(View.GONE, yesNo.getVisibility());

        // The city match ignores case, so london is found.
        check(settings, "london");
        assertEquals(View.VISIBLE, yesNo.getVisibility());
        // No empties the field, hides the buttons and saves nothing.
        settings.findViewById(R.id.weatherno).performClick();
        assertEquals("", ((EditText) settings.findViewById(R.id.weathercitynametv)).getText().toString());
        assertEquals(View.GONE, yesNo.getVisibility());
        assertNull(MainActivity.prefs.getString("TEMP_CITY_NAME", null));

        // With no active network the check only shows a toast and offers no yes/no.
        shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check(settings, "Paris");
        assertEquals("Please connect to the internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, yesNo.getVisibility());
    }
}
