/*
 * Full-screen activity that lists launcher apps and lets the user narrow the list through a search
 * box. onCreate styles the header and search field, then starts LoadAppsTask. That task shows a
 * progress dialog and fills apps on a background thread through LauncherUtils.getLauncherApps.
 * Back on the main thread it wraps the list in an AppListAdapter for the ListView and dismisses
 * the dialog. Each text change goes to the adapter's filter and shows or hides the clear button,
 * and the public static activity and screenWidth fields let other classes reach this instance and
 * the display width.
 */
package fortune.launcher.easycontrollauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fortune.launcher.easycontrollauncher.b.AppEntry;

public class BindAppActivity extends Activity {

    /**
     * adapter stays null until applyAdapter runs after loading finishes.
     */
    AppListAdapter adapter;
    ProgressDialog loadingDialog;
    LinearLayout container;
    ArrayList<AppEntry> apps;
    ImageView clearButton;
    RelativeLayout mainLayout;
    ListView appList;
    /**
     * Passed unchanged to AppListAdapter.
     */
    int filterMode = 2;
    Context context;
    public static Activity activity;
    public static int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bind_app_actvity);
        context = this;
        activity = this;
        clearButton = (ImageView) findViewById(R.id.cancelIv);
        // Display width in pixels; the text sizes set below are fractions of it.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayBind);


        container = (LinearLayout) findViewById(R.id.llContainer);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        container.setOrientation(LinearLayout.VERTICAL);


        // Emptying the search text fires onTextChanged below, which resets the filter and hides
        // this button again.
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ((EditText) findViewById(R.id.bindappsearch)).setText("");
            }
        });
        TextView textView = (TextView) findViewById(R.id.bindapplicationmessage);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setText(context.getResources().getString(R.string.changeApp));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.TRANSPARENT);
        // Positions are in pixels derived from MainActivity.widthUnit: one unit in from the left
        // and a twelfth of a unit down.
        textView.setX(MainActivity.widthUnit);
        textView.setY(MainActivity.widthUnit / 12);
        textView.setLayoutParams(buttonLayoutParams);
        LauncherUtils.styleText(context, screenWidth / 15, textView, true);

        appList = (ListView) findViewById(R.id.bindAppsListView);

        ((EditText) findViewById(R.id.bindappsearch)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth / 25));
        // The search text above is sized at screenWidth/25 px (43 px on a 1080 px screen); this
        // drawable frames its box with a transparent fill, a 3 px white border and 10 px rounded
        // corners.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.TRANSPARENT);
        gd.setStroke(3, Color.WHITE);
        gd.setCornerRadius(10);
        gd.setShape(GradientDrawable.RECTANGLE);
        ((LinearLayout) findViewById(R.id.editTextBackLay)).setBackgroundDrawable(gd);
        // Loading starts before the search listener is attached; the list stays empty until
        // onPostExecute sets the adapter.
        new LoadAppsTask(BindAppActivity.this).execute();
        ((EditText) findViewById(R.id.bindappsearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
                // Both checks are true exactly when the text is empty; the clear button is hidden
                // then and shown otherwise.
                if (s.toString().equals("") || TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each AsyncTask callback goes through a named helper: doInBackground to doWork to loadApps,
     * onPostExecute to onLoadFinished to applyAdapter, and onProgressUpdate to an empty
     * handleProgress. The String result is always null and goes unused.
     */
    private class LoadAppsTask extends AsyncTask<String, Void, String> {

        Context context;

        public LoadAppsTask(Context context) {
            this.context = context;
        }

        protected String loadApps(String... values) {
            // Writes the outer apps field on the background thread; AsyncTask makes the write
            // visible to onPostExecute on the main thread.
            apps = LauncherUtils.getLauncherApps(context);
            return null;
        }

        protected void onLoadFinished(String result) {
            applyAdapter(result);
        }

        protected void updateProgress(Void[] values) {
            handleProgress(values);
        }

        // ===========================================================
        // AsyncTask implementation
        // ===========================================================

        @Override
        protected String doInBackground(String... params) {
            return doWork(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            // An indeterminate dialog titled with the loading string and an empty message, kept in
            // the activity field so applyAdapter or onDestroy can dismiss it.
            loadingDialog = ProgressDialog.show(context, context.getResources().getString(R.string.loading), "", true);
            loadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            updateProgress(values);
        }

        protected void handleProgress(Void... values) {
        }


        protected String doWork(String... params) {
            return loadApps(params);
        }

        protected void applyAdapter(String result) {
            // Runs on the main thread, and context here is the activity passed to the task.
            adapter = new AppListAdapter(apps, context, 0, filterMode);
            appList.setAdapter(adapter);
            // Errors while dismissing are ignored, and the field is nulled in every case so that
            // onDestroy later finds no dialog.
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            } catch (Exception ignored) {

            } finally {
                loadingDialog = null;
            }
        }


    }

    @Override
    protected void onDestroy() {
        // A pass that fails drops the dialog and repeats once without it; a failure with no dialog
        // left is thrown. The dialog check always runs before super.onDestroy.
        while (true) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                super.onDestroy();
                return;
            } catch (Exception e) {
                if (loadingDialog == null) {
                    throw e;
                }
                loadingDialog = null;
            }
        }

    }
}
