/*
 * Shows the launcher's apps in a ListView grouped under first-letter sections, beside a strip of
 * letters that jumps the list to a section as the user touches or drags over it. A LoadAppsTask
 * fetches the apps off the main thread. Then, on the main thread, it groups them into
 * appsBySection, records each section in sectionEntries, turns section sizes into list positions
 * in sectionPositions and builds the strip. Touch coordinates land in scrollX and scrollY, which
 * scrollToSelection maps to a section. Several views and both section tables are static, so every
 * instance shares them.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.b.AppEntry;
import fortune.launcher.easycontrollauncher.b.AppGridAdapter;
import fortune.launcher.easycontrollauncher.b.RowModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class SongIndexFragment extends android.support.v4.app.Fragment {
    static ListView listView;
    LinearLayout progressLayout;
    HashMap<String, ArrayList<AppEntry>> appsBySection;
    AppGridAdapter adapter;
    Bundle savedState;
    ArrayList<AppEntry> apps;
    static LinearLayout sideIndexLayout, overlayLayout;
    static TextView selectedTextView;
    public static TextView letterView;
    /**
     * Each entry is {upper-case letter, start, end}, in the order the letters first appear;
     * cleared in onPreExecute before each load.
     */
    public static List<Object[]> sectionEntries = new ArrayList<Object[]>();
    /**
     * Maps a section letter to the list position of its header, counting one header plus one row
     * per four apps for each earlier section.
     */
    public static HashMap<String, Integer> sectionPositions = new HashMap<String, Integer>();
    /**
     * Letters already drawn in the side strip, so a letter that appears twice in sectionEntries is
     * drawn only once.
     */
    private Set<String> shownSections = new LinkedHashSet<String>();
    /**
     * Either the last touch point in the side strip or the running drag totals from the gesture
     * detector.
     */
    static private float scrollX = 0, scrollY = 0;
    int initialValue;
    private int sideIndexHeight, entryCount;
    private GestureDetector gestureDetector;
    private LinkedHashMap<String, Integer> sectionSizes;

    /**
     * The value is read back in onCreate and defaults to 1 when no arguments are present.
     */
    static SongIndexFragment newInstance(int val) {
        SongIndexFragment f = new SongIndexFragment();
        Bundle args = new Bundle();
        args.putInt("val", val);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.second_fragment_activity, container, false);
        // ListView items
        listView = (ListView) v.findViewById(R.id.listView);
        sideIndexLayout = (LinearLayout) v.findViewById(R.id.sideIndexOfAlpha);
        progressLayout = (LinearLayout) v.findViewById(R.id.progressBarLayout);
        selectedTextView = (TextView) v.findViewById(R.id.textSelectTv);
        overlayLayout = (LinearLayout) v.findViewById(R.id.searchIndexLay);
        shownSections = new HashSet<String>();
        appsBySection = new LinkedHashMap<>();
        sectionSizes = new LinkedHashMap<String, Integer>();
        // Started only after the views above are found, because the task's finishing step uses the
        // progress layout, list and side strip.
        new LoadAppsTask(MainActivity.appContext).execute();

        gestureDetector = new GestureDetector(MainActivity.appContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                overlayLayout.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                // The distances are the change since the last scroll event, so subtracting them
                // keeps a running drag total. The list only jumps while both totals are zero or
                // more.
                scrollX = scrollX - distanceX;
                scrollY = scrollY - distanceY;
                overlayLayout.setVisibility(View.GONE);
                if (scrollX >= 0 && scrollY >= 0) {
                    scrollToSelection();
                    overlayLayout.setVisibility(View.VISIBLE);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

        });
        return v;
    }


    public class LoadAppsTask extends android.os.AsyncTask<String, Void, String> {
        Context context;

        public LoadAppsTask(Context context) {
            this.context = context;
        }

        /**
         * Runs on the background thread; the apps field it sets is read later on the main thread
         * by populateIndex.
         */
        protected String loadApps(String... params) {
            apps = LauncherUtils.getLauncherApps(context);
            return null;
        }

        protected void updateProgress(Void... progress) {
            // this method is called on the main thread and can be used to publish the progress of your work to the UI.
        }

        /**
         * Runs on the main thread after loading, and rebuilds the sections from apps alone.
         * Labels sharing a first letter must sit next to each other in apps. A letter that comes
         * back later starts a new list, and that list replaces the earlier one under the same key.
         */
        protected void populateIndex(String result) {
            appsBySection.clear();
            sectionSizes.clear();
            String letter = null, currentLetter = null;
            ArrayList<AppEntry> currentLetterApps = null;
            ArrayList<Object> everything = new ArrayList<Object>();
            int startSet = 0;
            for (int i = 0; i < apps.size(); i++) {
                AppEntry entry = apps.get(i);
                // An app with an empty label is filed under ".".
                if (!entry.getLabel().isEmpty()) letter = entry.getLabel().substring(0, 1);
                else letter = ".";
                // currentLetter holds the previous app's letter, so upper-casing it makes the
                // checks below ignore case: an "a" after an "A" stays in section A.
                if (currentLetter != null) currentLetter = currentLetter.toUpperCase();
                Pattern p = Pattern.compile("[0-9]");
                // Any single digit is filed under "#".
                if (p.matcher(letter).matches()) letter = "#";
                // The everything list only ever holds header rows, so each closed section gets its
                // own header index as both start and end: A gets {A,0,0}, then B gets {B,1,1}.
                if (currentLetter != null && !letter.toUpperCase().equals(currentLetter)) {
                    int endSet = everything.size() - 1;
                    sectionEntries.add(new Object[]{currentLetter.toUpperCase(Locale.UK), startSet, endSet});
                    startSet = endSet + 1;
                }
                // A new letter gets a header row and a fresh list; apps with the same letter
                // append to the current list.
                if (!letter.toUpperCase().equals(currentLetter)) {
                    everything.add(new RowModel.HeaderRow(letter));
                    currentLetterApps = new ArrayList<>();
                }
                currentLetterApps.add(entry);
                // The same list is put again on every app, so the map always holds the growing
                // list for this letter.
                appsBySection.put(letter.toUpperCase(Locale.UK), currentLetterApps);
                currentLetter = letter;
            }
            // Closes the last section; with no apps nothing is added.
            if (currentLetter != null) {
                currentLetter = currentLetter.toUpperCase(Locale.UK);
                sectionEntries.add(new Object[]{currentLetter, startSet, everything.size() - 1});
            }

            // Must run before the position loop below, which reads sectionSizes.
            computeSectionCounts();
            progressLayout.setVisibility(View.GONE);
            adapter = new AppGridAdapter(context, appsBySection, MainActivity.screenWidth, "#FF00FF");
            listView.setAdapter(adapter);
            // A running total of rows in key order: if A has 9 apps (4 rows) and B has 2 apps (2
            // rows), A starts at 0 and B at 4. Keys keep the order in which each letter was first
            // added to appsBySection.
            int flatPosition = 0;
            for (String key : sectionSizes.keySet()) {
                sectionPositions.put(key, flatPosition);
                flatPosition = flatPosition + sectionSizes.get(key);
            }
            buildSideIndex();
        }

        private void computeSectionCounts() {
            for (String s : appsBySection.keySet()) {
                int appsInSection = appsBySection.get(s).size();
                // One row per four apps, rounded up, plus one header row: 9 apps give 3 rows + 1
                // = 4.
                int rowsInSection = appsInSection / 4;
                // The added row covers a partial last row, so exactly 8 apps give 2 rows and 9
                // give 3.
                if (appsInSection % 4 != 0) rowsInSection++;
                sectionSizes.put(s, rowsInSection + 1);
            }
        }

        protected String runLoad(String... params) {
            return loadApps(params);
        }

        protected void onLoadFinished(String result) {
            populateIndex(result);
        }

        protected void onProgressUpdated(Void... progress) {
            updateProgress(progress);
        }

        /**
         * This and the other AsyncTask callbacks only forward to the methods above, so loading
         * runs off the main thread and indexing runs on it.
         */
        @Override
        protected String doInBackground(String... params) {
            return (runLoad(params));
        }

        @Override
        protected void onPostExecute(String result) {
            onLoadFinished(result);
        }

        @Override
        protected void onPreExecute() {
            if (progressLayout != null) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            // Clears the static tables so a reload starts from empty instead of appending to the
            // last build; this also clears them for any other instance.
            sectionEntries.clear();
            sectionPositions.clear();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            onProgressUpdated(progress);
        }
    }

    public void buildSideIndex() {
        sideIndexLayout.removeAllViews();
        shownSections.clear();
        entryCount = sectionEntries.size();
        // With no sections, the old letters are removed and no new touch listener is set.
        if (entryCount < 1) return;
        // Allows one letter per 20 pixels of strip height; a strip not yet laid out has height 0,
        // which makes skipEntries fall to 0 and the step 1.
        int possibleEntryCount = (int) Math.floor(sideIndexLayout.getHeight() / 20);
        int skipEntries = entryCount;
        while (skipEntries > possibleEntryCount) {
            skipEntries = skipEntries / 2;
        }
        // entryCount / skipEntries is integer division before widening: a 400 px strip allows 20
        // letters, 27 entries halve to 13, and the step is 2, so 14 letters are drawn.
        double stepAmount = skipEntries > 0 ? entryCount / skipEntries : 1;
        for (double i = 1; i <= entryCount; i = i + stepAmount) {
            // i counts from 1, so the cast picks entries 0, step, 2 × step and so on.
            String s = sectionEntries.get((int) i - 1)[0].toString();
            if (shownSections.add(s)) {
                letterView = new TextView(MainActivity.appContext);
                letterView.setText(s);
                letterView.setGravity(Gravity.CENTER);
                letterView.setTypeface(null, Typeface.NORMAL);
                LauncherUtils.styleText(MainActivity.appContext, MainActivity.screenWidth / 25, letterView, true);
                letterView.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f);
                letterView.setLayoutParams(textViewLayoutParams);
                sideIndexLayout.addView(letterView);
            }
        }
        sideIndexHeight = sideIndexLayout.getHeight();
        sideIndexLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch sets absolute coordinates that replace any drag totals. The overlay
                // hides on lift, but the list still jumps to where the finger left.
                scrollX = event.getX();
                scrollY = event.getY();
                overlayLayout.setVisibility(View.VISIBLE);
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    overlayLayout.setVisibility(View.GONE);
                }
                scrollToSelection();
                return true;
            }
        });
    }

    public void scrollToSelection() {
        sideIndexHeight = sideIndexLayout.getHeight();
        // The strip height is split evenly across sections in integer math: a height of 540 with
        // 27 entries gives 20 px each, so y = 130 picks entry 6.
        int indexPos = (int) (scrollY / (sideIndexHeight / entryCount));
        if (indexPos >= 0 && indexPos < sectionEntries.size()) {
            Object[] tmpIndexItem = sectionEntries.get(indexPos);
            // The letter in the entry is the key into sectionPositions, which was filled from the
            // same letters during indexing.
            listView.setSelection(sectionPositions.get(tmpIndexItem[0]));
            selectedTextView.setText(String.valueOf(tmpIndexItem[0]));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        initialValue = getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the overlay a centred oval, screenWidth / 6 on each side, in the theme colour.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MainActivity.screenWidth / 6, MainActivity.screenWidth / 6);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout.setLayoutParams(params);
        overlayLayout.setGravity(Gravity.CENTER);
        overlayLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable drawableInd = new GradientDrawable();
        drawableInd.setShape(GradientDrawable.OVAL);
        drawableInd.setColor(Color.parseColor("#" + MainActivity.themeColor));
        overlayLayout.setBackgroundDrawable(drawableInd);
        LauncherUtils.styleText(getActivity(), MainActivity.screenWidth / 15, selectedTextView, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the apps only when the shared flag is set, then clears the flag so the next
        // resume skips the reload.
        if (AppConstants.isAnimationRunning) {
            new LoadAppsTask(MainActivity.appContext).execute();
            AppConstants.isAnimationRunning = false;
        }
    }
}
