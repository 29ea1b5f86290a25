/*
 * Shared app-wide static state and string key names for animation, permissions, song playback and
 * weather. It also holds the popup container that AppGridAdapter's long-press fills with an
 * app-action view and then shows. Every field is public, static and mutable, so any class can read
 * or overwrite it, and the values live for the whole process.
 */
package fortune.launcher.easycontrollauncher.b;

import android.view.View;
import android.widget.RelativeLayout;

public class AppConstants {
    public static String animationStatusKey = "ANIMATION_STATUS";
    public static boolean isAnimationRunning = false;
    public static boolean isWeatherRefreshing = false;
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static View overlayView = null;
    /**
     * Starts null. AppGridAdapter.onLongClick reads child 0 of it as a RelativeLayout, so it must
     * be assigned before any icon is long-pressed.
     */
    public static RelativeLayout popupContainer = null;
    public static boolean isPopupVisible = false;
    public static String readWritePermGrantedKey = "IS_READ_WRITE_PERM_GRANTED";
    public static String seekTimerKey = "SEEK_TIMER";
    public static String songIndexKey = "SONG_INDEX";
    public static String songCompletedKey = "IS_PLAY_SONG_COMPLETED";
    public static String tempSongNameKey = "TEMP_SONG_NAME";
    public static String tempArtistNameKey = "TEMP_ARTIST_NAME";

    // weather info strings
    public static String weatherPresentDayKey = "WEATHER_PRESENT_DAY";
    public static String weatherDayTwoKey = "WEATHER_DAY_TWO";
    public static String weatherDayThreeKey = "WEATHER_DAY_THREE";
    public static String weatherDayFourKey = "WEATHER_DAY_FOUR";
    public static String tempDayTwoKey = "TEMP_DAY_TWO";
    public static String tempDayThreeKey = "TEMP_DAY_THREE";
    public static String tempDayFourKey = "TEMP_DAY_FOUR";
    public static String weatherLocationKey = "WEATHER_LOCATION_STR";
    public static String weatherTempKey = "WEATHER_TEMP_STR";
    public static String weatherDegreeTempKey = "WEATHER_DEGREE_TEMP_STR";
    public static String weatherConditionKey = "WEATHER_CONDITION_STR";
}
