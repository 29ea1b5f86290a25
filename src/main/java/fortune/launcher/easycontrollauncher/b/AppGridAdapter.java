/*
 * Lays out a map of section names to AppEntry lists as list rows: each section gets one header
 * row, then enough four-cell rows to hold its apps. getCount rebuilds sectionRowCounts. All the
 * position helpers walk sections.keySet() in the same order and use those counts, so getCount must
 * run before getView, as ListView does. Tapping an icon launches its app by an "activity##package"
 * key. A long-press loads an action view into AppConstants.popupContainer. Both first notify an
 * ActionListener if one is set.
 */
package fortune.launcher.easycontrollauncher.b;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fortune.launcher.easycontrollauncher.ColorWheelLayout;
import fortune.launcher.easycontrollauncher.LauncherUtils;
import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.dialogs.AppActionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AppGridAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context context = null;
    /**
     * App rows per section, not counting the header. It is filled only by getCount.
     */
    private LinkedHashMap<String, Integer> sectionRowCounts;
    int itemPadding = 0;
    String title;
    private ActionListener listener = null;

    private int screenWidth = -1;
    private int cellSize = -1;
    private int itemsPerRow = -1;

    private HashMap<String, ArrayList<AppEntry>> sections = null;

    public AppGridAdapter(final Context context, final HashMap<String, ArrayList<AppEntry>> sections, int screenWidth, String title) {
        sectionRowCounts = new LinkedHashMap<>();
        this.sections = sections;
        this.screenWidth = screenWidth;
        itemsPerRow = 4;
        this.title = title;
        this.context = context;
        // itemPadding is 45 units scaled by xdpi/160. For example, xdpi 320 gives ratio 2 and
        // padding 90. With screenWidth 1080 that makes cellSize 270 - 22 = 248.
        float ratio = context.getResources().getDisplayMetrics().xdpi / 160.0f;
        this.itemPadding = Math.round(ratio * 45.0f);
        this.cellSize = (screenWidth / 4) - (itemPadding / 4);
    }

    /**
     * Each section takes count+1 positions. With counts {A:2, B:1}, the positions are 0 header A,
     * 1–2 rows A, 3 header B and 4 row B, so this returns true for 2 and 4.
     */
    private boolean isLastRowOfSection(int position) {
        int p = position;
        for (String section : sections.keySet()) {
            int entriesInSection = sectionRowCounts.get(section) + 1;
            if (p == entriesInSection - 1) return true;
            p -= entriesInSection;
        }
        return false;
    }

    /**
     * In the {A:2, B:1} example, only positions 0 and 3 are headers.
     */
    private boolean isHeaderPosition(int position) {
        for (String section : sections.keySet()) {
            int entriesInSection = sectionRowCounts.get(section);
            if (position == 0) return true;
            position -= (entriesInSection + 1);
        }
        return false;
    }

    /**
     * Position 4 becomes 4-3 = 1, which is less than 2, so it falls in section B.
     */
    private String getSectionAt(int position) {
        for (String section : sections.keySet()) {
            int entriesInSection = sectionRowCounts.get(section) + 1;
            if (position < entriesInSection) return section;
            position -= entriesInSection;
        }

        return null;
    }

    /**
     * Returns the offset within the section minus one, so a header gives -1 and the first app row
     * gives 0. Position 4 gives 0.
     */
    private int getRowInSection(int position) {
        for (String section : sections.keySet()) {
            int entriesInSection = sectionRowCounts.get(section) + 1;
            if (position < entriesInSection) return position - 1;
            position -= entriesInSection;
        }

        return -1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as list items. Taps are handled only by the listeners on each
        // icon.
        return false;
    }

    @Override
    public int getCount() {
        sectionRowCounts.clear();
        int count = sections.size();
        for (String section : sections.keySet()) {
            int n = sections.get(section).size();
            if (n % itemsPerRow == 0) {
                sectionRowCounts.put(section, n / itemsPerRow);
                count += n / itemsPerRow;
            } else {
                sectionRowCounts.put(section, n / itemsPerRow + 1);
                count += n / itemsPerRow + 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView pass back only a recycled view of the same kind, header or
        // app row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) return 0;
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean isHeader = isHeaderPosition(position);
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isHeader) {
                view = new IndicatorView(context);
                // Header width is screen width minus itemPadding, and its height is a tenth of the
                // screen width.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(MainActivity.screenWidth - itemPadding, MainActivity.screenWidth / 10);
                view.setLayoutParams(params);
                view.setBackgroundColor(Color.TRANSPARENT);
            } else {
                view = inflater.inflate(R.layout.list_row, null);
                // do item adjust
                LinearLayout wrapper = view.findViewById(R.id.row_item);
                LinearLayout.LayoutParams fitWrapParams = new LinearLayout.LayoutParams(MainActivity.screenWidth - itemPadding, LinearLayout.LayoutParams.WRAP_CONTENT);
                wrapper.setLayoutParams(fitWrapParams);
                wrapper.setOrientation(LinearLayout.HORIZONTAL);
                wrapper.setGravity(Gravity.CENTER);

                // Builds four cells, each followed by a zero-size divider except the last. That
                // gives seven children: cells at 0, 2, 4 and 6, and dividers at 1, 3 and 5.
                // Binding relies on this layout.
                for (int k = 0; k < itemsPerRow; k++) {
                    // This local cellSize hides the field. Each cell's contents use screenWidth/5,
                    // while the wrapper sizes each cell with the field this.cellSize.
                    int cellSize = MainActivity.screenWidth / 5;
                    ColorWheelLayout background = new ColorWheelLayout(context);
                    RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    background.setLayoutParams(backgroundParams);
                    background.setBackgroundColor(Color.TRANSPARENT);
                    ImageView icon = new ImageView(context);
                    RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(cellSize, cellSize);
                    iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    icon.setLayoutParams(iconParams);
                    // For a 216 px cell, the padding is 54 + 21 = 75 px, and the icon shifts up by
                    // 16 px to leave room for the label.
                    int p = (cellSize / 4) + (cellSize / 10);
                    icon.setY(-(cellSize / 13));
                    icon.setPadding(p, p, p, p);
                    // The icon must be child 0 and the label child 1, because binding reads them
                    // by those indices.
                    background.addView(icon);
                    TextView label = new TextView(context);
                    RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    label.setLayoutParams(labelParams);
                    label.setTextColor(Color.WHITE);
                    label.setMaxLines(1);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setGravity(Gravity.CENTER);
                    label.setPadding(screenWidth / 60, 0, screenWidth / 60, 0);
                    LauncherUtils.styleText(context, MainActivity.screenWidth / 30, label, true);
                    background.addView(label);
                    wrapper.addView(background, new LinearLayout.LayoutParams(this.cellSize, this.cellSize));

                    // add divider
                    if (k < (itemsPerRow - 1)) {
                        RelativeLayout divider = new RelativeLayout(context);
                        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(0, 0);
                        wrapper.addView(divider, dividerParams);
                    }
                }
            }
        }

        String section = getSectionAt(position);
        if (isHeader) {
            TextView headerText = (TextView) view;
            headerText.setGravity(Gravity.CENTER);
            headerText.setText(section);
            headerText.setTextColor(Color.WHITE);
        } else {
            LinearLayout wrapper = view.findViewById(R.id.row_item);
            boolean isLastRow = isLastRowOfSection(position);
            int row = getRowInSection(position);
            ArrayList<AppEntry> appEntries = sections.get(section);
            // p is the index of the first app in this row. Row 2 starts at app 8.
            int p = row * itemsPerRow;
            // Visits all seven children, but only even indices are cells. p advances once per
            // cell. Each cell is made visible again first, because a recycled row may have hidden
            // cells.
            for (int k = 0; k < (2 * itemsPerRow) - 1; k++) {
                RelativeLayout item = (RelativeLayout) wrapper.getChildAt(k);
                item.setVisibility(View.VISIBLE);
                if (k % 2 == 0) {
                    // Cells past the end of the list keep their old text and icon, and the
                    // last-row step below hides them.
                    if (appEntries.size() > p) {
                        TextView label = (TextView) item.getChildAt(1);
                        label.setText(appEntries.get(p).getLabel());
                    }

                    ImageView icon = (ImageView) item.getChildAt(0);
                    if (appEntries.size() > p) {
                        LauncherUtils.loadIcon(parent.getContext(), icon, appEntries.get(p).getActivityName() + "##" + appEntries.get(p).getPackageName());
                    }
                    // On cells past the end, itemKey and itemLabel stay null.
                    ItemTag tag = new ItemTag();
                    tag.section = section;
                    tag.position = p;
                    tag.itemView = item;
                    if (appEntries.size() > p) {
                        tag.itemKey = appEntries.get(p).getActivityName() + "##" + appEntries.get(p).getPackageName();
                        tag.itemLabel = appEntries.get(p).getLabel();
                    }
                    icon.setTag(tag);
                    icon.setOnClickListener(this);
                    icon.setOnLongClickListener(this);
                    p++;
                }
            }

            if (isLastRow) {
                // The remainder is the number of filled cells in the last row, and hiding starts
                // at child 2*remainder-1. With 9 apps the remainder is 1, so children 1–6 are
                // hidden and only cell 0 shows. A remainder of 3 hides divider 5 and cell 6. A
                // remainder of 0 means a full row.
                int padding = (sections.get(section).size()) % itemsPerRow;
                if (padding > 0) {
                    for (int k = padding + (padding - 1); k < wrapper.getChildCount(); k++) {
                        wrapper.getChildAt(k).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(final View v) {
        ItemTag tag = (ItemTag) v.getTag();
        if (listener != null) listener.onAction(tag.section, tag.position, tag.itemView);
        // The listener is notified before the launch starts.
        LauncherUtils.launchApp(context, tag.itemKey);
    }

    @Override
    public boolean onLongClick(View v) {
        ItemTag tag = (ItemTag) v.getTag();
        if (listener != null) listener.onAction(tag.section, tag.position, tag.itemView);
        RelativeLayout popAppContainer = (RelativeLayout) AppConstants.popupContainer.getChildAt(0);
        // Removes any earlier action view before adding the new one.
        popAppContainer.removeAllViews();
        popAppContainer.addView(AppActionDialog.buildAppActionView(MainActivity.appContext, MainActivity.screenWidth, MainActivity.themeColor, tag.itemLabel, tag.itemKey));
        AppConstants.popupContainer.setVisibility(View.VISIBLE);
        // Returning true consumes the long-press, so no click follows it.
        return true;
    }

    /**
     * Attached to each icon so the click handlers know which app and cell were touched.
     */
    public static class ItemTag {
        String section;
        String itemKey;
        String itemLabel;
        int position;
        View itemView;
    }

    public interface ActionListener {
        void onAction(String section, int position, View itemView);
    }
}
