/*
 * Builds, in code, the launcher page this fragment shows: a clock column, a weather block, a music
 * widget, a staggered grid of app tiles, a utility panel with settings and app shortcuts, and a
 * battery gauge. Each block is placed by absolute X/Y offsets computed from
 * MainActivity.screenWidth, screenHeight and widthUnit. onCreateView runs the builder methods in a
 * fixed order on a fresh rootLayout, then adds a hidden song-list overlay and a hidden
 * music-player dialog last so they draw above the widgets. Views that need later updates are
 * published through static fields here or on MainActivity, so each rebuild replaces the earlier
 * references. Playback controls share MainActivity's song list, current index, playback position,
 * media player and SharedPreferences.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.customviews.BranchIconView;
import fortune.launcher.easycontrollauncher.customviews.GaugeIconView;
import fortune.launcher.easycontrollauncher.customviews.LShapeIconView;
import fortune.launcher.easycontrollauncher.customviews.LinesIconView;
import fortune.launcher.easycontrollauncher.customviews.StemIconView;
import fortune.launcher.easycontrollauncher.dialogs.SettingsDialog;
import fortune.launcher.easycontrollauncher.weather.WeatherTileLayout;
import fortune.launcher.easycontrollauncher.weather.WeatherUpdater;

/**
 * A Fragment whose whole view is rebuilt in each onCreateView. Its public static view fields are
 * how code outside the fragment reaches the widgets. They are null until the first onCreateView,
 * and afterwards they point at the views built most recently.
 */
public class HomeFragment extends android.support.v4.app.Fragment {
    /**
     * Reassigned at the start of onCreateView. buildSongList and buildMusicPanel add their
     * overlays straight to it, so they only work after that assignment.
     */
    public static RelativeLayout rootLayout;
    Context context;
    /**
     * Read from the "val" argument in onCreate.
     */
    int pageIndex;
    /**
     * Created hidden in buildSongList, with placeholder text "A" and a theme-coloured oval
     * background, centred over the song list.
     */
    public static TextView letterView;
    /**
     * Holds the Bundle given to onCreate, which is null on a first creation and non-null when the
     * fragment is being restored.
     */
    Bundle savedState;
    /**
     * A strip one tenth of the screen wide at the right edge of the song-list overlay, created in
     * buildSongList.
     */
    public static SideBarView sideBar;
    /**
     * Overwritten by every addAppTile call. After onCreateView it refers to the label of the last
     * tile added, the one for themeItems.get(1).
     */
    public static TextView tileLabel;
    /**
     * buildWeatherPanel writes these three weather TextViews, and updateWeatherViews refreshes
     * them later. Unlike most view fields here, they are package-private.
     */
    static TextView cityView;
    static TextView conditionView;
    static TextView tempView;
    /**
     * buildMusicWidget creates artistLabel, titleLabel and timeView for the compact music widget.
     * buildMusicPanel creates songTitleView, artistView, elapsedView and durationView for the full
     * player dialog.
     */
    public static TextView artistLabel;
    public static TextView songTitleView;
    public static TextView artistView;
    public static TextView elapsedView;
    public static TextView durationView;
    public static TextView emptyView;
    public static TextView titleLabel;
    public static TextView timeView;
    /**
     * blackNextView and blackPlayPauseView are the widget's icons, and playPauseView is the
     * dialog's. musicNodeView sits inside the widget's round node. Each listener toggles only the
     * play/pause icon it belongs to.
     */
    public static ImageView blackNextView;
    public static ImageView playPauseView;
    public static ImageView blackPlayPauseView;
    public static ImageView musicNodeView;

    /**
     * Builds the panel below the tile grid: the "Utility" and "Apps" headings, a two-part caption,
     * a round settings button, a round button showing the icon of themeItems.get(0), and two app
     * tiles. All child positions are relative to the panel, which is half the screen wide and four
     * sevenths of its height. For a 1080x1920 screen that is 540x1097 with padding 54.
     * MainActivity.themeItems needs indexes 0 to 2 here, or get throws IndexOutOfBoundsException.
     */
    private void addUtilityPanel(RelativeLayout parent, List<TileInfo> tileList) {
        int panelWidth = MainActivity.screenWidth / 2;
        // The multiply runs before the divide, so 1920*4/7 gives 7680/7 = 1097. Dividing first
        // would give 274*4 = 1096.
        int panelHeight = (MainActivity.screenHeight * 4) / 7;
        int padding = MainActivity.screenWidth / 20;

        // Holds every view of the panel. Each child's setX/setY is measured from this container's
        // top-left corner.
        BranchIconView container = new BranchIconView(MainActivity.appContext);
        container.setLayoutParams(new LayoutParams(panelWidth, panelHeight));
        container.setBackgroundColor(Color.TRANSPARENT);
        // Puts the panel just below the tile grid. With screenHeight 1920 and a widthUnit of, say,
        // 54, Y is 640 + 162 = 802. The grid from buildTileGrid ends at 54 + 694 = 748.
        container.setY(MainActivity.screenHeight / 3 + 3 * MainActivity.widthUnit);
        container.setX(MainActivity.screenWidth / 2);
        parent.addView(container);

        TextView utilityTitle = new TextView(MainActivity.appContext);
        utilityTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        utilityTitle.setBackgroundColor(Color.TRANSPARENT);
        // With screenWidth 1080 and widthUnit 54, the heading sits at (216 + 13, 320) = (229, 320)
        // inside the panel.
        utilityTitle.setX(MainActivity.screenWidth / 5 + MainActivity.widthUnit / 4);
        utilityTitle.setText("Utility");
        utilityTitle.setTextColor(Color.WHITE);
        utilityTitle.setY(MainActivity.screenHeight / 6);
        utilityTitle.setMaxLines(1);
        container.addView(utilityTitle);
        LauncherUtils.styleText(MainActivity.appContext, 2 * MainActivity.widthUnit, utilityTitle, true);
        // Tapping the heading opens the same settings popup as the round settings button and its
        // "Setting" caption.
        utilityTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first child of popupContainer must be a RelativeLayout or this cast fails.
                // Clearing it first guarantees that only the settings view is shown.
                RelativeLayout popupContent = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);
                popupContent.removeAllViews();
                popupContent.addView(SettingsDialog.buildSettingsView(MainActivity.appContext, MainActivity.screenWidth,
                        MainActivity.themeColor));
                AppConstants.popupContainer.setVisibility(View.VISIBLE);
            }
        });

        TextView appsTitle = new TextView(MainActivity.appContext);
        appsTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        appsTitle.setBackgroundColor(Color.TRANSPARENT);
        appsTitle.setX((MainActivity.screenWidth / 3) - (MainActivity.widthUnit / 25));
        appsTitle.setText("Apps");
        appsTitle.setTextColor(Color.WHITE);
        // Y is panelHeight less a fifteenth, 1097 - 73 = 1024, which puts this heading near the
        // panel's bottom, below both app tiles.
        appsTitle.setY(panelHeight - panelHeight / 15);
        appsTitle.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit + MainActivity.widthUnit / 2, appsTitle, true);
        container.addView(appsTitle);
        // Tapping "Apps" switches MainActivity.pager to page 1. The null check ignores the tap
        // while the pager has not been set.
        appsTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.pager != null) {
                    MainActivity.pager.setCurrentItem(1);
                }
            }
        });

        // This line and the "Google" caption below form a two-part caption. With widthUnit 54 they
        // sit at Y = 640 - 81 = 559 and Y = 640 - 27 = 613, and the second part uses the theme
        // colour.
        TextView findText = new TextView(MainActivity.appContext);
        findText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        findText.setBackgroundColor(Color.TRANSPARENT);
        findText.setX((MainActivity.screenWidth / 6) - (2 * MainActivity.widthUnit));
        findText.setText("Find all you need to");
        findText.setTextColor(Color.WHITE);
        findText.setY((MainActivity.screenHeight / 3) - ((3 * MainActivity.widthUnit) / 2));
        findText.setEllipsize(TextUtils.TruncateAt.END);
        findText.setMaxLines(2);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, findText, true);
        container.addView(findText);

        TextView googleText = new TextView(MainActivity.appContext);
        googleText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        googleText.setBackgroundColor(Color.TRANSPARENT);
        googleText.setX((MainActivity.screenWidth / 3) - (2 * MainActivity.widthUnit));
        googleText.setText("Google");
        // parseColor needs themeColor as hex digits without a leading '#', so "FF5722" becomes
        // "#FF5722". A value that is not a valid colour makes parseColor throw
        // IllegalArgumentException, and that stops the whole page build.
        googleText.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        googleText.setY((MainActivity.screenHeight / 3) - (MainActivity.widthUnit / 2));
        googleText.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, googleText, true);
        container.addView(googleText);

        RelativeLayout settingsButton = new RelativeLayout(MainActivity.appContext);
        LayoutParams buttonParams = new LayoutParams(panelWidth / 6, panelWidth / 6);
        settingsButton.setLayoutParams(buttonParams);
        // The button is a square one sixth of the panel width. For a 540 px panel that is 90 px,
        // at X = 540 - 108 = 432 and Y = 182 - 13 = 169.
        settingsButton.setX(panelWidth - (2 * padding));
        settingsButton.setGravity(Gravity.CENTER);
        // buttonY also places the "Setting" caption, so the button and its caption share roughly
        // one row. Change both together.
        int buttonY = panelHeight / 6;
        settingsButton.setY(buttonY - (padding / 4));
        container.addView(settingsButton);

        // Uses the same popup steps as the heading: empty the first child of popupContainer,
        // insert a freshly built settings view, then make the container visible.
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout popupContent = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);
                popupContent.removeAllViews();
                popupContent.addView(SettingsDialog.buildSettingsView(MainActivity.appContext, MainActivity.screenWidth,
                        MainActivity.themeColor));
                AppConstants.popupContainer.setVisibility(View.VISIBLE);
            }
        });

        // An oval GradientDrawable on a square view draws a circle. The theme colour is read once
        // at build time, so a new themeColor appears only after the page is rebuilt.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor("#" + MainActivity.themeColor));
        settingsButton.setBackgroundDrawable(circle);

        ImageView settingsIcon = new ImageView(MainActivity.appContext);
        settingsIcon.setLayoutParams(new LayoutParams(panelWidth / 6, panelWidth / 6));
        settingsIcon.setBackgroundColor(Color.TRANSPARENT);
        settingsIcon.setImageResource(R.drawable.settings);
        settingsIcon.setPadding(6, 6, 6, 6);
        settingsButton.addView(settingsIcon);

        TextView settingsText = new TextView(MainActivity.appContext);
        settingsText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        settingsText.setGravity(Gravity.CENTER);
        settingsText.setText("Setting");
        settingsText.setTextColor(Color.WHITE);
        settingsText.setX((panelWidth / 2) + (padding / 2));
        settingsText.setY(buttonY - (padding / 7));
        settingsText.setBackgroundColor(Color.TRANSPARENT);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit - MainActivity.widthUnit / 4, settingsText, true);
        container.addView(settingsText);
        settingsText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout popupContent = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);
                popupContent.removeAllViews();
                popupContent.addView(SettingsDialog.buildSettingsView(MainActivity.appContext, MainActivity.screenWidth,
                        MainActivity.themeColor));
                AppConstants.popupContainer.setVisibility(View.VISIBLE);
            }
        });

        RelativeLayout appsButton = new RelativeLayout(MainActivity.appContext);
        LayoutParams appsButtonParams = new LayoutParams(panelWidth / 5, panelWidth / 5);
        appsButton.setLayoutParams(appsButtonParams);
        // This button is a fifth of the panel width, 108 px for 540, and is nudged 7 px further
        // left. With padding 54 its X is 540 - 108 - 7 = 425 and its Y is 54 + 548 = 602.
        appsButton.setX(panelWidth - (2 * padding) - (padding / 7));
        appsButton.setGravity(Gravity.CENTER);
        appsButton.setY(padding + (panelHeight / 2));
        container.addView(appsButton);

        GradientDrawable appsCircle = new GradientDrawable();
        appsCircle.setShape(GradientDrawable.OVAL);
        appsCircle.setColor(Color.parseColor("#" + MainActivity.themeColor));
        appsButton.setBackgroundDrawable(appsCircle);

        ImageView appsIcon = new ImageView(MainActivity.appContext);
        appsIcon.setLayoutParams(new LayoutParams(panelWidth / 5, panelWidth / 5));
        appsIcon.setBackgroundColor(Color.TRANSPARENT);
        appsIcon.setPadding(10, 10, 10, 10);
        appsButton.addView(appsIcon);
        // The icon comes from the package in themeItems.get(0). Tapping it does not open that
        // package; it fires the generic launcher intent below.
        LauncherUtils.loadIcon(MainActivity.appContext, appsIcon, MainActivity.themeItems.get(0).getPackageName());
        appsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An implicit MAIN/LAUNCHER intent with no package or component, so Android picks
                // the receiving activity. This is the Fragment's startActivity, which needs the
                // fragment attached to an activity when the tap happens.
                Intent launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory("android.intent.category.LAUNCHER");
                startActivity(launchIntent);
            }
        });

        // Both tiles are seven eighths of the panel wide and a tenth of its height, 473x109 for a
        // 540x1097 panel.
        int tileWidth = panelWidth - (panelWidth / 8);
        int tileHeight = panelHeight / 10;

        TileInfo tile1 = MainActivity.themeItems.get(2);
        // themeItems.get(2) goes on the lower row at Y = 1097 - 219 = 878, and themeItems.get(1)
        // on the row above at 1097 - 365 = 732. List order and screen order are therefore
        // reversed.
        addAppTile(container, tileWidth, tileHeight, 0, panelHeight - (panelHeight / 5), tile1.getAppName(),
                tile1.getPackageName(), tile1.getTileNo());

        TileInfo tile2 = MainActivity.themeItems.get(1);
        addAppTile(container, tileWidth, tileHeight, 0, panelHeight - (panelHeight / 3), tile2.getAppName(),
                tile2.getPackageName(), tile2.getTileNo());
    }

    /**
     * Copies the cached weather values from prefs into the three weather TextViews, but only while
     * AppConstants.isWeatherRefreshing is true. It then clears the flag, so further calls do
     * nothing until the flag is set again. The TextViews are assigned by buildWeatherPanel, so
     * this must not run before the first onCreateView. Keys and defaults match buildWeatherPanel,
     * so empty prefs still show "22°C", "New York, NY, United States" and "Clear".
     */
    public static void updateWeatherViews() {
        if (AppConstants.isWeatherRefreshing) {
            tempView.setText(MainActivity.prefs.getString(AppConstants.weatherTempKey, "22") + "°" +
                    MainActivity.prefs.getString(AppConstants.weatherDegreeTempKey, "c").toUpperCase());
            cityView.setText(MainActivity.prefs.getString(AppConstants.weatherLocationKey,
                    "New York, NY, United States"));
            conditionView.setText(MainActivity.prefs.getString(AppConstants.weatherConditionKey, "Clear"));
            // The flag is cleared only after all three setText calls finish. If one of them
            // throws, the flag stays set and the next call repeats the update.
            AppConstants.isWeatherRefreshing = false;
        }
    }

    /**
     * Builds the hidden song-list overlay: a theme-coloured "All Songs" header, a ListView filling
     * the left nine tenths below it, and a SideBarView on the right tenth. It also adds two
     * centred TextViews, one for the empty state and one for a large letter. All of them are
     * published through static fields on this class and on MainActivity. The playlist button in
     * buildMusicPanel is what makes the overlay visible.
     */
    private void buildSongList() {
        MainActivity.overlayLayout = new RelativeLayout(MainActivity.appContext);
        MainActivity.overlayLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        MainActivity.overlayLayout.setVisibility(View.GONE);
        MainActivity.overlayLayout.setBackgroundColor(Color.WHITE);
        // Added to rootLayout after the home widgets, so it covers them once visible. It starts as
        // GONE.
        rootLayout.addView(MainActivity.overlayLayout);

        TextView songLabel = new TextView(MainActivity.appContext);
        LayoutParams labelParams = new LayoutParams(LayoutParams.MATCH_PARENT, MainActivity.screenWidth / 7);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        songLabel.setLayoutParams(labelParams);
        // The fixed id lets the list and side bar below be placed with RelativeLayout.BELOW this
        // header. The header is screenWidth/7 tall, 154 px on a 1080-wide screen.
        songLabel.setId(R.id.all_song_tv_id);
        songLabel.setGravity(Gravity.CENTER_VERTICAL);
        songLabel.setBackgroundColor(Color.parseColor("#" + MainActivity.themeColor));
        songLabel.setText("All Songs");
        songLabel.setPadding(20, 0, 0, 0);
        LauncherUtils.styleText(context, MainActivity.screenWidth / 20, songLabel, false);
        songLabel.setTextColor(Color.WHITE);
        MainActivity.overlayLayout.addView(songLabel);

        MainActivity.songListView = new ListView(MainActivity.appContext);
        // The list width is screenWidth less a tenth, 972 px of 1080, so it ends where the 108 px
        // side bar starts. Both start below the header.
        LayoutParams listParams = new LayoutParams(MainActivity.screenWidth - (MainActivity.screenWidth / 10),
                MainActivity.screenHeight);
        listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        listParams.addRule(RelativeLayout.BELOW, R.id.all_song_tv_id);
        MainActivity.songListView.setLayoutParams(listParams);
        MainActivity.songListView.setVerticalScrollBarEnabled(false);
        MainActivity.overlayLayout.addView(MainActivity.songListView);

        sideBar = new SideBarView(MainActivity.appContext);
        LayoutParams sideParams = new LayoutParams(MainActivity.screenWidth / 10, MainActivity.screenHeight);
        sideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        sideParams.addRule(RelativeLayout.BELOW, R.id.all_song_tv_id);
        sideBar.setLayoutParams(sideParams);
        MainActivity.overlayLayout.addView(sideBar);

        // Starts GONE. It and letterView are added after the list, so they draw centred on top of
        // it.
        emptyView = new TextView(MainActivity.appContext);
        LayoutParams emptyParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emptyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(emptyParams);
        emptyView.setVisibility(View.GONE);
        emptyView.setText("No song in the list");
        LauncherUtils.styleText(context, MainActivity.screenWidth / 20, emptyView, false);
        emptyView.setTextColor(Color.WHITE);
        MainActivity.overlayLayout.addView(emptyView);

        letterView = new TextView(MainActivity.appContext);
        LayoutParams letterParams = new LayoutParams(MainActivity.screenWidth / 6, MainActivity.screenWidth / 6);
        letterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        letterView.setLayoutParams(letterParams);
        letterView.setVisibility(View.GONE);
        letterView.setText("A");
        letterView.setGravity(Gravity.CENTER);
        LauncherUtils.styleText(context, MainActivity.screenWidth / 15, letterView, false);
        letterView.setTextColor(Color.WHITE);
        MainActivity.overlayLayout.addView(letterView);
        int letterColor = Color.parseColor("#" + MainActivity.themeColor);
        GradientDrawable letterBg = new GradientDrawable();
        letterBg.setShape(GradientDrawable.OVAL);
        letterBg.setColor(letterColor);
        letterView.setBackgroundDrawable(letterBg);
    }

    /**
     * Builds the full-screen player dialog: a dimmed full-screen leftPanel holding a centred
     * rightPanel with a theme border. The box holds a title bar, song and artist text, a playlist
     * button, a progress row and previous, play and next controls. Sizes come from totalWidth, the
     * screen width less four times screenWidth/70; for 1080 that is 1080 - 15*4 = 1020. The dialog
     * starts GONE. Its controls act on MainActivity.songs, currentSongIndex, playbackPosition and
     * mediaPlayer.
     */
    private void buildMusicPanel() {
        int totalWidth = MainActivity.screenWidth - (MainActivity.screenWidth / 70) * 4;
        int rowHeight = totalWidth / 2;
        int colWidth = totalWidth / 3;

        MainActivity.leftPanel = new LinearLayout(MainActivity.appContext);
        LayoutParams lPanelParams = new LayoutParams(MainActivity.screenWidth, MainActivity.screenHeight);
        lPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        MainActivity.leftPanel.setLayoutParams(lPanelParams);
        MainActivity.leftPanel.setOrientation(LinearLayout.VERTICAL);
        MainActivity.leftPanel.setGravity(Gravity.CENTER);
        rootLayout.addView(MainActivity.leftPanel);
        // #80000000 is ARGB black at alpha 0x80 (128 of 255), about half transparent, so the page
        // shows through dimmed behind the box.
        MainActivity.leftPanel.setBackgroundColor(Color.parseColor("#80000000"));
        MainActivity.leftPanel.setVisibility(View.GONE);
        // A tap anywhere on the dim backdrop hides the whole dialog.
        MainActivity.leftPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.leftPanel.setVisibility(View.GONE);
            }
        });

        MainActivity.rightPanel = new LinearLayout(MainActivity.appContext);
        LayoutParams rPanelParams = new LayoutParams(totalWidth, LayoutParams.WRAP_CONTENT);
        rPanelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        MainActivity.rightPanel.setLayoutParams(rPanelParams);
        MainActivity.rightPanel.setOrientation(LinearLayout.VERTICAL);
        // A clickable inner box consumes its own taps. Tapping inside the box therefore does not
        // reach leftPanel's listener and does not close the dialog.
        MainActivity.rightPanel.setClickable(true);
        MainActivity.leftPanel.addView(MainActivity.rightPanel);

        GradientDrawable panelBackground = new GradientDrawable();
        panelBackground.setShape(GradientDrawable.RECTANGLE);
        // The border is totalWidth/120 wide, 8 px when totalWidth is 1020.
        panelBackground.setStroke(totalWidth / 120, Color.parseColor("#" + MainActivity.themeColor));
        panelBackground.setColor(Color.BLACK);
        MainActivity.rightPanel.setBackgroundDrawable(panelBackground);

        TextView musicTitle = new TextView(MainActivity.appContext);
        // The title bar height is (rowHeight + colWidth) / 6, which is (510 + 340) / 6 = 141 px
        // for totalWidth 1020.
        musicTitle.setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (rowHeight + colWidth) / 6));
        musicTitle.setText("Music player");
        // The one-argument setTextSize is in sp, so this title scales with the user's font size
        // setting.
        musicTitle.setTextSize(22);
        musicTitle.setTextColor(Color.WHITE);
        musicTitle.setEllipsize(TextUtils.TruncateAt.END);
        musicTitle.setBackgroundColor(Color.parseColor("#" + MainActivity.themeColor));
        musicTitle.setMaxLines(1);
        musicTitle.setGravity(Gravity.CENTER);
        MainActivity.rightPanel.addView(musicTitle);

        LinearLayout songInfoLayout = new LinearLayout(MainActivity.appContext);
        songInfoLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        songInfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        songInfoLayout.setGravity(Gravity.CENTER);
        songInfoLayout.setBackgroundColor(Color.TRANSPARENT);
        MainActivity.rightPanel.addView(songInfoLayout);

        LinearLayout songTextLayout = new LinearLayout(MainActivity.appContext);
        // Weight 1 lets the text column take whatever width the fixed-size playlist button leaves
        // in the row.
        songTextLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1f));
        songTextLayout.setOrientation(LinearLayout.VERTICAL);
        songTextLayout.setGravity(Gravity.CENTER);
        songInfoLayout.addView(songTextLayout);

        songTitleView = new TextView(MainActivity.appContext);
        songTitleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Set once at build time from tempSongNameKey, or "New Songs" when prefs hold nothing. The
        // "Song : " prefix is part of the view's text.
        songTitleView.setText("Song : " + MainActivity.prefs.getString(AppConstants.tempSongNameKey, "New Songs"));
        songTitleView.setTextSize(16);
        songTitleView.setTextColor(Color.WHITE);
        songTitleView.setEllipsize(TextUtils.TruncateAt.END);
        songTitleView.setMaxLines(1);
        songTitleView.setPadding(20, 10, 20, 10);
        songTitleView.setGravity(Gravity.CENTER_VERTICAL);
        songTextLayout.addView(songTitleView);

        artistView = new TextView(MainActivity.appContext);
        artistView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        artistView.setText("Singer : " + MainActivity.prefs.getString(AppConstants.tempArtistNameKey, "Unknown"));
        artistView.setTextSize(16);
        artistView.setTextColor(Color.WHITE);
        artistView.setEllipsize(TextUtils.TruncateAt.END);
        artistView.setMaxLines(1);
        artistView.setPadding(20, 10, 20, 10);
        artistView.setGravity(Gravity.CENTER_VERTICAL);
        songTextLayout.addView(artistView);

        LinearLayout playlistButton = new LinearLayout(MainActivity.appContext);
        int buttonSize = totalWidth / 5;
        playlistButton.setLayoutParams(new LinearLayout.LayoutParams(buttonSize, buttonSize));
        playlistButton.setOrientation(LinearLayout.HORIZONTAL);
        playlistButton.setGravity(Gravity.CENTER);
        playlistButton.setBackgroundResource(R.drawable.custom_bg);
        playlistButton.setClickable(true);
        playlistButton.setBackgroundColor(Color.TRANSPARENT);
        songInfoLayout.addView(playlistButton);

        // Swaps the dialog for the song list: the overlay becomes visible and leftPanel, which
        // contains the whole dialog, is hidden.
        playlistButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity.overlayLayout.setVisibility(View.VISIBLE);
                MainActivity.leftPanel.setVisibility(View.GONE);
            }
        });

        ImageView playlistIcon = new ImageView(MainActivity.appContext);
        // The icon is totalWidth/4 square with totalWidth/12 padding on every side. For 1020 that
        // is 255 px with 85 px padding, leaving an 85 px image.
        playlistIcon.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 4, totalWidth / 4));
        playlistIcon.setPadding(totalWidth / 12, totalWidth / 12, totalWidth / 12, totalWidth / 12);
        playlistIcon.setImageResource(R.drawable.playlist);
        playlistButton.addView(playlistIcon);

        LinearLayout progressLayout = new LinearLayout(MainActivity.appContext);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.setMargins(0, totalWidth / 30, 0, 0);
        progressLayout.setLayoutParams(progressParams);
        progressLayout.setOrientation(LinearLayout.HORIZONTAL);
        progressLayout.setGravity(Gravity.CENTER);
        MainActivity.rightPanel.addView(progressLayout);

        elapsedView = new TextView(MainActivity.appContext);
        LinearLayout.LayoutParams elapsedParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        elapsedParams.setMargins(totalWidth / 50, 0, 0, 0);
        elapsedView.setLayoutParams(elapsedParams);
        elapsedView.setGravity(Gravity.CENTER);
        elapsedView.setText("00:00");
        elapsedView.setTextColor(Color.WHITE);
        progressLayout.addView(elapsedView);

        // MainActivity.progressBar is created elsewhere and only attached here, between the two
        // time labels. A View can have only one parent, so it must be unattached when this runs,
        // or addView throws IllegalStateException.
        progressLayout.addView(MainActivity.progressBar);
        // Resets songCompletedKey to false each time the dialog is built. apply() updates the
        // in-memory prefs at once and writes to disk asynchronously.
        MainActivity.prefs.edit().putBoolean(AppConstants.songCompletedKey, false).apply();

        durationView = new TextView(MainActivity.appContext);
        LinearLayout.LayoutParams durationParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationParams.setMargins(0, 0, totalWidth / 50, 0);
        durationView.setLayoutParams(durationParams);
        durationView.setGravity(Gravity.CENTER);
        durationView.setText("00:00");
        durationView.setTextColor(Color.WHITE);
        durationView.setBackgroundColor(Color.TRANSPARENT);
        progressLayout.addView(durationView);

        LinearLayout controlsLayout = new LinearLayout(MainActivity.appContext);
        controlsLayout.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, totalWidth / 5));
        controlsLayout.setOrientation(LinearLayout.HORIZONTAL);
        controlsLayout.setBackgroundColor(Color.TRANSPARENT);
        controlsLayout.setGravity(Gravity.CENTER);
        MainActivity.rightPanel.addView(controlsLayout);

        LinearLayout prevButton = new LinearLayout(MainActivity.appContext);
        prevButton.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 5, totalWidth / 5));
        prevButton.setOrientation(LinearLayout.HORIZONTAL);
        prevButton.setGravity(Gravity.CENTER);
        prevButton.setBackgroundResource(R.drawable.custom_bg);
        prevButton.setClickable(true);
        controlsLayout.addView(prevButton);

        ImageView prevIcon = new ImageView(MainActivity.appContext);
        prevIcon.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 5, totalWidth / 5));
        prevIcon.setPadding(totalWidth / 15, totalWidth / 15, totalWidth / 15, totalWidth / 15);
        prevIcon.setImageResource(R.drawable.previous);
        prevButton.addView(prevIcon);

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stepping back from index 0 only shows a toast; it does not wrap to the last
                // song. Otherwise, with a non-empty list, it decrements the index, sets
                // playbackPosition to 0L, saves the new index under songIndexKey and calls
                // playSong. Example: index 3 becomes 2 and song 2 is passed to playSong.
                int previousIndex = MainActivity.currentSongIndex - 1;
                if (previousIndex < 0) {
                    Toast.makeText(MainActivity.appContext, "No previous song to play", Toast.LENGTH_SHORT).show();
                } else {
                    if (MainActivity.songs.size() > 0) {
                        MainActivity.currentSongIndex--;
                        MainActivity.playbackPosition = 0L;
                        MainActivity.prefs.edit().putInt(AppConstants.songIndexKey,
                                MainActivity.currentSongIndex).apply();
                        MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    } else {
                        Toast.makeText(MainActivity.appContext, "No song to play", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        LinearLayout playButton = new LinearLayout(MainActivity.appContext);
        playButton.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 8, totalWidth / 8));
        playButton.setOrientation(LinearLayout.HORIZONTAL);
        playButton.setGravity(Gravity.CENTER);
        playButton.setClickable(true);
        playButton.setBackgroundResource(R.drawable.custom_bg);
        controlsLayout.addView(playButton);

        playPauseView = new ImageView(MainActivity.appContext);
        playPauseView.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 5, totalWidth / 5));
        playPauseView.setPadding(totalWidth / 20, totalWidth / 20, totalWidth / 20, totalWidth / 20);
        // The first icon reflects the player at build time. It shows pause when mediaPlayer exists
        // and is playing, and play otherwise, including when mediaPlayer is null.
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            playPauseView.setImageResource(R.drawable.pause);
        } else {
            playPauseView.setImageResource(R.drawable.play);
        }
        playButton.addView(playPauseView);

        playPauseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // If the player is playing, savePlaybackState is called and the icon turns to
                // play. If it is not playing and songs exist, playSong gets the current index and
                // the icon turns to pause. With no songs only a toast appears. The listener is on
                // the ImageView itself, not on playButton.
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.savePlaybackState();
                    playPauseView.setImageResource(R.drawable.play);
                } else if (MainActivity.songs.size() > 0) {
                    MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    playPauseView.setImageResource(R.drawable.pause);
                } else {
                    Toast.makeText(MainActivity.appContext, "No song to play", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout nextButton = new LinearLayout(MainActivity.appContext);
        nextButton.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 5, totalWidth / 5));
        nextButton.setOrientation(LinearLayout.HORIZONTAL);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setBackgroundResource(R.drawable.custom_bg);
        nextButton.setClickable(true);
        nextButton.setBackgroundColor(Color.TRANSPARENT);
        controlsLayout.addView(nextButton);

        ImageView nextIcon = new ImageView(MainActivity.appContext);
        nextIcon.setLayoutParams(new LinearLayout.LayoutParams(totalWidth / 5, totalWidth / 5));
        nextIcon.setPadding(totalWidth / 15, totalWidth / 15, totalWidth / 15, totalWidth / 15);
        nextIcon.setImageResource(R.drawable.next);
        nextButton.addView(nextIcon);

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Within range, this advances the index, sets playbackPosition to 0L, plays the
                // next song and shows pause. Past the last song of a non-empty list, it wraps to
                // index 0, saves that index, then calls playSong followed by mediaPlayer.pause(),
                // so the first song is loaded but left paused and the icon shows play. With 5
                // songs, index 2 goes to 3; index 4 wraps to 0, paused.
                int nextIndex = MainActivity.currentSongIndex + 1;
                if (nextIndex < MainActivity.songs.size()) {
                    MainActivity.currentSongIndex++;
                    MainActivity.playbackPosition = 0L;
                    if (MainActivity.songs.size() > 0) {
                        MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    } else {
                        Toast.makeText(MainActivity.appContext, "No song to play next", Toast.LENGTH_SHORT).show();
                    }
                    playPauseView.setImageResource(R.drawable.pause);
                } else if (MainActivity.songs.size() > 0) {
                    MainActivity.currentSongIndex = 0;
                    MainActivity.prefs.edit().putInt(AppConstants.songIndexKey,
                            MainActivity.currentSongIndex).apply();
                    MainActivity.playbackPosition = 0L;
                    MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    MainActivity.mediaPlayer.pause();
                    playPauseView.setImageResource(R.drawable.play);
                } else {
                    Toast.makeText(MainActivity.appContext, "No song to play next", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the compact music widget on the left: a column with "Music"/"Player" headings and the
     * title and artist, then a time label, a large round node with a music icon, and round next
     * and play/pause buttons. Sizes come from widgetWidth, half the screen width (540 for 1080),
     * and widgetHeight, half the screen height less half a widthUnit. The next and play/pause
     * listeners follow the same rules as those in buildMusicPanel but update blackPlayPauseView.
     */
    private void buildMusicWidget(RelativeLayout parent) {
        int widgetWidth = MainActivity.screenWidth / 2;
        int widgetHeight = MainActivity.screenHeight / 2 - MainActivity.widthUnit / 2;
        int padding = MainActivity.screenWidth / 20;

        StemIconView widgetView = new StemIconView(MainActivity.appContext);
        widgetView.setLayoutParams(new LayoutParams(widgetWidth, widgetHeight));
        widgetView.setBackgroundColor(Color.TRANSPARENT);
        // The widget's Y is 11 widthUnits, 594 px when widthUnit is 54. No X is set, so it starts
        // at the left edge.
        widgetView.setY(11 * MainActivity.widthUnit);
        parent.addView(widgetView);

        LinearLayout titleLayout = new LinearLayout(MainActivity.appContext);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f));
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        widgetView.addView(titleLayout);

        TextView musicLabel = new TextView(MainActivity.appContext);
        musicLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        musicLabel.setBackgroundColor(Color.TRANSPARENT);
        musicLabel.setPadding(MainActivity.widthUnit, MainActivity.widthUnit, 0, 0);
        musicLabel.setText("Music");
        musicLabel.setTextColor(Color.WHITE);
        musicLabel.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, 2 * MainActivity.widthUnit, musicLabel, true);
        titleLayout.addView(musicLabel);

        TextView playerLabel = new TextView(MainActivity.appContext);
        playerLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        playerLabel.setBackgroundColor(Color.TRANSPARENT);
        playerLabel.setText("Player");
        playerLabel.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        playerLabel.setPadding(2 * MainActivity.widthUnit, 0, 0, 0);
        playerLabel.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, playerLabel, true);
        titleLayout.addView(playerLabel);

        titleLabel = new TextView(MainActivity.appContext);
        titleLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleLabel.setBackgroundColor(Color.TRANSPARENT);
        titleLabel.setPadding(MainActivity.widthUnit, 5, 0, 0);
        titleLabel.setText("Unknown Song");
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, titleLabel, true);
        titleLayout.addView(titleLabel);

        artistLabel = new TextView(MainActivity.appContext);
        artistLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        artistLabel.setBackgroundColor(Color.TRANSPARENT);
        artistLabel.setText("Unkonown Artist");
        artistLabel.setPadding(MainActivity.widthUnit + MainActivity.widthUnit / 2, 5, 0, 0);
        artistLabel.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        artistLabel.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, artistLabel, true);
        titleLayout.addView(artistLabel);

        timeView = new TextView(MainActivity.appContext);
        timeView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        timeView.setBackgroundColor(Color.TRANSPARENT);
        timeView.setX(widgetWidth / 5);
        timeView.setText("(00:00)");
        timeView.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        timeView.setBackgroundColor(Color.TRANSPARENT);
        // Y is 8 widthUnits, 432 px for a widthUnit of 54. X is a fifth of widgetWidth, 108 px.
        timeView.setY(7 * MainActivity.widthUnit + MainActivity.widthUnit);
        timeView.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, timeView, true);
        widgetView.addView(timeView);

        RelativeLayout musicNode = new RelativeLayout(MainActivity.appContext);
        LayoutParams nodeParams = new LayoutParams(widgetWidth / 2, widgetWidth / 2);
        musicNode.setLayoutParams(nodeParams);
        musicNode.setBackgroundColor(Color.YELLOW);
        musicNode.setX(widgetWidth / 17);
        musicNode.setGravity(Gravity.CENTER);
        // The node's Y is widgetHeight - widgetWidth/2 - 5, which puts its bottom 5 px above the
        // widget's bottom. With widgetHeight 933 and widgetWidth 540 that is 933 - 270 - 5 = 658.
        musicNode.setY(widgetHeight - (widgetWidth / 2) - 5);
        widgetView.addView(musicNode);
        int nodeColor = Color.parseColor("#" + MainActivity.themeColor);
        GradientDrawable nodeBg = new GradientDrawable();
        nodeBg.setShape(GradientDrawable.OVAL);
        nodeBg.setColor(nodeColor);
        musicNode.setBackgroundDrawable(nodeBg);

        // Each of these five views gets its own PlayButtonListener instance, so tapping any of
        // them is handled the same way.
        musicNode.setOnClickListener(new PlayButtonListener());
        artistLabel.setOnClickListener(new PlayButtonListener());
        titleLabel.setOnClickListener(new PlayButtonListener());
        playerLabel.setOnClickListener(new PlayButtonListener());
        musicLabel.setOnClickListener(new PlayButtonListener());

        musicNodeView = new ImageView(MainActivity.appContext);
        // The music icon is widgetWidth/2 - widthUnit square, 216 px inside the 270 px node. The
        // node's CENTER gravity centres it.
        LayoutParams musicNodeParams = new LayoutParams(
                widgetWidth / 2 - MainActivity.widthUnit,
                widgetWidth / 2 - MainActivity.widthUnit);
        musicNodeView.setLayoutParams(musicNodeParams);
        musicNodeView.setBackgroundColor(Color.TRANSPARENT);
        musicNodeView.setImageResource(R.drawable.ic_music_node);
        musicNode.addView(musicNodeView);

        RelativeLayout nextButton = new RelativeLayout(MainActivity.appContext);
        LayoutParams nextParams = new LayoutParams(widgetWidth / 7, widgetWidth / 7);
        nextButton.setLayoutParams(nextParams);
        // The button sits at X = 270 and Y = 466 - 42 = 424 for a 540x933 widget, to the right of
        // the node.
        nextButton.setX(widgetWidth / 2);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setY((widgetHeight / 2) - (widgetHeight / 22));
        widgetView.addView(nextButton);
        int nextColor = Color.parseColor("#" + MainActivity.themeColor);
        GradientDrawable nextBg = new GradientDrawable();
        nextBg.setShape(GradientDrawable.OVAL);
        nextBg.setColor(nextColor);
        nextButton.setBackgroundDrawable(nextBg);

        blackNextView = new ImageView(MainActivity.appContext);
        LayoutParams nextIconParams = new LayoutParams(widgetWidth / 5, widgetWidth / 5);
        blackNextView.setLayoutParams(nextIconParams);
        blackNextView.setBackgroundColor(Color.TRANSPARENT);
        blackNextView.setImageResource(R.drawable.blacknext);
        nextButton.addView(blackNextView);

        // Follows the same stepping and wrap rules as the dialog's next button.
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int nextIndex = MainActivity.currentSongIndex + 1;
                if (nextIndex < MainActivity.songs.size()) {
                    MainActivity.currentSongIndex++;
                    MainActivity.playbackPosition = 0L;

                    if (MainActivity.songs.size() > 0) {
                        MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    } else {
                        Toast.makeText(MainActivity.appContext, "No song to play next", Toast.LENGTH_SHORT).show();
                    }
                    // Only blackPlayPauseView is updated here; the dialog's playPauseView keeps
                    // whatever icon it had.
                    blackPlayPauseView.setImageResource(R.drawable.blackpause);
                } else {
                    if (MainActivity.songs.size() > 0) {
                        MainActivity.currentSongIndex = 0;
                        MainActivity.prefs.edit().putInt(AppConstants.songIndexKey,
                                MainActivity.currentSongIndex).apply();
                        MainActivity.playbackPosition = 0L;

                        MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                        MainActivity.mediaPlayer.pause();
                        blackPlayPauseView.setImageResource(R.drawable.blackplay);
                    } else {
                        Toast.makeText(MainActivity.appContext, "No song to play next", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        RelativeLayout playButton = new RelativeLayout(MainActivity.appContext);
        LayoutParams playParams = new LayoutParams(widgetWidth / 6, widgetWidth / 6);
        playButton.setLayoutParams(playParams);
        playButton.setBackgroundColor(Color.YELLOW);
        // The play button sits at X = 540 - 108 = 432 and Y = 466 - 46 = 420, to the right of the
        // next button.
        playButton.setX(widgetWidth - padding * 2);
        playButton.setGravity(Gravity.CENTER);
        playButton.setY((widgetHeight / 2) - (widgetHeight / 20));
        widgetView.addView(playButton);
        int playColor = Color.parseColor("#" + MainActivity.themeColor);
        GradientDrawable playBg = new GradientDrawable();
        playBg.setShape(GradientDrawable.OVAL);
        playBg.setColor(playColor);
        playButton.setBackgroundDrawable(playBg);

        blackPlayPauseView = new ImageView(MainActivity.appContext);
        LayoutParams playIconParams = new LayoutParams(widgetWidth / 5, widgetWidth / 5);
        blackPlayPauseView.setLayoutParams(playIconParams);
        blackPlayPauseView.setBackgroundColor(Color.TRANSPARENT);
        blackPlayPauseView.setImageResource(R.drawable.blackpause);
        playButton.addView(blackPlayPauseView);

        // The blackpause image set just above is replaced right away by this check, which decides
        // the icon actually shown: pause only while a non-null mediaPlayer is playing.
        if (MainActivity.mediaPlayer != null && MainActivity.mediaPlayer.isPlaying()) {
            blackPlayPauseView.setImageResource(R.drawable.blackpause);
        } else {
            blackPlayPauseView.setImageResource(R.drawable.blackplay);
        }

        // Works like the dialog's play/pause toggle but switches between the black icon set.
        blackPlayPauseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainActivity.mediaPlayer.isPlaying()) {
                    MainActivity.savePlaybackState();
                    blackPlayPauseView.setImageResource(R.drawable.blackplay);
                } else if (MainActivity.songs.size() > 0) {
                    MainActivity.playSong(MainActivity.currentSongIndex, MainActivity.songs);
                    blackPlayPauseView.setImageResource(R.drawable.blackpause);
                } else {
                    Toast.makeText(MainActivity.appContext, "No song to play", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The argument is stored under "val", which is the same key that onCreate reads back into pageIndex.
     * Both places must use the same key.
     */
    static HomeFragment newInstance(int val) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Places four app tiles, from themeItems indexes 3 to 6, inside a LinesIconView at the upper
     * right, each lower tile shifted left to form a diagonal. With screenWidth 1080, screenHeight
     * 1920 and widthUnit 54: gridWidth is 486, gridHeight 694, padding 54, tileSize 97 and
     * tileSpacing 243. The tiles land at (297, 36), (270, 183), (243, 329) and (225, 473) inside
     * the grid, and the grid sits at (594, 54) on the page.
     */
    private void buildTileGrid(RelativeLayout parent) {
        int gridWidth = MainActivity.screenWidth / 2 - MainActivity.widthUnit;
        int gridHeight = (MainActivity.screenHeight / 3) + MainActivity.widthUnit;
        int padding = MainActivity.screenWidth / 20;

        LinesIconView gridView = new LinesIconView(MainActivity.appContext);
        gridView.setLayoutParams(new LayoutParams(gridWidth, gridHeight));
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setY(MainActivity.widthUnit);
        gridView.setX((MainActivity.screenWidth / 2) + MainActivity.widthUnit);
        parent.addView(gridView);

        int tileSize = gridWidth / 5;
        int tileSpacing = gridWidth / 2;

        int thirdPadding = padding / 3;
        TileInfo tile1 = MainActivity.themeItems.get(3);
        // themeItems needs at least seven entries, because this method reads indexes 3 to 6.
        LauncherUtils.addTile(gridView, tileSize, tileSize, tileSpacing + padding, padding - thirdPadding,
                tile1.getAppName(), tile1.getPackageName(), tile1.getTileNo());

        int fifthPadding = padding / 5;
        TileInfo tile2 = MainActivity.themeItems.get(4);
        LauncherUtils.addTile(gridView, tileSize, tileSize, tileSpacing + (padding / 2),
                (gridHeight / 4) + fifthPadding, tile2.getAppName(), tile2.getPackageName(), tile2.getTileNo());

        TileInfo tile3 = MainActivity.themeItems.get(5);
        LauncherUtils.addTile(gridView, tileSize, tileSize, tileSpacing, (gridHeight / 2) - thirdPadding,
                tile3.getAppName(), tile3.getPackageName(), tile3.getTileNo());

        TileInfo tile4 = MainActivity.themeItems.get(6);
        LauncherUtils.addTile(gridView, tileSize, tileSize, tileSpacing - thirdPadding,
                gridHeight - (gridHeight / 3) + fifthPadding, tile4.getAppName(), tile4.getPackageName(),
                tile4.getTileNo());
    }

    /**
     * Calls WeatherUpdater.updateWeather, then builds the city, temperature and condition lines
     * from whatever prefs hold at that moment. The fallbacks are "22", "c", "New York, NY, United
     * States" and "Clear". updateWeatherViews can later rewrite the same three views with the same
     * keys and defaults. The column is a single tap target that opens the weather popup, and a
     * cloud icon follows the text.
     */
    private void buildWeatherPanel(RelativeLayout parent) {
        WeatherUpdater.updateWeather(MainActivity.appContext);
        String temp = MainActivity.prefs.getString(AppConstants.weatherTempKey, "22");
        String tempUnit = MainActivity.prefs.getString(AppConstants.weatherDegreeTempKey, "c").toUpperCase();
        String location = MainActivity.prefs.getString(AppConstants.weatherLocationKey,
                "New York, NY, United States");
        String condition = MainActivity.prefs.getString(AppConstants.weatherConditionKey, "Clear");

        LinearLayout weatherContainer = new LinearLayout(MainActivity.appContext);
        weatherContainer.setLayoutParams(new LinearLayout.LayoutParams(
                MainActivity.screenWidth / 2 + 2 * MainActivity.widthUnit, LayoutParams.WRAP_CONTENT));
        weatherContainer.setOrientation(LinearLayout.VERTICAL);
        // The column's Y is 5.5 widthUnits, 270 + 27 = 297 px for a widthUnit of 54. No X is set,
        // so it starts at the left edge.
        weatherContainer.setY((5 * MainActivity.widthUnit) + MainActivity.widthUnit / 2);
        parent.addView(weatherContainer);

        cityView = new TextView(MainActivity.appContext);
        cityView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cityView.setBackgroundColor(Color.TRANSPARENT);
        cityView.setPadding(MainActivity.widthUnit, 0, 0, 5);
        cityView.setText(location);
        cityView.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        cityView.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, cityView, true);
        weatherContainer.addView(cityView);

        tempView = new TextView(MainActivity.appContext);
        tempView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tempView.setBackgroundColor(Color.TRANSPARENT);
        tempView.setPadding(MainActivity.widthUnit, 5, 0, 0);
        // The text is the number, a degree sign and the upper-cased unit, so "22" and "c" give
        // "22°C".
        tempView.setText(temp + "°" + tempUnit);
        tempView.setTextColor(Color.WHITE);
        tempView.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, tempView, true);
        weatherContainer.addView(tempView);

        conditionView = new TextView(MainActivity.appContext);
        conditionView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        conditionView.setBackgroundColor(Color.TRANSPARENT);
        conditionView.setPadding(MainActivity.widthUnit, 5, 0, 0);
        conditionView.setText(condition);
        conditionView.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        conditionView.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, conditionView, true);
        weatherContainer.addView(conditionView);

        // Uses the same popup steps as the settings button, but fills the popup with a weather
        // tile from WeatherTileLayout.
        weatherContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout popupContent = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);
                popupContent.removeAllViews();
                popupContent.addView(WeatherTileLayout.createWeatherTile(MainActivity.appContext, MainActivity.screenWidth));
                AppConstants.popupContainer.setVisibility(View.VISIBLE);
            }
        });

        ImageView weatherIcon = new ImageView(MainActivity.appContext);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                MainActivity.screenWidth / 10, MainActivity.screenHeight / 20);
        weatherIcon.setLayoutParams(iconParams);
        // The margins are set on iconParams after it was passed to setLayoutParams. The view keeps
        // that same object, and LinearLayout.addView uses it without copying, so the margins still
        // apply.
        iconParams.setMargins(MainActivity.widthUnit, 0, 0, 5);
        weatherIcon.setImageResource(R.drawable.cloud);
        weatherContainer.addView(weatherIcon);
    }

    /**
     * Builds the battery section at the bottom left: an LShapeIconView a third of the screen wide
     * plus one widthUnit, holding the gauge and a "Battery" caption. Its Y plus its height equals
     * screenHeight, so the panel's bottom meets the screen's bottom. With 1920 and widthUnit 54, Y
     * is 1920 - 480 + 54 = 1494 and the height is 480 - 54 = 426.
     */
    private void buildBatteryPanel(RelativeLayout parent) {
        int sectionWidth = (MainActivity.screenWidth / 3) + MainActivity.widthUnit;
        int sectionHeight = (MainActivity.screenHeight / 4) - MainActivity.widthUnit;

        LShapeIconView batteryPanel = new LShapeIconView(MainActivity.appContext);
        batteryPanel.setLayoutParams(new LayoutParams(sectionWidth, sectionHeight));
        batteryPanel.setBackgroundColor(Color.TRANSPARENT);
        batteryPanel.setY(MainActivity.screenHeight - MainActivity.screenHeight / 4 + MainActivity.widthUnit);
        parent.addView(batteryPanel);
        // The gauge is added before the caption, so the caption draws on top where they overlap.
        buildBatteryGauge(batteryPanel);

        TextView batteryLabel = new TextView(MainActivity.appContext);
        batteryLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        batteryLabel.setGravity(Gravity.CENTER);
        batteryLabel.setText("Battery");
        batteryLabel.setTextColor(Color.WHITE);
        batteryLabel.setX(MainActivity.widthUnit + MainActivity.widthUnit / 3);
        // The caption's Y is sectionHeight less a fifth, 426 - 85 = 341, near the panel's bottom.
        batteryLabel.setY(sectionHeight - sectionHeight / 5);
        batteryLabel.setBackgroundColor(Color.TRANSPARENT);
        LauncherUtils.styleText(MainActivity.appContext,
                2 * MainActivity.widthUnit - MainActivity.widthUnit / 2, batteryLabel, true);
        batteryPanel.addView(batteryLabel);
    }

    /**
     * Recomputes the panel size with the same formulas as buildBatteryPanel and gives the gauge
     * half of each, so the two methods must change together. For 1080x1920 and widthUnit 54 the
     * gauge is 207x213, at (138 - 4, 47) = (134, 47) inside the panel.
     */
    private void buildBatteryGauge(RelativeLayout parent) {
        int gaugeWidth = MainActivity.screenWidth / 3 + MainActivity.widthUnit;
        int gaugeHeight = MainActivity.screenHeight / 4 - MainActivity.widthUnit;

        GaugeIconView gaugeView = new GaugeIconView(MainActivity.appContext);
        gaugeView.setLayoutParams(new LayoutParams(gaugeWidth / 2, gaugeHeight / 2));
        gaugeView.setBackgroundColor(Color.TRANSPARENT);
        gaugeView.setX(gaugeWidth / 3 - MainActivity.widthUnit / 12);
        gaugeView.setY(gaugeHeight / 9);
        parent.addView(gaugeView);

        gaugeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the gauge starts the platform's Intent.ACTION_POWER_USAGE_SUMMARY action
                // through the application context.
                MainActivity.appContext.startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
            }
        });

        // batteryView is a MainActivity static, and this sets only its first value. The (int) cast
        // drops any fraction, so a level of 57.8 would show as "57%".
        MainActivity.batteryView = new TextView(MainActivity.appContext);
        MainActivity.batteryView.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        MainActivity.batteryView.setGravity(Gravity.CENTER);
        MainActivity.batteryView.setText(
                String.valueOf((int) LauncherUtils.getBatteryLevel(MainActivity.appContext)) + "%");
        // The percentage sits at (69, 85) inside the gauge for a 207x213 gauge.
        MainActivity.batteryView.setX(gaugeWidth / 6);
        MainActivity.batteryView.setY(gaugeHeight / 5);
        MainActivity.batteryView.setTextColor(Color.WHITE);
        MainActivity.batteryView.setBackgroundColor(Color.TRANSPARENT);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit,
                MainActivity.batteryView, true);
        gaugeView.addView(MainActivity.batteryView);
    }

    /**
     * Builds the page on a new rootLayout sized to the stored screen dimensions. RelativeLayout
     * draws later children on top, so the song-list overlay and the music dialog are built last
     * and cover the widgets when shown. Finally currentSongIndex and playbackPosition are restored
     * from prefs, defaulting to 0.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = new RelativeLayout(MainActivity.appContext);
        rootLayout.setLayoutParams(
                new RelativeLayout.LayoutParams(MainActivity.screenWidth, MainActivity.screenHeight));
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        // Each builder places its own block with absolute offsets and does not read the others.
        // Add order only decides which block draws on top where they overlap.
        buildMusicWidget(rootLayout);
        buildTileGrid(rootLayout);
        addUtilityPanel(rootLayout, MainActivity.themeItems);
        buildClockPanel(rootLayout);
        buildBatteryPanel(rootLayout);
        buildWeatherPanel(rootLayout);

        TextView socialLabel = new TextView(MainActivity.appContext);
        socialLabel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        socialLabel.setBackgroundColor(Color.TRANSPARENT);
        // With 1080x1920 and widthUnit 54, the "Social" label sits at (756, 712).
        socialLabel.setX((MainActivity.screenWidth / 2) + MainActivity.widthUnit * 4);
        socialLabel.setText("Social");
        socialLabel.setTextColor(Color.WHITE);
        socialLabel.setY((MainActivity.screenHeight / 3) + MainActivity.widthUnit +
                MainActivity.widthUnit / 3);
        socialLabel.setMaxLines(1);
        LauncherUtils.styleText(MainActivity.appContext, 2 * MainActivity.widthUnit, socialLabel, true);
        rootLayout.addView(socialLabel);

        // Both overlays are added after every home widget so they draw on top. buildMusicPanel
        // also needs MainActivity.progressBar to exist.
        buildSongList();
        buildMusicPanel();

        // The position is stored as an int under seekTimerKey and widened to long when assigned to
        // playbackPosition.
        MainActivity.currentSongIndex = MainActivity.prefs.getInt(AppConstants.songIndexKey, 0);
        MainActivity.playbackPosition = MainActivity.prefs.getInt(AppConstants.seekTimerKey, 0);

        return rootLayout;
    }

    /**
     * Adds one tappable app tile at (xPos, yPos) inside parent and returns it. The tile's width
     * wraps its content and its height is the given height. Its icon and label are each width x
     * height and overlap: the icon draws at the left, and the right-aligned label is added second
     * so it draws over it. LauncherUtils.setTileTags attaches the label, package and tile number,
     * and separate TileClickListener instances handle tap and long press.
     */
    public RelativeLayout addAppTile(RelativeLayout parent, int width, int height,
                                     int xPos, int yPos, String label, String packageName, int tileId) {
        RelativeLayout tileLayout = new RelativeLayout(MainActivity.appContext);
        tileLayout.setLayoutParams(
                new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
        tileLayout.setBackgroundColor(Color.TRANSPARENT);
        tileLayout.setX(xPos);
        tileLayout.setY(yPos);
        parent.addView(tileLayout);

        LauncherUtils.setTileTags(tileLayout, label, packageName, tileId);
        tileLayout.setOnClickListener(new TileClickListener());
        tileLayout.setOnLongClickListener(new TileClickListener());

        ImageView iconView = new ImageView(MainActivity.appContext);
        LayoutParams iconParams = new LayoutParams(width, height);
        iconView.setLayoutParams(iconParams);
        // The 180 px right padding pushes the icon's drawing area to the left, leaving the right
        // part of the tile for the label text.
        iconView.setPadding(5, 0, 180, 0);
        iconView.setBackgroundColor(Color.TRANSPARENT);
        tileLayout.addView(iconView);
        LauncherUtils.loadIcon(MainActivity.appContext, iconView, packageName);

        // Stored in the static tileLabel on every call, replacing the previous reference.
        tileLabel = new TextView(MainActivity.appContext);
        tileLabel.setLayoutParams(new LayoutParams(width, height));
        tileLabel.setGravity(Gravity.END);
        tileLabel.setText(label);
        tileLabel.setTextColor(Color.WHITE);
        tileLabel.setPadding(0, 20, 20, 0);
        LauncherUtils.styleText(MainActivity.appContext,
                MainActivity.widthUnit - MainActivity.widthUnit / 4, tileLabel, true);
        tileLayout.addView(tileLabel);
        // Single-line mode with END ellipsizing cuts a long name to one line ending in an ellipsis
        // instead of wrapping.
        tileLabel.setMaxLines(1);
        tileLabel.setSingleLine(true);
        tileLabel.setEllipsize(TextUtils.TruncateAt.END);

        return tileLayout;
    }

    /**
     * Builds the top-left clock column: a row with a ClockView in a digital font and a
     * theme-coloured label from LauncherUtils.getAmPm(), then a date line and a weekday line. The
     * three TextViews are stored in the MainActivity statics clockView, dateView and weekView, and
     * get only their first text here. No X/Y is set on the container, so it sits at the parent's
     * top-left corner.
     */
    public void buildClockPanel(RelativeLayout parent) {
        LinearLayout clockContainer = new LinearLayout(MainActivity.appContext);
        clockContainer.setLayoutParams(new LinearLayout.LayoutParams(
                MainActivity.screenWidth / 2, LayoutParams.WRAP_CONTENT));
        clockContainer.setOrientation(LinearLayout.VERTICAL);
        parent.addView(clockContainer);

        LinearLayout clockTimeRow = new LinearLayout(MainActivity.appContext);
        clockTimeRow.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clockTimeRow.setPadding(MainActivity.widthUnit, MainActivity.widthUnit, 0, 0);
        clockTimeRow.setOrientation(LinearLayout.HORIZONTAL);
        clockContainer.addView(clockTimeRow);

        ClockView customClock = new ClockView(MainActivity.appContext);
        customClock.setLayoutParams(
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        customClock.setBackgroundColor(Color.TRANSPARENT);
        customClock.setTextColor(Color.WHITE);
        // COMPLEX_UNIT_PX makes the size exactly screenWidth/9 pixels, 120 px on a 1080-wide
        // screen, whatever the user's font scale.
        customClock.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.screenWidth / 9);
        // createFromAsset throws a RuntimeException if fonts/digital-7.ttf is missing from the
        // app's assets. The BOLD style is requested on top of that typeface.
        customClock.setTypeface(
                Typeface.createFromAsset(MainActivity.appContext.getAssets(), "fonts/digital-7.ttf"),
                Typeface.BOLD);
        clockTimeRow.addView(customClock);

        customClock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent setAlarmIntent = new Intent("android.intent.action.SET_ALARM");
                // resolveActivity returns null when no installed app handles SET_ALARM. Checking
                // first makes the tap do nothing in that case, instead of startActivity throwing
                // ActivityNotFoundException.
                if (MainActivity.appContext.getPackageManager().resolveActivity(setAlarmIntent, 0) != null) {
                    startActivity(setAlarmIntent);
                }
            }
        });

        MainActivity.clockView = new TextView(MainActivity.appContext);
        MainActivity.clockView.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        MainActivity.clockView.setText(LauncherUtils.getAmPm());
        MainActivity.clockView.setBackgroundColor(Color.TRANSPARENT);
        // Matching the row's height with TOP gravity lines the label's text up with the top of the
        // clock digits.
        MainActivity.clockView.setGravity(Gravity.TOP);
        MainActivity.clockView.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        MainActivity.clockView.setPadding(8, 5, 0, 0);
        clockTimeRow.addView(MainActivity.clockView);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, MainActivity.clockView, true);

        MainActivity.dateView = new TextView(MainActivity.appContext);
        MainActivity.dateView.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        MainActivity.dateView.setText(LauncherUtils.getDateText());
        MainActivity.dateView.setBackgroundColor(Color.TRANSPARENT);
        MainActivity.dateView.setTextColor(Color.parseColor("#" + MainActivity.themeColor));
        MainActivity.dateView.setPadding(MainActivity.widthUnit, 3, 0, 0);
        clockContainer.addView(MainActivity.dateView);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, MainActivity.dateView, true);

        MainActivity.weekView = new TextView(MainActivity.appContext);
        MainActivity.weekView.setLayoutParams(
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        MainActivity.weekView.setText(LauncherUtils.getDayName());
        MainActivity.weekView.setBackgroundColor(Color.TRANSPARENT);
        MainActivity.weekView.setTextColor(Color.WHITE);
        MainActivity.weekView.setPadding(MainActivity.widthUnit, 5, 0, 5);
        clockContainer.addView(MainActivity.weekView);
        LauncherUtils.styleText(MainActivity.appContext, MainActivity.widthUnit, MainActivity.weekView, true);
    }

    /**
     * Reads the page index from the arguments that newInstance sets.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        // pageIndex falls back to 1 when getArguments() returns null.
        pageIndex = (getArguments() != null) ? getArguments().getInt("val") : 1;
    }

    /**
     * Starts a new MainActivity.SongLoadTask once the activity exists, but only when the
     * readWritePermGrantedKey preference is true. On Android 6.0 (M) and later it starts whenever
     * that flag is true, even if songs are already loaded. Below M it also needs
     * MainActivity.songs to be empty, so a rebuilt view does not reload a list already present.
     * With the flag false nothing is loaded on any version.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!MainActivity.prefs.getBoolean(AppConstants.readWritePermGrantedKey, false)) {
                return;
            }
            new MainActivity.SongLoadTask().execute();
        } else if (MainActivity.prefs.getBoolean(AppConstants.readWritePermGrantedKey, false)
                && MainActivity.songs.size() <= 0) {
            new MainActivity.SongLoadTask().execute();
        }
    }

    /**
     * Only calls the superclass; nothing on the page is refreshed on resume.
     */
    public void onResume() {
        super.onResume();
    }
}
