/*
 * Drives the launcher's music player against a fake media store: SongStore serves an in-memory
 * SQLite table of five songs under the media authority and registers each file's duration with
 * ShadowMediaPlayer, so players can load and finish songs. Each test goes through startAndAnswer,
 * which installs the store, supplies album art, opens the launcher, taps the title to trigger the
 * storage permission request and answers it. The tests then read the static views and fields of
 * MainActivity and HomeFragment, so helpers such as titles and tapRow depend on MainActivity.songs
 * listing songs in the same order as the list rows.
 */
package fortune.launcher.easycontrollauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /** The media store of a phone holding five songs; the second one has album art. */
    public static class SongStore extends ContentProvider {
        /**
         * Columns in order: _id, title, artist, duration in ms, file path, album, album_id. Album
         * id 12 belongs to Abba Gold, the one song given art in startAndAnswer; the titles mix a
         * leading digit and a lowercase first letter to exercise sorting and the side bar.
         */
        static final Object[][] SONGS = {
                {1, "Bohemian Rhapsody", "Queen", 355000, "/music/bohemian.mp3", "Night", 11},
                {2, "Abba Gold", "ABBA", 200000, "/music/abba.mp3", "Gold", 12},
                {3, "9 Crimes", "Damien Rice", 284000, "/music/crimes.mp3", "9", 13},
                {4, "abc lower", "Jackson 5", 176000, "/music/abc.mp3", "ABC", 14},
                {5, "Zebra", "Beach House", 289000, "/music/zebra.mp3", "Teen Dream", 15}};
        private SQLiteDatabase songs;

        @Override
        public boolean onCreate() {
            // A null path makes an in-memory database that lives only as long as this provider
            // instance.
            songs = SQLiteDatabase.create(null);
            songs.execSQL("create table audio (_id integer, title text, artist text, duration integer, _data text,"
                    + " album text, album_id integer, album_key text)");
            for (Object[] song : SONGS) {
                ContentValues row = new ContentValues();
                row.put("_id", (Integer) song[0]);
                row.put("title", (String) song[1]);
                row.put("artist", (String) song[2]);
                row.put("duration", (Integer) song[3]);
                row.put("_data", (String) song[4]);
                row.put("album", (String) song[5]);
                row.put("album_id", (Integer) song[6]);
                row.put("album_key", ((String) song[5]).toLowerCase());
                songs.insert("audio", null, row);
                // Each file path gets its duration registered, so the shadow player accepts it as
                // a data source and completes it after that many ms.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource((String) song[4]),
                        new ShadowMediaPlayer.MediaInfo((Integer) song[3], 0));
            }
            // A new player has no song, and its duration is 0 as on a phone.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("none"), new ShadowMediaPlayer.MediaInfo(0, 0));
            // Every player created after this is pointed at "none" immediately, so it reports the
            // 0 duration registered above before any song is chosen.
            ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("none")));
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The Uri is ignored: every query under the authority reads the same table, with the
            // caller's projection, selection and sort order passed straight to SQLite.
            return songs.query("audio", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<MainActivity> launcher;

    /** Starts the launcher on a phone with the songs, taps the music widget and answers the permission. */
    private void startAndAnswer(int answer) throws Exception {
        // Registers the store under the "media" authority, so media-store content URIs resolve to
        // it.
        Robolectric.setupContentProvider(SongStore.class, "media");
        byte[] art = Files.readAllBytes(Paths.get("src/main/res/drawable/play.png"));
        // Only album 12 has art: opening its album-art URI returns the bytes of the app's
        // play.png, as a fresh stream on each open.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), 12),
                () -> new ByteArrayInputStream(art));
        launcher = LauncherRun.start();
        LauncherRun.tap(HomeFragment.titleLabel);
        // Before any answer the tap only asks for READ_EXTERNAL_STORAGE, and the left panel stays
        // closed.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(launcher.get()).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(View.GONE, MainActivity.leftPanel.getVisibility());
        // Granting in the shadow application first keeps any later permission check consistent
        // with the answer passed below.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        launcher.get().onRequestPermissionsResult(MainActivity.permissionRequestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{answer});
        LauncherRun.idle();
    }

    private static int shownIcon(ImageView view) {
        // Reads back the drawable resource id the shadow recorded when the drawable was created,
        // so icons are compared by resource.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Order follows MainActivity.songs, which tapRow and the list assertions treat as the row
        // order.
        for (Song song : MainActivity.songs) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    @Test
    public void grantedPermissionLoadsTheSongsAndATappedSongPlays() throws Exception {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        // After the grant the same tap opens the left panel, with the play icon showing since
        // nothing plays yet.
        LauncherRun.tap(HomeFragment.titleLabel);
        assertEquals(View.VISIBLE, MainActivity.leftPanel.getVisibility());
        assertEquals(R.drawable.play, shownIcon(HomeFragment.playPauseView));

        LauncherRun.tap(playlistButton());
        assertEquals(View.VISIBLE, MainActivity.overlayLayout.getVisibility());
        // Durations show as m:ss: 284000 ms is 4:44 and 200000 ms is 3:20.
        assertTrue(LauncherRun.texts(MainActivity.overlayLayout).containsAll(
                List.of("All Songs", "9 Crimes", "Damien Rice", "4:44", "Abba Gold", "ABBA", "3:20")));
        // Titles sort by plain character order: the digit first, then capitals, and abc lower
        // last, after Zebra.
        assertEquals(List.of("9 Crimes", "Abba Gold", "Bohemian Rhapsody", "Zebra", "abc lower"), titles());

        tapRow("Abba Gold");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(View.GONE, MainActivity.overlayLayout.getVisibility());
        assertEquals("Abba Gold", HomeFragment.titleLabel.getText().toString());
        assertEquals("ABBA", HomeFragment.artistLabel.getText().toString());
        assertEquals("Abba Gold", HomeFragment.songTitleView.getText().toString());
        // Abba Gold is the song with album art, and the node view then holds a
        // CircleBitmapDrawable.
        assertTrue(HomeFragment.musicNodeView.getDrawable() instanceof CircleBitmapDrawable);

        // After the 50200 ms given to later the display drops to whole seconds, 0:50, and 50 s of
        // the 200 s song gives 25 percent.
        LauncherRun.later(50200);
        assertEquals("0:50", HomeFragment.elapsedView.getText().toString());
        assertEquals("0:50", HomeFragment.timeView.getText().toString());
        assertEquals("3:20", HomeFragment.durationView.getText().toString());
        assertEquals(25, MainActivity.progressBar.getProgress());
    }

    @Test
    public void deniedPermissionShowsAToastAndTheEmptyList() throws Exception {
        startAndAnswer(PackageManager.PERMISSION_DENIED);
        // A denial leaves the song list empty: a toast, the empty view in place of the list, no
        // side bar, and the title tap no longer opens the panel.
        assertEquals("Oops you just denied the permission cannot play music", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, HomeFragment.emptyView.getVisibility());
        assertEquals(View.GONE, MainActivity.songListView.getVisibility());
        assertEquals(View.GONE, HomeFragment.sideBar.getVisibility());
        assertTrue(MainActivity.songs.isEmpty());
        LauncherRun.tap(HomeFragment.titleLabel);
        assertEquals(View.GONE, MainActivity.leftPanel.getVisibility());
    }

    @Test
    public void sideBarLetterJumpsToTheFirstSongOfThatLetterAndDigitsSitUnderHash() throws Exception {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        LauncherRun.tap(HomeFragment.titleLabel);
        LauncherRun.tap(playlistButton());
        List<String> keys = new ArrayList<>();
        for (Song song : MainActivity.songs) {
            keys.add(song.getSortKey());
        }
        // Sort keys are the upper-cased first letter, with a digit filed under #; abc lower gets A
        // although it sorts after Zebra.
        assertEquals(List.of("#", "A", "B", "Z", "A"), keys);

        // Index 1 is B, whose first song, Bohemian Rhapsody, is row 2; holding the touch keeps the
        // letter bubble up showing B.
        assertEquals(2, touchLetter(1, true));
        assertEquals(View.VISIBLE, HomeFragment.letterView.getVisibility());
        assertEquals("B", HomeFragment.letterView.getText().toString());
        // Releasing hides the bubble; A picks row 1, the first A song, not row 4 abc lower; Z
        // picks row 3 and # row 0.
        assertEquals(1, touchLetter(0, false));
        assertEquals(View.GONE, HomeFragment.letterView.getVisibility());
        assertEquals(3, touchLetter(25, false));
        assertEquals(0, touchLetter(26, false));
        // C has no song, and the selected row reads 0 afterwards.
        assertEquals(0, touchLetter(2, false));
    }

    /** Touches the side bar on the letter of the given index (A is 0, # is 26) and returns the selected row. */
    private static int touchLetter(int index, boolean hold) {
        android.graphics.Rect shown = new android.graphics.Rect();
        HomeFragment.sideBar.getLocalVisibleRect(shown);
        // The bar's visible height is split into 27 equal bands, A to Z then #, and y aims at the
        // middle of the band; e.g. with a bottom of 1350, index 1 gives 50 * 1.5 = 75.
        float y = shown.bottom / 27f * (index + 0.5f);
        long now = SystemClock.uptimeMillis();
        HomeFragment.sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Without the up event the touch stays held, which is how the letter bubble can be checked
        // while it shows.
        if (!hold) {
            HomeFragment.sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, y, 0));
        }
        LauncherRun.idle();
        return MainActivity.songListView.getSelectedItemPosition();
    }

    @Test
    public void previousStopsAtTheFirstSongNextWrapsPausedAndAFinishedSongStartsTheNext() throws Exception {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        tapRow("9 Crimes");
        LauncherRun.tap(HomeFragment.titleLabel);
        // The previous, play/pause and next buttons share this parent; children 0 and 2 act as
        // previous and next.
        ViewGroup controls = (ViewGroup) HomeFragment.playPauseView.getParent().getParent();

        // At row 0 previous refuses with a toast and keeps the index at 0.
        LauncherRun.tap(controls.getChildAt(0));
        assertEquals("No previous song to play", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.currentSongIndex);
        // Each next press moves one row down the sorted list and starts it playing.
        for (int next = 1; next < 5; next++) {
            LauncherRun.tap(controls.getChildAt(2));
            assertEquals(titles().get(next), HomeFragment.songTitleView.getText().toString());
            assertTrue(MainActivity.mediaPlayer.isPlaying());
        }
        LauncherRun.tap(controls.getChildAt(0));
        assertEquals("Zebra", HomeFragment.titleLabel.getText().toString());
        // From row 3 two nexts go to row 4 and then wrap to row 0, where the player stops with the
        // play icon and SONG_INDEX is saved as 0.
        LauncherRun.tap(controls.getChildAt(2));
        LauncherRun.tap(controls.getChildAt(2));
        assertEquals("9 Crimes", HomeFragment.titleLabel.getText().toString());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shownIcon(HomeFragment.playPauseView));
        assertEquals(0, MainActivity.prefs.getInt("SONG_INDEX", -1));

        tapRow("Zebra");
        // Letting Zebra's 289000 ms run out, plus a margin, starts the next row; when the last
        // row, abc lower, finishes after its 176000 ms, the player wraps to row 0 paused.
        LauncherRun.later(289000 + 100);
        assertEquals("abc lower", HomeFragment.titleLabel.getText().toString());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        LauncherRun.later(176000 + 100);
        assertEquals("9 Crimes", HomeFragment.titleLabel.getText().toString());
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        assertEquals(0, MainActivity.currentSongIndex);
    }

    @Test
    public void draggingTheBarSeeksAndARebuiltLauncherShowsThePausedSongAtItsPlace() throws Exception {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        tapRow("Bohemian Rhapsody");
        LauncherRun.tap(HomeFragment.titleLabel);
        LauncherRun.later(10000);
        // 10 s of the 355 s song is 2.8 percent, truncated to 2.
        assertEquals(2, MainActivity.progressBar.getProgress());

        android.widget.SeekBar bar = MainActivity.progressBar;
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Down, two moves and up drag the thumb from near the left edge to the middle of the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        LauncherRun.idle();
        int progress = bar.getProgress();
        assertTrue(progress > 40 && progress < 60);
        // Seeking converts the percentage to whole seconds before milliseconds; e.g. progress 50
        // gives 355 * 50 / 100 = 177 s, so 177000 ms, not 177500.
        assertEquals(355 * progress / 100 * 1000, MainActivity.mediaPlayer.getCurrentPosition());

        LauncherRun.later(1000);
        LauncherRun.tap(HomeFragment.playPauseView);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        // Pausing saves the position under SEEK_TIMER, compared here within 100 ms.
        int paused = MainActivity.prefs.getInt("SEEK_TIMER", -1);
        assertEquals(MainActivity.mediaPlayer.getCurrentPosition(), paused, 100);

        // Recreating the activity must restore the paused song, its artist, position and elapsed
        // text from what was saved, still paused.
        launcher.recreate();
        LauncherRun.idle();
        LauncherRun.later(200);
        assertEquals("Bohemian Rhapsody", HomeFragment.titleLabel.getText().toString());
        assertEquals("Queen", HomeFragment.artistLabel.getText().toString());
        assertEquals(paused, MainActivity.playbackPosition, 100);
        assertEquals(LauncherUtils.formatDuration(MainActivity.playbackPosition), HomeFragment.elapsedView.getText().toString());
        assertEquals(R.drawable.play, shownIcon(HomeFragment.playPauseView));
        LauncherRun.tap(HomeFragment.titleLabel);
        LauncherRun.tap(HomeFragment.playPauseView);
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(paused, MainActivity.mediaPlayer.getCurrentPosition(), 100);
    }

    private static View playlistButton() {
        return ((ViewGroup) HomeFragment.songTitleView.getParent().getParent()).getChildAt(1);
    }

    /** Taps the song's row in the list. */
    private static void tapRow(String title) {
        // The row index comes from titles(), so it relies on the list rows following
        // MainActivity.songs.
        shadowOf(MainActivity.songListView).performItemClick(titles().indexOf(title));
        LauncherRun.idle();
    }
}
