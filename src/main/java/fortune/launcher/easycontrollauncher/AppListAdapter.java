/*
 * Backs the app picker list in BindAppActivity: each row shows an entry's label and icon, and
 * tapping a row rebinds a launcher tile to that app, hides the shared popup and finishes the
 * activity. getCount and getView read only filteredTiles. AppFilter builds a prefix-matched list
 * from allTiles on a worker thread and swaps it in through publishResults, which triggers a
 * redraw.
 */
package fortune.launcher.easycontrollauncher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.b.AppEntry;

@SuppressLint({ "DefaultLocale", "InflateParams" })
public class AppListAdapter extends BaseAdapter implements Filterable {

	// Holds a row's child views so recycled rows skip the lookups; it is stored as the row's tag.
	public class ViewHolder {
		LinearLayout cv;
		ImageView appIcon;
		RelativeLayout allAppsFrame;
		TextView appName;
	}

	// Both start as the same list; filtering replaces filteredTiles with a new list and leaves
	// allTiles as given.
	private ArrayList<AppEntry> allTiles, filteredTiles;
	Context context;
	int mode, spanCount;

	public AppListAdapter(final ArrayList<AppEntry> l, final Context c,
			final int m, final int s) {
		this.allTiles = l;
		this.filteredTiles = l;
		this.context = c;
		this.mode = m;
		this.spanCount = s;
	}

	// Index i is a position in filteredTiles. The key joins activity and package with "##", e.g.
	// "com.example.Main##com.example".
	private void saveTile(final int i) {
		String tilename = filteredTiles.get(i).getLabel();
		String apppkg = filteredTiles.get(i).getPackageName();
		String appact = filteredTiles.get(i).getActivityName();
		LauncherUtils.rebindTile(context, appact + "##" + apppkg, tilename);
	}

	@Override
	public int getCount() {
		return filteredTiles.size();
	}

	@Override
	public Filter getFilter() {
		return new AppFilter(this);
	}

	@Override
	public Object getItem(final int position) {
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int i, View v, final ViewGroup parent) {
		// Rows are built only in mode 0; any other mode returns the passed-in view unchanged.
		if (mode == 0) {
			ViewHolder holder;
			if (v == null) {
				final LayoutInflater inf = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inf.inflate(R.layout.bindapp_listitem,
						null);
				holder = new ViewHolder();
				holder.cv = (LinearLayout) v.findViewById(R.id.llContainer);
				holder.appName = (TextView) v
						.findViewById(R.id.app_name_tv);
				holder.appIcon = (ImageView) v
						.findViewById(R.id.allapp_icon_iv);
				holder.allAppsFrame = (RelativeLayout) v
						.findViewById(R.id.allappsframe);
				// Sizes are integer fractions of the screen width in pixels: at 1080 px the label
				// is 43 px, the frame 154 px square and the centred icon 60 px square.
				holder.appName.setTextSize(TypedValue.COMPLEX_UNIT_PX, BindAppActivity.screenWidth/25);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(BindAppActivity.screenWidth/7, BindAppActivity.screenWidth/7);
				holder.allAppsFrame.setLayoutParams(params1);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(BindAppActivity.screenWidth/18, BindAppActivity.screenWidth/18);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				holder.appIcon.setLayoutParams(params);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			try {
				
				holder.appName.setSingleLine(true);
				holder.appName.setEllipsize(TextUtils.TruncateAt.END);

				holder.appName.setText(filteredTiles.get(i).getLabel());
				
				
				LauncherUtils.loadIcon(context, holder.appIcon,filteredTiles.get(i).getActivityName()
						 + "##" + filteredTiles.get(i).getPackageName());
				
				holder.cv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The cast means the adapter's context must be a BindAppActivity; if
						// saving or finishing throws, the popup is still hidden.
						try {
							saveTile(i);
							if (AppConstants.popupContainer != null) {
								AppConstants.popupContainer.setVisibility(View.GONE);
							}
							((BindAppActivity) context).finish();
						} catch (Exception e) {
							if (AppConstants.popupContainer != null) {
								AppConstants.popupContainer.setVisibility(View.GONE);
							}
						}
					}
				});

			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
		}
		return v;

	}

	class AppFilter extends Filter {

		final AppListAdapter adapter;

		AppFilter(final AppListAdapter a) {
			this.adapter = a;
		}

		@Override
		protected FilterResults performFiltering(final CharSequence chars) {
			final FilterResults res = new FilterResults();
			final ArrayList<AppEntry> matches = new ArrayList<AppEntry>();
			if (adapter.allTiles == null) {
				adapter.allTiles = new ArrayList<AppEntry>(
						adapter.filteredTiles);
			}
			// An empty or null query returns the full list, which undoes any earlier filter.
			if (chars == null || chars.length() == 0) {
				res.count = adapter.allTiles.size();
				res.values = adapter.allTiles;
			} else {
				// Case-insensitive prefix test on the label in the default locale: "ch" keeps
				// "Chrome" but not "Google Chrome".
				final CharSequence chars2 = chars.toString().toLowerCase();
				for (int i = 0; i < adapter.allTiles.size(); i++) {
					final String name = adapter.allTiles.get(i).getLabel()
							.toLowerCase();
					if (name.startsWith(chars2.toString())) {
						matches.add(adapter.allTiles.get(i));
					}
				}
				res.count = matches.size();
				res.values = matches;
			}
			return res;
		}

		@Override
		protected void publishResults(final CharSequence constraint,
				final FilterResults results) {
			// Runs on the main thread; the list from performFiltering becomes what getCount and
			// getView read.
			adapter.filteredTiles = (ArrayList<AppEntry>) results.values;
			adapter.notifyDataSetChanged();

		}

	}

}
