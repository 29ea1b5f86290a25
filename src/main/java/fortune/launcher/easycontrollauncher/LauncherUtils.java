/*
 * Static helpers for a launcher home screen: they build and rebind circular app tiles, load tile
 * icons, launch apps from packed target strings, read device state and keep the counters behind a
 * rating prompt. A target string holds one or more entries separated by '|', and each entry is
 * either "activity##package" or a plain package name; launchApp, loadIcon and resolvePackage all
 * parse this format. Each tile stores its app name, target string and tile number as view tags,
 * and rebindTile reads the tile number back. Shared state lives in static fields of MainActivity
 * (appContext, themeColor, appCategoryMap, prefs, screen size) and AppConstants (popupContainer,
 * overlayView). Failed launches and the rating prompt both replace the contents of
 * popupContainer's first child and then make the container visible.
 */
package fortune.launcher.easycontrollauncher;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.launcher.easycontrollauncher.b.AppEntry;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.dialogs.AppNotFoundDialog;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LauncherUtils {

    /**
     * Scales totalSize by a percentage at a granularity of whole thousands, because the integer
     * division runs before the multiplication. Example: scaleValue(50, 2500) gives 2500 / 1000 =
     * 2, then 2 * 0.5 = 1.0, and (int) 1.0 * 1000 = 1000, not 1250. Any totalSize under 1000 gives
     * 0.
     */
    public static int scaleValue(int percent, int totalSize) {
        double part = (double)percent/100;
        double result = totalSize / 1000 * part;
        return ((int)result * 1000);
    }

    // Returns the first value as a percentage of the second one
    public static int percentOf(long part, long total) {
        // Both values are reduced to thousands before dividing. Example: percentOf(2500, 10000)
        // gives 2 / 10 * 100 = 20. A total under 1000 makes t zero; the double division then
        // yields infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        int t = (int) (total/1000);
        int p = (int) (part/1000);

        return (int) ((double)p / t * 100);
    }

    /**
     * Returns 0 when the fixed package name is not found, so callers cannot tell a missing package
     * from a version code of zero.
     */
    public static int getVersionCode(Context context) {
        int verCode = 0;
        try {
            verCode = context.getPackageManager().getPackageInfo("fortune.launcher.easycontrollauncher", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            /**/
        }

        return verCode;
    }

    /**
     * Adds one tile to overlay at the pixel position (posX, posY) and returns the overlay, not the
     * tile. Views are built with MainActivity.appContext rather than a passed context, so that
     * field must already be set. A tileNum of -1 or a null name or package leaves that tag unset
     * (see setTileTags).
     */
    public static RelativeLayout addTile(RelativeLayout overlay, int col_width, int row_height,
                                         int posX, int posY, String labelText, String pcgName,
                                         int tileNum) {
        RelativeLayout tile = new RelativeLayout(MainActivity.appContext);
        RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(col_width, row_height);
        tile.setLayoutParams(par);
        tile.setGravity(Gravity.CENTER);
        tile.setX(posX);
        tile.setY(posY);
        overlay.addView(tile);
        setTileTags(tile, labelText, pcgName, tileNum);
        // Click and long click each get their own TileClickListener instance.
        tile.setOnClickListener(new TileClickListener());
        tile.setOnLongClickListener(new TileClickListener());

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        // themeColor must be a hex colour without the leading '#'. Color.parseColor throws
        // IllegalArgumentException on anything it cannot parse.
        shape.setColor(Color.parseColor("#" + MainActivity.themeColor));

        //add the shape to the layout
        tile.setBackgroundDrawable(shape);

        // Adding icon
        ImageView iconView = new ImageView(MainActivity.appContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(col_width, row_height);
        iconView.setLayoutParams(params);
        iconView.setBackgroundColor(Color.TRANSPARENT);
        iconView.setPadding(10, 10, 10, 10);
        // The icon is child 0; bindTile reads it there. setTileLabel writes a TextView at child 1
        // only where one exists, and this method adds none.
        tile.addView(iconView);

        // The icon is chosen from the tile's target string, not from labelText.
        loadIcon(MainActivity.appContext, iconView, pcgName);

        return overlay;
    }

    /**
     * Returns the AM/PM marker for the current time in the default locale.
     */
    public static String getAmPm() {
        return new SimpleDateFormat("a").format(new Date());
    }

    public static String formatDuration(long milliseconds) {
        String hours = "";
        // Hours appear only when non-zero, and then minutes are zero-padded. Example: 3725000 ms
        // gives "1:02:05"; 65000 ms gives "1:05".
        int h = (int) (milliseconds / (60 * 60 * 1000));

        milliseconds = milliseconds % (60 * 60 * 1000);
        int m = (int) milliseconds / (60 * 1000);

        milliseconds = milliseconds % (60 * 1000);
        int s = (int) (milliseconds / (1000));

        if (h > 0) {
            hours = h + ":";
        }

        return hours + ((h > 0 && m < 10) ? "0"+m : m) + ":" + ((s < 10) ? "0"+s : s);
    }

    // Mode 0 stores the running index, modes 1 and 4 reset it with a target of 6,
    // mode 2 resets it with a target of 15 and mode 3 marks the rating as done.
    public static void setRaterState(int newValue, int mode, SharedPreferences sp) {
        switch (mode) {
            case 0 :
                // Each put opens its own editor and applies it asynchronously, so a two-key mode
                // writes two separate commits.
                sp.edit().putInt("APP_RATER_RUNNING_INDEX", newValue).apply();
                break;
            case 1 :
                sp.edit().putInt("APP_RATER_TARGET_INDEX", 6).apply();
                sp.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
                break;
            case 2 :
                sp.edit().putInt("APP_RATER_TARGET_INDEX", 15).apply();
                sp.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
                break;
            case 3 :
                sp.edit().putBoolean("IS_RATING_DONE", true).apply();
                break;
            case 4 :
                sp.edit().putInt("APP_RATER_TARGET_INDEX", 6).apply();
                sp.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
                break;
            default:
                break;
        }
    }

    /**
     * textSize is taken in raw pixels, not scaled units.
     */
    public static void styleText(Context context, int textSize, TextView text, boolean isClockText) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (isClockText) {
            try {
                // createFromAsset throws when the asset cannot be loaded, and the catch then falls
                // back to the same sans-serif face used for non-clock text.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf");

                if (null != font) {
                    text.setTypeface(font);
                }
            } catch (Exception e) {
                text.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            }
        } else {
            text.setTypeface(
                    Typeface.create("sans-serif", Typeface.NORMAL));
        }
    }

    /**
     * Expects child 0 of the tile to be an ImageView, as addTile creates it, and throws
     * ClassCastException otherwise. Unlike setTileTags, it writes all three tags unconditionally,
     * including nulls and -1.
     */
    public static void bindTile(Context context, RelativeLayout tile, String tileText, String values, int tileNum) {
        ImageView iconView = (ImageView) tile.getChildAt(0);

        loadIcon(context, iconView, values);

        tile.setTag(R.string.APP_NAME, tileText);
        tile.setTag(R.string.APP_PACKAGE_NAME, values);
        tile.setTag(R.string.TILE_NUM, tileNum);
    }

    /**
     * Opens the system details page for packageName. If no activity handles that action, the
     * general list of installed applications is opened instead.
     */
    public static void openAppSettings(Context context, final String packageName) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + packageName);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    /**
     * A missing key counts as 5, so the first call stores 6.
     */
    public static void incrementAdsCount(SharedPreferences sp) {
        int adsCount = sp.getInt("ADS_COUNT_VALUE_KEY", 5);
        sp.edit().putInt("ADS_COUNT_VALUE_KEY", ++adsCount).apply();
    }

    /**
     * Null names and a tileNum of -1 act as "leave unchanged", so existing tags survive a partial
     * update.
     */
    public static void setTileTags(RelativeLayout tile, String appName, String packageName, int tileNum) {
        if (null != appName) tile.setTag(R.string.APP_NAME, appName);
        if (null != packageName) tile.setTag(R.string.APP_PACKAGE_NAME, packageName);
        if (-1 != tileNum) tile.setTag(R.string.TILE_NUM, tileNum);
    }

    /**
     * Launches a given component within a package
     * @param context Android context used to launch components
     * @param pm Package Manager instance used to retrieve package information
     * @param componentName The full qualified name of the activity to be launched
     * @param pName The package name that holds the activity to be launched
     * @return true if the package was launched, false otherwise
     */
    public static boolean launchTarget(Context context, PackageManager pm, String componentName,
                                    String pName, String launchMode) {
        boolean result = false;
        Intent launchIntent;

        // In package mode componentName is ignored. The launch intent is null when the package is
        // unknown or has no launcher activity, and the result is then false.
        if ("OPEN_FOR_PACKAGE".equals(launchMode)) {
            launchIntent = pm.getLaunchIntentForPackage(pName);

            if (null != launchIntent) {
                try {
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);

                    // Runs after the activity has started. If it throws NameNotFoundException,
                    // false is returned even though startActivity already succeeded.
                    pm.getApplicationInfo(pName, 0);

                    result = true;
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(context, context.getResources().getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
                    result = false;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    result = false;
                }
            } else {
                result = false;
            }
        } else if ("OPEN_FOR_ACTIVITY".equals(launchMode)) {
            // Activity mode starts the explicit component without FLAG_ACTIVITY_NEW_TASK, and any
            // exception yields false. A launchMode matching neither string returns false without
            // trying anything.
            launchIntent = new Intent();
            launchIntent.setComponent(new ComponentName(pName, componentName));

            try {
                context.startActivity(launchIntent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }

        return result;
    }

    /**
     * Tells whether a given component within a package can be launched
     * @param context Android context used to launch components
     * @param componentName The full qualified name of the activity to be launched
     * @param pName The package name that holds the activity to be launched
     * @return always false
     */
    public static boolean checkTarget(Context context, String componentName, String pName) {
        return false;
    }

    /**
     * With isAct true, pcg must be "activity##package". Only the package is launched, and true is
     * returned once it is installed, whatever launchTarget reports; a plain entry without "##" is
     * taken as the package. With isAct false, each '|' entry is retried with isAct true.
     */
    public static boolean launchFirstAvailable(Context context, String pcg, boolean isAct) {
        if (isAct) {
            String [] parts = pcg.split("##");

            // Accepts exactly one "##" pair or none. Example: "a##b##c" splits into 3 parts and
            // contains "##", so it is rejected and false is returned.
            if (2 == parts.length || !pcg.contains("##")) {
                if (isPackageInstalled(parts[parts.length - 1], context)) {
                    PackageManager pm = context.getPackageManager();
                    launchTarget(context, pm, null, parts[parts.length - 1], "OPEN_FOR_PACKAGE");
                    return true;
                }
            }
        } else {
            // For isAct false, each '|' entry is tried in order and the first one whose package is
            // installed wins.
            String [] parts = pcg.split("\\|");

            for (String currentPart: parts) {
                if (launchFirstAvailable(context, currentPart, true)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Uses getPackageInfo purely as an existence check. Only NameNotFoundException is mapped to
     * false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Compares two app entries using the locale's collator
     */
    static class NameComparator implements Comparator<AppEntry> {
        private final Collator collator;

        /**
         * The collator uses the default locale as it stands when the comparator is constructed.
         */
        NameComparator(){
            this.collator = Collator.getInstance();
        }

        /**
         * Ordering goes compare, then compareItems, then compareNames, so every comparison ends up
         * comparing entry labels only.
         */
        public int compareNames(AppEntry e1, AppEntry e2) {
            return this.collator.compare(e1.getLabel(), e2.getLabel());
        }

        public int compareItems(AppEntry lhs, AppEntry rhs) {
            return compareNames(lhs, rhs);
        }

        @Override
        public int compare(AppEntry o1, AppEntry o2) {
            return compareItems(o1, o2);
        }
    }

    /**
     * One shared instance created at class load, so its collator locale is fixed from then on.
     */
    public static final Comparator<AppEntry> nameOrder = new NameComparator();

    /**
     * Formats today as a two-digit day followed by the full month name, in the default locale.
     */
    public static String getDateText() {
        return new SimpleDateFormat("dd MMMM").format(new Date());
    }

    /**
     * Returns the full weekday name for today in the default locale.
     */
    public static String getDayName() {
        return new SimpleDateFormat("EEEE").format(new Date());
    }

    /**
     * Collects every activity that answers MAIN/LAUNCHER, wraps each one with its package's
     * ApplicationInfo and returns the list sorted by label. A package with several launcher
     * activities yields one entry per activity. An entry whose package lookup throws
     * NameNotFoundException is dropped silently.
     */
    public static ArrayList<AppEntry> getLauncherApps(Context appContext) {
        PackageManager pm = appContext.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> appslist = pm.queryIntentActivities(mainIntent, 0);
        ArrayList<AppEntry> appEntries = new ArrayList<>();

        for (ResolveInfo rInfo: appslist) {
            try {
                AppEntry entry =
                        new AppEntry(appContext,
                                pm.getApplicationInfo(rInfo.activityInfo.packageName, PackageManager.GET_META_DATA),
                                rInfo);

                entry.loadLabel();
                entry.loadActivityName();
                // An empty label gets a fixed placeholder string as its category. Sorting below
                // still uses the label, not the category.
                entry.setCategory((entry.getLabel().isEmpty() || entry.getLabel().equals(""))
                        ? "zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss" : entry.getLabel());

                appEntries.add(entry);
            } catch (PackageManager.NameNotFoundException n) {
            }
        }

        Collections.sort(appEntries, nameOrder);

        return appEntries;
    }

    /**
     * Returns true whenever the system reports an active network, without inspecting that
     * network's state.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Service.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return null != netInfo;
    }

    // Returns value to indicate percentage
    public static float getBatteryLevel(Context localContext) {
        float defaultResult = 50;

        if (null == localContext) {
            return defaultResult;
        }

        // Registering a null receiver for this sticky broadcast only reads its last value, so
        // nothing needs unregistering.
        Intent batteryIntent = localContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (null == batteryIntent) {
            return defaultResult;
        }

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1) {
            return defaultResult;
        }

        // Example: level 45 with scale 100 gives 45.0, and level 3 with scale 4 gives 75.0. A null
        // context, a null broadcast or a missing extra returns 50.
        return ((float) level / (float) scale) * 100.0f;
    }

    // Separates the package names from activity names and returns the first installed package name
    // The second param contains the package name separated by the '|' char
    public static String resolvePackage(Context context, String pcgName) {
        // Each '|' entry is either "activity##package" or a plain package name. The first entry
        // whose package is installed wins.
        String defaultPackage = "com.android.settings";
        String [] pcgArray = pcgName.split("\\|");
        String target = "";

        for (int i = 0; i < pcgArray.length; i++) {
            target = pcgArray[i];

            // Example: "x##a|b" where a is not installed and b is: the first entry skips to the
            // next one without testing "x##a" as a whole, and "b" is returned.
            if (target != null && target.contains("##")) {
                String [] parts = target.split("##");

                if (isPackageInstalled(parts[1], context)) {
                    String result = parts[1];

                    if (null != result) {
                        return result;
                    } else {
                        return defaultPackage;
                    }
                } else {
                    continue;
                }
            }

            if (isPackageInstalled(target, context)) {
                return target;
            }

            continue;
        }

        // Reached when no entry names an installed package.
        return defaultPackage;
    }

    public static void setTileLabel(Context context, RelativeLayout tile, String tileText, String values, int tileNum) {
        // ViewGroup.getChildAt returns null when the index is out of range, so tiles built by
        // addTile, which have no child 1, only get their tags updated.
        TextView tileLabel = (TextView) tile.getChildAt(1);

        if (null != tileLabel) tileLabel.setText(tileText);
        tile.setTag(R.string.APP_NAME, tileText);
        tile.setTag(R.string.APP_PACKAGE_NAME, values);
        tile.setTag(R.string.TILE_NUM, tileNum);
    }

    /**
     * Entries are tried in order. A single activity entry is launched as an activity and then as a
     * package. A single plain package goes to launchPackageOrFallback, which shows its own
     * fallback. Several entries try each activity form and then the first installed package. The
     * fallback view is shown only when the chosen strategy reports failure.
     */
    public static void launchApp(Context context, String pcgName) {
        String [] pcgArray = pcgName.split("\\|");

        if (pcgArray.length == 1) {
            if (pcgArray[0].contains("##")) {
                if (launchActivityTarget(context, pcgArray[0])) {
                    return;
                }

                if (launchFirstAvailable(context, pcgArray[0], true)) {
                    return;
                }
            } else {
                // This path returns whether or not the launch worked, because
                // launchPackageOrFallback already shows the fallback view on failure.
                launchPackageOrFallback(context, pcgArray[0]);

                return;
            }
        } else {
            // An input such as "|" splits into zero entries, because trailing empty strings are
            // removed, and returns here without showing any fallback.
            if (pcgArray.length > 1) {
                // break only leaves this loop, so control still reaches launchFirstAvailable
                // below.
                for (String value : pcgArray) {
                    if (launchActivityTarget(context, value)) {
                        break;
                    }
                }

                // The whole string is passed with isAct false, so every '|' entry is retried as a
                // package.
                if (launchFirstAvailable(context, pcgName, false)) {
                    return;
                }
            } else {
                return;
            }
        }

        // At this point all the launch strategies have failed,
        // so we show the fallback view.
        showFallbackView(context, pcgName);
    }

    /**
     * Example: "act##com.a.b" with no appCategoryMap mapping looks up the drawable name "com_a_b".
     */
    private static void loadIconFor(Context context, ImageView iconView, String targetPcg) {
        String [] parts = targetPcg.split("##");
        String targetName;

        if (MainActivity.appCategoryMap.get(targetPcg) != null) {
            targetName = MainActivity.appCategoryMap.get(targetPcg);
        } else {
            targetName = parts[parts.length - 1].replace(".", "_");
        }
        loadDrawableIcon(context, iconView, targetName);
    }

    /**
     * Rebinds the tile held in AppConstants.overlayView to a new target and label, stores the
     * change in TileDatabase and closes BindAppActivity. The tile must carry an Integer TILE_NUM
     * tag, because unboxing a missing tag throws NullPointerException. BindAppActivity.activity
     * must be non-null whenever overlayView is set.
     */
    public static void rebindTile(Context context, String values, String labelText) {
        RelativeLayout selectedTile;
        int tileNum;

        if (null != AppConstants.overlayView) {
            selectedTile = (RelativeLayout) AppConstants.overlayView;
            tileNum = (int) selectedTile.getTag(R.string.TILE_NUM);

            LauncherUtils.bindTile(context, selectedTile, labelText, values, tileNum);

            // Update data base
            TileDatabase db = new TileDatabase(context);
            // The database must be opened before updateTile and closed after it.
            db.open();
            db.updateTile(tileNum, labelText, values);
            db.close();

            BindAppActivity.activity.finish();

            Toast.makeText(context,
                    labelText + " " + context.getResources().getString(R.string.changedAppMsg), Toast.LENGTH_SHORT).show();

            tileNum = (int) selectedTile.getTag(R.string.TILE_NUM);

            // Updates the tile's label TextView if one exists, and rewrites the same tags that
            // bindTile set.
            setTileLabel(context, selectedTile, labelText, values, tileNum);

            // Update data base
            db = new TileDatabase(context);
            db.open();
            db.updateTile(tileNum, labelText, values);
            db.close();

            BindAppActivity.activity.finish();

            Toast.makeText(context,
                    labelText + " " + context.getResources().getString(R.string.changedAppMsg), Toast.LENGTH_SHORT).show();
        }

        // Cleared on every path, so a stale tile is never rebound by a later call.
        AppConstants.overlayView = null;
    }

    public static void loadIcon(Context context, ImageView iconView, String values) {
        // "".split gives one empty entry; that entry then goes through the single-entry rules
        // below.
        String [] currentPcg = values.split("\\|");
        String focusPcg = "";

        // An entry with a appCategoryMap mapping takes precedence over every other rule, even
        // if it is not the first entry.
        for (int i = 0; i < currentPcg.length; i++) {
            if (MainActivity.appCategoryMap.get(currentPcg[i]) != null) {
                focusPcg = currentPcg[i];
                loadDrawableIcon(context, iconView, MainActivity.appCategoryMap.get(focusPcg));
                break;
            }
        }

        // A non-empty focusPcg means a mapped icon was already applied.
        if (!focusPcg.isEmpty()) {
            return;
        }

        // Example: "com.a.b" becomes the drawable name "com_a_b", and "act##com.a.b" is resolved
        // as an activity icon.
        if (currentPcg.length == 1) {
            if (currentPcg[0].contains("##")) {
                loadActivityIcon(context, iconView, currentPcg[0]);
            } else {
                loadDrawableIcon(context, iconView, currentPcg[0].replace(".", "_"));
            }
        } else {
            if (currentPcg.length > 1) {
                // Each entry overwrites the icon, so the last entry's icon is the one shown.
                // Entries reach loadIconFor, which takes the package after "##" or the plain entry.
                for (String target : currentPcg) {
                    loadIconFor(context, iconView, target);
                }
            }
        }
    }

    /**
     * Returns true only when checkTarget approves the entry. The result of launchTarget itself is
     * not checked.
     */
    private static boolean launchActivityTarget(Context context, String pcgName) {
        String [] parts = pcgName.split("##");

        boolean propagateNext = false;

        // Only "activity##package" with exactly one separator qualifies. Example: "act##pkg"
        // splits into 2 parts.
        if (2 == parts.length) {
            if (checkTarget(context, parts[0], parts[1])) {
                PackageManager pm = context.getPackageManager();
                launchTarget(context, pm, parts[0], parts[1], "OPEN_FOR_ACTIVITY");

                propagateNext = true;
            } else {
                propagateNext = false;
            }
        } else {
            propagateNext = false;
        }

        return propagateNext;
    }

    /**
     * Chooses the first installed entry when the string holds several. If none is installed, the
     * whole string is passed on unchanged, getLaunchIntentForPackage finds nothing for it and the
     * fallback view is shown.
     */
    private static void launchPackageOrFallback(Context context, String pcgName) {
        //Checks if the package has alternate names to be resolved
        String [] pcgArray = pcgName.split("\\|");
        String targetPcg = pcgName;

        if (pcgArray.length > 1) {
            for (int counter = 0; counter < pcgArray.length; counter++) {
                if (isPackageInstalled(pcgArray[counter], context)) {
                    targetPcg = pcgArray[counter];

                    break;
                }
            }
        }

        PackageManager pm = context.getPackageManager();
        final boolean didLaunch = launchTarget(context, pm, null, targetPcg, "OPEN_FOR_PACKAGE");

        if (!didLaunch) {
            // The fallback names the package that was actually tried.
            showFallbackView(context, targetPcg);
        }
    }

    private static void showFallbackView(Context context, String targetPcg) {
        // popupContainer's first child must be a RelativeLayout. Its contents are replaced, never
        // stacked.
        RelativeLayout containerView = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);

        containerView.removeAllViews();

        containerView.addView(AppNotFoundDialog.buildNotFoundView(context, MainActivity.screenWidth,
                MainActivity.screenHeight, targetPcg, MainActivity.themeColor));

        AppConstants.popupContainer.setVisibility(View.VISIBLE);
    }

    /* Dynamic drawable resource loading, falling back to the installed app's icon.
    * */
    private static void loadDrawableIcon(Context context, ImageView iconView, String drawableName) {
        // Example: "com.Foo.bar" becomes "com_foo_bar" and is looked up as a drawable in this
        // app's own package.
        drawableName = drawableName.toLowerCase().replace(".", "_");
        int resID = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());

        // getIdentifier returns 0 when no drawable has that name.
        if (0 == resID) {
            try {
                // Underscores are turned back into dots to rebuild a package name, so
                // "com_foo_bar" asks for the icon of "com.foo.bar". If that package is unknown,
                // the search drawable is shown instead.
                iconView.setImageDrawable(context.getPackageManager().getApplicationIcon(drawableName.toLowerCase().replace("_", ".")));
            } catch (PackageManager.NameNotFoundException e) {
                iconView.setImageResource(R.drawable.search);
                e.printStackTrace();
            }
        } else {
            iconView.setImageResource(resID);
        }
    }

    /* Loads the icon for activity paths
    * */
    private static void loadActivityIcon(Context context, ImageView iconView, String drawableName) {
        // parts[0] is the activity and parts[1] is the package.
        String [] parts = drawableName.split("##");

        // A drawable named after the package takes precedence over the activity's own icon.
        int resID = context.getResources().getIdentifier(
                parts[1].toLowerCase().replace(".", "_"), "drawable", context.getPackageName());

        // With no matching drawable, the explicit component is resolved and its icon used. The
        // search drawable stands in when resolution or icon loading yields null.
        if (0 == resID) {
            Intent intent = new Intent();

            intent.setComponent(new ComponentName(parts[1], parts[0]));

            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);

            if (null != resolveInfo) {
                Drawable iconDrawable = resolveInfo.loadIcon(context.getPackageManager());

                if (null != iconDrawable) {
                    iconView.setImageDrawable(iconDrawable);
                } else {
                    iconView.setImageResource(R.drawable.search);
                }
            } else {
                iconView.setImageResource(R.drawable.search);
            }
        } else {
            iconView.setImageResource(resID);
        }
    }

    /**
     * Does nothing once IS_RATING_DONE is set. On a fresh install, running defaults to 1 and
     * target to 2: the first call stores 2, and the second call shows the prompt and resets to
     * running 0, target 6. After that, the calls that find running at 0 through 5 each add one,
     * and the seventh call after the reset finds 6 and prompts again.
     */
    public static void showRaterPrompt(Context context, String themeColor) {
        if (!MainActivity.prefs.getBoolean("IS_RATING_DONE", false)) {
            final int LAUNCHES_UNTIL_RATE_PROMPT = 2;
            int runningValue = MainActivity.prefs.getInt("APP_RATER_RUNNING_INDEX", 1);
            int targetValue = MainActivity.prefs.getInt("APP_RATER_TARGET_INDEX", LAUNCHES_UNTIL_RATE_PROMPT);

            // Mode 4 resets the counters before the dialog is built, so the prompt stays reset
            // even if the view fails to appear.
            if (runningValue >= targetValue) {
                LauncherUtils.setRaterState(0, 4, MainActivity.prefs);
                RelativeLayout container =
                        (RelativeLayout) AppConstants.popupContainer.getChildAt(0);

                container.removeAllViews();

                container.addView(fortune.launcher.easycontrollauncher.dialogs.RateDialog
                        .buildRateView(MainActivity.appContext, MainActivity.prefs, themeColor));

                AppConstants.popupContainer.setVisibility(View.VISIBLE);
            } else {
                // Mode 0 stores the incremented running count.
                LauncherUtils.setRaterState(runningValue + 1, 0, MainActivity.prefs);
            }
        }
    }
}
