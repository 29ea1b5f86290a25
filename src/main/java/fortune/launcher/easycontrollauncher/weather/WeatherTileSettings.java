/*
 * Lets the user pick a city and a temperature unit for the weather tile. Pressing the check button
 * starts SearchCityTask, which queries the weather service off the UI thread and shows the
 * resolved "city, region, country" with a yes/no row. Yes stores the typed city and unit in
 * MainActivity.prefs, asks WeatherUpdater for a refresh and closes the screen. The unit radio
 * buttons write TEMP_UNIT as soon as they change. cityName and tempUnit are shared between the
 * click handlers, and the task works on the activity's progressDialog and verifyMessage.
 */
package fortune.launcher.easycontrollauncher.weather;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.LauncherUtils;
import fortune.launcher.easycontrollauncher.b.AppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTileSettings extends Activity {
    LinearLayout mainLayout;
    Context context;
    /**
     * This is the city text as typed, captured on each check click. The yes button saves this
     * text, not the resolved name that the lookup shows.
     */
    String cityName;
    /**
     * Holds "C" or "F" in upper case. It stays null until a radio button changes or the check
     * button is pressed.
     */
    String tempUnit;
    TextView headerText, appNameText, cityLabel, unitLabel, verifyMessage;
    RadioButton celsiusButton, fahrenheitButton;
    ImageButton checkButton, yesButton, noButton;
    private ProgressDialog progressDialog;
    /**
     * Holds the resolved name from the last successful lookup; it is written on the background
     * thread.
     */
    String locationName;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView; a later request
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        setContentView(R.layout.weather_settings_activity);

        // setStatusBarColor exists only from Lollipop onward, which is why this version check and
        // the NewApi suppression are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);

        int fontSize, headerFontSize;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        verifyMessage = (TextView) findViewById(R.id.weatherverifymessage);
        verifyMessage.setVisibility(View.GONE);

        mainLayout = (LinearLayout) findViewById(R.id.mainLayoutWeather);
        headerText = (TextView) findViewById(R.id.textView2);
        appNameText = (TextView) findViewById(R.id.addappinfolderAppName);
        cityLabel = (TextView) findViewById(R.id.textView5);
        unitLabel = (TextView) findViewById(R.id.textView6);

        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.weatherheader);
        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);

        // Header text is an eighteenth of the screen width and the labels are a twentieth; a 1080
        // pixel screen gives 60 and 54.
        headerFontSize = screenWidth / 18;
        LauncherUtils.styleText(context, headerFontSize, headerText, true);
        fontSize = screenWidth / 20;
        LauncherUtils.styleText(context, fontSize, appNameText, false);
        LauncherUtils.styleText(context, fontSize, cityLabel, false);
        LauncherUtils.styleText(context, fontSize, unitLabel, false);


        // The value is compared in lower case because the listeners store "C" or "F" while the
        // default is "c". This runs before the listeners are attached below, so restoring the
        // saved choice writes nothing and starts no refresh.
        if (MainActivity.prefs.getString("TEMP_UNIT", "c").toLowerCase().equals("c")) {
            ((RadioButton) findViewById(R.id.radioc)).setChecked(true);
            ((RadioButton) findViewById(R.id.radiof)).setChecked(false);
        } else {
            ((RadioButton) findViewById(R.id.radioc)).setChecked(false);
            ((RadioButton) findViewById(R.id.radiof)).setChecked(true);
        }

        yesButton = (ImageButton) findViewById(R.id.weatheryes);
        noButton = (ImageButton) findViewById(R.id.weatherno);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cityName and tempUnit hold the values from the last check click, because the yes
                // row only becomes visible after a lookup finds a city. The condition is set to
                // "Clear" so the previous city's condition is not kept for the new one.
                MainActivity.prefs.edit().putString("TEMP_CITY_NAME", cityName).apply();
                MainActivity.prefs.edit().putString("TEMP_UNIT", tempUnit).apply();
                MainActivity.prefs.edit().putString(AppConstants.weatherConditionKey, "Clear").apply();
                WeatherUpdater.updateWeather(context);
                finish();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field and hiding the row and the message returns the screen to how
                // it looked before any lookup. cityName keeps its old value until the next check.
                EditText editText = (EditText) findViewById(R.id.weathercitynametv);
                editText.setText("");
                LinearLayout yesNoLayout = (LinearLayout) findViewById(R.id.weatheryesnobutt);
                yesNoLayout.setVisibility(View.GONE);
                verifyMessage.setVisibility(View.GONE);
            }
        });

        celsiusButton = (RadioButton) findViewById(R.id.radioc);
        celsiusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        celsiusButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking Celsius stores "C" and refreshes the weather at once; unchecking it
                // stores "F" and also refreshes.
                if (compoundButton.isChecked())
                    tempUnit = "C";
                else
                    tempUnit = "F";

                MainActivity.prefs.edit().putString("TEMP_UNIT", tempUnit).apply();
                WeatherUpdater.updateWeather(context);
            }
        });

        fahrenheitButton = (RadioButton) findViewById(R.id.radiof);
        fahrenheitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
        fahrenheitButton.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This stores the unit without starting a refresh.
                if (compoundButton.isChecked())
                    tempUnit = "F";
                else
                    tempUnit = "C";

                MainActivity.prefs.edit().putString("TEMP_UNIT", tempUnit).apply();
            }
        });

        // The yes/no row stays hidden until a lookup succeeds.
        LinearLayout yesNoLayout = (LinearLayout) findViewById(R.id.weatheryesnobutt);
        yesNoLayout.setVisibility(View.GONE);

        checkButton = (ImageButton) findViewById(R.id.checkweatherbutt);
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText cityEditText = (EditText) findViewById(R.id.weathercitynametv);
                cityName = cityEditText.getText().toString();

                RadioButton cButton = (RadioButton) findViewById(R.id.radioc);

                // The unit is read from the Celsius button at click time, so a lookup always uses
                // the current choice. It is lower-cased below because the query takes "c" or "f".
                if (cButton.isChecked())
                    tempUnit = "C";
                else
                    tempUnit = "F";

                // An empty field does nothing and shows no message. With no network, a toast
                // appears and the lookup is skipped.
                if (!cityName.equals("")) {
                    if (!hasNetwork(WeatherTileSettings.this)) {
                        Toast.makeText(WeatherTileSettings.this, context.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The lookup runs on a background thread: onPreExecute shows the progress
                    // dialog first, and displayLocation dismisses it.
                    new SearchCityTask().execute(cityName, tempUnit.toLowerCase(), "");
                }
            }
        });
    }

    private class SearchCityTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the activity field so displayLocation can dismiss it once the
            // result arrives.
            progressDialog = new ProgressDialog(WeatherTileSettings.this);
            progressDialog.setMessage(context.getResources().getString(R.string.loading));
            progressDialog.show();
        }


        /**
         * doInBackground and onPostExecute below call these two wrappers. They pass the work on to
         * fetchLocation on the worker thread and to displayLocation on the UI thread.
         */
        protected String runInBackground(String... params) {
            return fetchLocation(params);
        }

        protected void showResult(String result) {
            displayLocation(result);
        }

        /**
         * Returns "city, region, country" when the location parses, and "" when the request fails
         * or the response holds no location.
         */
        protected String fetchLocation(String... w) {
            // w[0] is the typed city and w[1] is the lower-case unit.
            String endpoint = WeatherUpdater.queryUrl(w[0], w[1]);
            StringBuilder total = new StringBuilder();
            try {
                URL url = new URL(endpoint);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                r.close();
                urlConnection.disconnect();
            } catch (Exception e) {
                // Any connection or read failure ends the lookup with "" before any parsing,
                // including an HTTP error status that makes getInputStream throw.
                System.out.println(e.getMessage());

                return "";
            }
            try {
                JSONObject obj = new JSONObject(total.toString());
                // Each step goes one level down through query, results, channel and location. A
                // missing key throws JSONException and a value that is not an object throws
                // ClassCastException; both are caught below.
                obj = (JSONObject) obj.get("query");
                obj = (JSONObject) obj.get("results");
                obj = (JSONObject) obj.get("channel");
                obj = (JSONObject) obj.get("location");
                // For city Austin, region TX and country United States this gives "Austin, TX,
                // United States". The same text is also kept in locationName.
                locationName = obj.get("city") + ", " + obj.get("region") + ", " + obj.get("country");
                return locationName;
            } catch (JSONException | ClassCastException e) {
                e.printStackTrace();
            }
            // a response without a location, such as "results":null for an unknown city, finds none
            return "";
        }

        @Override
        protected String doInBackground(String... values) {
            return runInBackground(values);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Runs on the UI thread. It always reveals the message and dismisses the dialog. A failed
         * lookup says the city was not found; a found city asks whether it is correct and shows
         * the yes/no row.
         */
        protected void displayLocation(String result) {
            verifyMessage.setVisibility(View.VISIBLE);
            // This pairs with show in onPreExecute, which always creates the dialog before this
            // runs.
            progressDialog.dismiss();

            if (result.equals("")) {
                verifyMessage.setText(context.getResources().getString(R.string.unableToFindCity));
                verifyMessage.setTextColor(Color.WHITE);
                LinearLayout yesNoLayout = (LinearLayout) findViewById(R.id.weatheryesnobutt);
                yesNoLayout.setVisibility(View.GONE);
            } else {
                verifyMessage.setText(result + " - " + context.getResources().getString(R.string.isThisCorrect));
                verifyMessage.setTextColor(Color.WHITE);
                LinearLayout yesNoLayout = (LinearLayout) findViewById(R.id.weatheryesnobutt);
                yesNoLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Returns true whenever the system reports an active network entry, without checking whether
     * it is connected. A null entry means there is no default network.
     */
    public static boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null)
            return true;

        return false;
    }
}
