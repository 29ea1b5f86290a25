/*
 * Wraps one launchable activity, given as its ApplicationInfo and ResolveInfo, with a label and
 * activity name that load on demand. getLabel and getActivityName return null until loadLabel and
 * loadActivityName have run. AppGridAdapter reads both values to build an "activity##package" key.
 */
package fortune.launcher.easycontrollauncher.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import java.io.File;

public class AppEntry {
    private final Context context;
    private final ApplicationInfo appInfo;
    private final ResolveInfo resolveInfo;
    private final File apkFile;
    private String category;
    private String label;
    private String secondaryLabel;
    private String activityName;
    private boolean labelLoaded = false;

    public AppEntry(Context context, ApplicationInfo appInfo, ResolveInfo resolveInfo) {
        this.context = context;
        this.appInfo = appInfo;
        this.resolveInfo = resolveInfo;
        // The path comes from sourceDir so that loadLabel can check whether the APK file still
        // exists.
        this.apkFile = new File(appInfo.sourceDir);
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPackageName() {
        return getAppInfo().packageName;
    }

    public String getLabel() {
        return label;
    }

    public void loadLabel() {
        // Once a label loads from an existing APK, labelLoaded stays true and later calls do
        // nothing. While the APK is missing, the flag stays false, so every call retries.
        if ((label == null && secondaryLabel == null) || !labelLoaded) {
            if (apkFile.exists()) {
                labelLoaded = true;
                CharSequence label = resolveInfo.activityInfo.loadLabel(context.getPackageManager());
                // Falls back to the package name when the activity reports no label.
                this.label = label != null ? label.toString() : appInfo.packageName;
            } else {
                labelLoaded = false;
                this.label = appInfo.packageName;
            }
        }
    }

    public String getActivityName() {
        return activityName;
    }

    public void loadActivityName() {
        activityName = resolveInfo.activityInfo.name;
    }
}
