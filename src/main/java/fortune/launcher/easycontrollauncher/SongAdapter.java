/*
 * Binds a list of Song objects to ListView rows and answers section queries from each song's sort
 * key. Row views are inflated once and then recycled, with a ViewHolder kept as the view's tag so
 * that later binds skip the findViewById lookups. Each bound row also carries the song's path,
 * position and album id as keyed tags on its album image, and the path on its text layout, so code
 * that holds only the view can read them back.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;

public class SongAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Holds the caller's list itself, so later changes to that list show up the next time rows are
	 * bound.
	 */
	ArrayList<Song> songs;
	Context context;
	/**
	 * Scratch reference that every getView call overwrites, so it only ever means the holder of
	 * the row being bound at that moment.
	 */
	ViewHolder holder;

	public SongAdapter(ArrayList<Song> theSongs, Context c) {
		songs = theSongs;
		context = c;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id follows the slot and not the song when the list
		// changes.
		return position;
	}

	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Sections are character codes: section 65 matches the first song whose upper-cased
			// sort key starts with 'A'. The result is -1 when no song matches.
			if (songs.get(i).getSortKey().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character's code with no upper-casing: a key starting with 'b'
		// gives 98.
		return songs.get(position).getSortKey().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return new Object[0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.song_list_item, null);

			holder = new ViewHolder();
			holder.songLayout = (LinearLayout) convertView.findViewById(R.id.songLL);
			holder.titleView = (TextView) convertView.findViewById(R.id.songTitleTV);
			holder.descView = (TextView) convertView.findViewById(R.id.songDescTV);
			holder.timeView = (TextView) convertView.findViewById(R.id.songTimeTV);
			holder.textLayout = (LinearLayout) convertView
					.findViewById(R.id.songTextBaseLay);
			holder.albumImage = (ImageView) convertView.findViewById(R.id.imageAlbum);
			// The tint is set only at inflation, so a recycled row keeps the theme colour from
			// when it was first created.
			holder.albumImage.setBackgroundColor(Color.parseColor("#"
					+ MainActivity.themeColor));
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// map to song
		Song thisEntry = songs.get(position);
		holder.titleView.setText(thisEntry.getTitle());
		holder.titleView.setTextColor(Color.BLACK);
		holder.descView.setText(thisEntry.getArtist());
		holder.descView.setTextColor(Color.BLACK);
		// Falls back to 3 when the stored text is not an integer; String.valueOf turns a null
		// duration into the text "null", which also fails to parse.
		int duration = 3;
		try {
			duration = Integer.parseInt(String.valueOf(thisEntry.getDuration()));
		} catch (NumberFormatException e) {
		}
		holder.timeView.setText(LauncherUtils.formatDuration(duration));
		holder.timeView.setTextColor(Color.BLACK);
		// store path, position and id as tags
		holder.albumImage.setTag(R.string.TAG_SONG_PATH, thisEntry.getPath());
		holder.albumImage.setTag(R.string.TAG_SONG_POS, position);
		holder.albumImage.setTag(R.string.TILE_NUM, thisEntry.getAlbumId());
		holder.textLayout.setTag(R.string.TAG_SONG_PATH, thisEntry.getPath());
		return convertView;
	}

	static class ViewHolder {
		LinearLayout songLayout, textLayout;
		TextView titleView, descView, timeView;
		ImageView albumImage;

	}
}
