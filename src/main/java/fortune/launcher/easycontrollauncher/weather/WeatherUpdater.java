/*
 * Fetches the current weather and a short forecast for the saved city and unit, and stores the
 * result for the home screen. updateWeather reads the preferences and starts WeatherFetchTask. The
 * task downloads the JSON off the UI thread and fills the public static fields. Then, on the UI
 * thread, it writes the current values to MainActivity.prefs and calls
 * HomeFragment.updateWeatherViews. The static fields are written by the background fetch and read
 * by saveWeather and other classes, and they hold the defaults shown until a fetch succeeds.
 */
package fortune.launcher.easycontrollauncher.weather;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.HomeFragment;
import fortune.launcher.easycontrollauncher.LauncherUtils;
import fortune.launcher.easycontrollauncher.b.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherUpdater {

    /**
     * These fallback values show until the first successful fetch replaces them.
     */
    public static String cityName = "New York, NY, United States";
    public static String temperature = "22";
    public static String condition = ", Clear";
    public static String unit = "C";
    /**
     * Holds the raw TEMP_UNIT preference: "c" by default, or "C" or "F" as the settings screen
     * stores it. It is copied into unit only after a successful parse.
     */
    public static String tempUnit = "C";
    public static Context appContext;
    public static String todayName;
    /**
     * These hold the day names and "low-high" ranges for the three days after today. They are kept
     * only in these fields and never written to the preferences.
     */
    public static String day1Name,day2Name,day3Name;
    public static String day1Range,day2Range,day3Range;

    /**
     * The weather query for a city, in unit "c" or "f", answered as JSON. It goes to the address in
     * the system property weather.service.url, which points the launcher at another service (such
     * as stubs/weather), or else to the public one. The city is percent-encoded for the URL, so
     * "New York" becomes "New%20York".
     */
    static String queryUrl(String city, String unit) {
        return System.getProperty("weather.service.url", "https://query.yahooapis.com/v1/public/yql")
                + "?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22"
                + Uri.encode(city) + "%22)%20and%20u=%27" + unit + "%27&format=json";
    }

    public static void updateWeather(Context context) {
        // The context is kept in a static so the background fetch can check the network; each call
        // replaces it.
        appContext = context;
        tempUnit = MainActivity.prefs.getString("TEMP_UNIT", "c");
        // The unit goes to the query in lower case, since the settings screen stores it in upper
        // case.
        String temperatureUnit = MainActivity.prefs.getString("TEMP_UNIT", "c").toLowerCase();
        String city = MainActivity.prefs.getString("TEMP_CITY_NAME", "New York");
        // Each call starts a new task, and overlapping tasks each overwrite the shared fields as
        // they finish.
        new WeatherFetchTask().execute(city, temperatureUnit, "");
    }

    public static class WeatherFetchTask extends AsyncTask<String, Integer, String> {

        protected String runInBackground(String... params) {
            return fetchWeather(params);
        }

        protected void showResult(String result) {
            saveWeather(result);
        }

        protected String fetchWeather(String... w) {
            // With no network this returns "", so saveWeather leaves the stored weather untouched.
            if (!LauncherUtils.isNetworkAvailable(appContext))
                return "";

            String endpoint = queryUrl(w[0], w[1]);
            try {
                URL url = new URL(endpoint);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                r.close();
                urlConnection.disconnect();
                // The body is parsed three times from the root: once for the location, once for
                // the current conditions and once for the forecast.
                JSONObject obj = new JSONObject(total.toString());
                obj = (JSONObject) obj.get("query");
                obj = (JSONObject) obj.get("results");
                obj = (JSONObject) obj.get("channel");
                obj = (JSONObject) obj.get("location");

                cityName = obj.get("city") + ", " + obj.get("region") + ", " + obj.get("country");

                //get temperature and condition
                obj = new JSONObject(total.toString());
                obj = (JSONObject) obj.get("query");
                obj = (JSONObject) obj.get("results");
                obj = (JSONObject) obj.get("channel");
                obj = (JSONObject) obj.get("item");
                obj = (JSONObject) obj.get("condition");
                temperature = obj.get("temp").toString();
                // A "text" value that is not a string throws ClassCastException, which is caught
                // below like any parse failure.
                condition = (String) obj.get("text");
                WeatherUpdater.unit = tempUnit;

                //get 3 days temperature
                JSONArray weekDate = (JSONArray) ((JSONObject) (((JSONObject) (((JSONObject) (((JSONObject) (new JSONObject(total.toString()).get("query"))).get("results"))).get("channel"))).get("item"))).get("forecast");
                // Forecast entry 0 is today and entries 1 to 3 are the following days. Fewer than
                // four entries throws, and the fetch then returns "". With low 12 and high 20, a
                // range reads "12-20".
                todayName= ((JSONObject)weekDate.get(0)).getString("day");
                day1Range = ((JSONObject)weekDate.get(1)).getString("low")+ "-"+((JSONObject)weekDate.get(1)).getString("high");
                day1Name= ((JSONObject)weekDate.get(1)).getString("day");
                day2Range = ((JSONObject)weekDate.get(2)).getString("low")+ "-"+((JSONObject)weekDate.get(2)).getString("high");
                day2Name= ((JSONObject)weekDate.get(2)).getString("day");
                day3Range = ((JSONObject)weekDate.get(3)).getString("low")+ "-"+((JSONObject)weekDate.get(3)).getString("high");
                day3Name= ((JSONObject)weekDate.get(3)).getString("day");

                return cityName;
            } catch (Exception e) {
                // Fields assigned before the failure keep their new values, but the empty result
                // makes saveWeather skip the preferences.
                try {
                    System.out.println(e.getMessage());
                }catch(Exception ecx){
                    System.out.println(ecx.getMessage());
                }
                return "";
            }
        }

        @Override
        protected String doInBackground(String... values) {
            return runInBackground(values);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        protected void saveWeather(String result) {
            // A successful result is cityName, which always contains the ", " separators and so is
            // never empty. Each preference is written with its own apply.
            if (!result.equals("")) {
                MainActivity.prefs.edit().putString(AppConstants.weatherLocationKey, cityName).apply();
                MainActivity.prefs.edit().putString(AppConstants.weatherTempKey, temperature).apply();
                MainActivity.prefs.edit().putString(AppConstants.weatherDegreeTempKey, unit).apply();
                MainActivity.prefs.edit().putString(AppConstants.weatherConditionKey, condition).apply();
                MainActivity.prefs.edit().putString(AppConstants.weatherPresentDayKey, todayName).apply();
                // The flag is raised before updateWeatherViews runs, as the tile's refresh button
                // also does when it starts a fetch.
                AppConstants.isWeatherRefreshing = true;
                HomeFragment.updateWeatherViews();
            }
        }
    }
}
