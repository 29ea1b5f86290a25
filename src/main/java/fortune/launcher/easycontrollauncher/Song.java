/*
 * Holds one song's metadata as a serializable record; SongAdapter reads its title, artist,
 * duration, path and album id, and reads the first character of its sort key for section lookups.
 */
package fortune.launcher.easycontrollauncher;

import java.io.Serializable;

public class Song implements Serializable{
	String album;// Each variable contains details of a single song along with
					// following methods.
	String artist;
	String title;
	long albumId;
	String path;
	/**
	 * Kept as text; SongAdapter parses it as an integer and shows 3 when it does not parse.
	 */
	String duration;
	/**
	 * Must be non-empty once the song is in a SongAdapter, since section lookups read its first
	 * character.
	 */
	private String sortKey;
	long mediaId;

	public String getPath() {
		return path;
	}

	public void setMediaId(long mediaId) {
		this.mediaId = mediaId;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

}
