/*
 * Builds the weather settings tile: a transparent vertical column holding one fixed-height panel
 * with a title line and two centred buttons. One button starts a weather refresh through
 * WeatherUpdater and the other opens the WeatherTileSettings screen. Every size and position is
 * derived from the width passed in, so the tile scales with the slot it fills. Both buttons hide
 * AppConstants.popupContainer, when it is set, after they act.
 */
package fortune.launcher.easycontrollauncher.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.LauncherUtils;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.customviews.BindAppDialogView;
import fortune.launcher.easycontrollauncher.customviews.FrameIconView;

public class WeatherTileLayout {

    public static LinearLayout createWeatherTile(final Context context, int width) {
        // padding is a fortieth of the width and buttonPadding is twice that. Every size below
        // works from the inner width, width-buttonPadding. With width 800, padding is 20,
        // buttonPadding is 40 and the inner width is 760. fontSize is assigned twice below.
        int padding = width/40,  buttonPadding = padding*2, fontSize;
        LinearLayout weatherTypeLayout = new LinearLayout(context);
        weatherTypeLayout.setLayoutParams(new LinearLayout.LayoutParams(width-buttonPadding, RelativeLayout.LayoutParams.WRAP_CONTENT));
        weatherTypeLayout.setOrientation(LinearLayout.VERTICAL);
        weatherTypeLayout.setBackgroundColor(Color.TRANSPARENT);

        // This is about five sixths of the inner width, built from two truncating divisions: 760/3
        // + 760/2 = 253 + 380 = 633 pixels tall.
        int weatherTileSize = (width-buttonPadding)/3+(width-buttonPadding)/2;
        final BindAppDialogView backLayout = new BindAppDialogView(MainActivity.appContext, MainActivity.themeColor, "");
        backLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, weatherTileSize));
        backLayout.setBackgroundColor(Color.TRANSPARENT);
        weatherTypeLayout.addView(backLayout);

        // Both buttons share this size, which for an 800 width is 760/8 + 380 = 475 wide and 475/7
        // = 67 tall.
        int settingsButtonWidth = (width-buttonPadding)/8+(width-buttonPadding)/2;
        int settingsButtonHeight = settingsButtonWidth/7;

        TextView tv = new TextView(context);
        tv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(context.getResources().getString(R.string.weatherSetting));
        // Children of the panel are placed by absolute offsets, not by layout rules, so the title
        // sits padding in and buttonPadding down.
        tv.setX(padding);
        tv.setY(buttonPadding);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.TRANSPARENT);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);
        tv.setGravity(Gravity.LEFT);
        backLayout.addView(tv);
        // This is a fifteenth of the inner width, 50 for an 800 width; the button labels later use
        // a twentieth.
        fontSize = (width - buttonPadding) / 15;
        LauncherUtils.styleText(context, fontSize, tv, true);

        final FrameIconView weatherRefreshIconView = new FrameIconView(context);
        weatherRefreshIconView.setLayoutParams(new RelativeLayout.LayoutParams(settingsButtonWidth, settingsButtonHeight));
        weatherRefreshIconView.setBackgroundColor(Color.TRANSPARENT);
        backLayout.addView(weatherRefreshIconView);
        // This centres the button horizontally at 380 - 237 = 143 for an 800 width. Its top is
        // 633/2 - 633/8 = 316 - 79 = 237, about three eighths of the way down the panel.
        weatherRefreshIconView.setX(((width - buttonPadding) / 2) - (settingsButtonWidth / 2));
        weatherRefreshIconView.setY(weatherTileSize / 2 - weatherTileSize / 8);

        TextView showLocationTV = new TextView(context);
        // The label fills the button and centres its text inside it, so the button's fixed size
        // decides where the text shows.
        showLocationTV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) showLocationTV.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        showLocationTV.setText(context.getResources().getString(R.string.refreshWeather));
        showLocationTV.setTextColor(Color.BLACK);
        showLocationTV.setGravity(Gravity.CENTER);
        weatherRefreshIconView.addView(showLocationTV);
        fontSize = (width - buttonPadding) / 20;
        LauncherUtils.styleText(context, fontSize, showLocationTV, true);
        weatherRefreshIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears as soon as the fetch is started; WeatherUpdater runs the
                // request asynchronously and stores the result later. Without a network nothing is
                // fetched and only the connect message shows.
                if(LauncherUtils.isNetworkAvailable(MainActivity.appContext)) {
                    Toast.makeText(MainActivity.appContext, context.getResources().getString(R.string.weatherRefeshSuccess), Toast.LENGTH_SHORT).show();
                    WeatherUpdater.updateWeather(context);
                    AppConstants.isWeatherRefreshing = true;
                }else{
                    Toast.makeText(MainActivity.appContext, context.getResources().getString(R.string.connectToInternet), Toast.LENGTH_SHORT).show();
                }

                // This runs in both branches, so the popup closes whether or not a refresh began.
                if (AppConstants.popupContainer != null)
                    AppConstants.popupContainer.setVisibility(View.GONE);
            }
        });

        final FrameIconView weatherSetLocationIconView = new FrameIconView(context);
        weatherSetLocationIconView.setLayoutParams(new RelativeLayout.LayoutParams(settingsButtonWidth, settingsButtonHeight));
        weatherSetLocationIconView.setBackgroundColor(Color.TRANSPARENT);
        backLayout.addView(weatherSetLocationIconView);
        weatherSetLocationIconView.setX(((width - buttonPadding) / 2) - (settingsButtonWidth / 2));
        // The button is stacked under the refresh button at 20 + 211 + 67 + 33 = 331 for an 800
        // width. The refresh button ends at 304, which leaves a 27 pixel gap.
        weatherSetLocationIconView.setY(padding + (weatherTileSize / 3) + settingsButtonHeight + settingsButtonHeight / 2);

        TextView showLocationTV2 = new TextView(context);
        showLocationTV2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((RelativeLayout.LayoutParams) showLocationTV2.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
        showLocationTV2.setText(context.getResources().getString(R.string.changeCity));
        showLocationTV2.setTextColor(Color.BLACK);
        showLocationTV2.setGravity(Gravity.CENTER);
        weatherSetLocationIconView.addView(showLocationTV2);
        // fontSize still holds the twentieth set for the refresh label, so both labels match.
        LauncherUtils.styleText(context, fontSize, showLocationTV2, true);
        weatherSetLocationIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen saves the chosen city and unit, then starts its own refresh.
                context.startActivity(new Intent(context, WeatherTileSettings.class));
                if (AppConstants.popupContainer != null)
                    AppConstants.popupContainer.setVisibility(View.GONE);
            }
        });

        return weatherTypeLayout;
    }
}
