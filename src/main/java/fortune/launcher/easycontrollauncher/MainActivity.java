/*
 * The launcher's main screen: a two-page pager (home and song index) over one shared MediaPlayer
 * that plays the device's audio library, plus a clock, date and battery readout refreshed every 5
 * seconds and a fixed map from known app packages to categories. Nearly all state lives in static
 * fields, so fragments, adapters and the static playback helpers reach the activity, preferences,
 * player and views without holding a reference. onCreate must run before any static helper,
 * because they all read prefs, appContext, mediaPlayer or progressBar. Songs arrive through
 * SongLoadTask, started directly below Android M or once the storage permission is granted;
 * playSong and loadSongPaused then load a track by index, and onCompletion steps through the list.
 */
package fortune.launcher.easycontrollauncher;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fortune.launcher.easycontrollauncher.b.AppConstants;

/**
 * As completion listener it moves playback through the song list. As seek bar listener it pauses
 * the 100 ms progress loop while the thumb is dragged and seeks on release.
 */
public class MainActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Set to this activity in onCreate. The static helpers below use it for content resolvers,
	 * inflaters and permission checks, so none may run before the first onCreate.
	 */
	public static Context appContext;
	public static int screenWidth;
    public static int screenHeight;
    public static SharedPreferences prefs;
    public static ViewPager pager;
    /**
     * Replaced in onCreate by the stored RUNNING_THEME_COLOR value, which defaults to "FF2D55".
     */
    public static String themeColor = "DEAFULT_THEME";
    public static Activity activity;
    /**
     * One twenty-second of the screen width in whole pixels. Integer division drops the remainder:
     * 1080 / 22 gives 49.
     */
    public static int widthUnit;
    /**
     * Sent with the permission request; onRequestPermissionsResult ignores results carrying any
     * other code.
     */
    public static int permissionRequestCode = 23;
    /**
     * Read from TileDatabase in onCreate, before the pager gets its adapter.
     */
    public static List<TileInfo> themeItems;
    public static MainActivity instance;
    public static RelativeLayout overlayLayout;
    /**
     * Filled on a background thread by SongLoadTask and indexed by currentSongIndex. onCreate
     * replaces it with an empty list, so after the activity is recreated it stays empty until
     * another load runs.
     */
    public static ArrayList<Song> songs;
    /**
     * Created only while null, so one player outlives activity recreation. Its completion listener
     * stays the activity instance that created it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Index into songs of the current track, persisted under songIndexKey so the last track comes
     * back on the next start.
     */
    public static int currentSongIndex;
    /**
     * Milliseconds into the current track. It is a long in memory but saved as an int preference,
     * so every write casts it.
     */
    public static long playbackPosition;
    /**
     * These panel, list and status views are read here but never assigned in this class. The back
     * handler, the status updater and the load task check most of them for null before use.
     */
    public static LinearLayout leftPanel;
    public static LinearLayout rightPanel;
    public static ListView songListView;
    public static TextView batteryView;
    public static TextView clockView;
    public static TextView dateView;
    public static TextView weekView;
    /**
     * Created during construction with no Looper argument, so it posts onto the thread that built
     * the activity.
     */
    Handler statusHandler = new Handler();
    /**
     * Runs once from onCreate, then reposts itself every 5 seconds on statusHandler until
     * onDestroy.
     */
    final Runnable statusUpdater = new StatusUpdater();
    /**
     * Inflated in onCreate from seekbar_layout. Its range is fixed at 0 to 100.
     */
    static SeekBar progressBar;
	/**
	 * Built in onPostExecute only when songs is non-empty. The side bar listener uses it to find a
	 * letter's first position.
	 */
	static SongAdapter songListAdapter;
	
	//Maps known "activity##package" names and package names to app categories
	public static Map<String, String> appCategoryMap = new HashMap<>();
	
	static {
		// Each pipe-separated entry is one "activity##package" key. split takes a regex, so the
		// pipe must be escaped, or every character would become a key.
		for (String key : "com.android.dialer.DialtactsActivity##com.samsung.android.phone|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.contacts|com.android.contacts.activities.TwelveKeyDialer##com.android.contacts|com.android.dialer.DialtactsActivity##com.android.dialer|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.dialer|com.android.dialer.TwelveKeyDialer##com.android.dialer|com.android.contacts.activities.DialtactsActivity##com.lewa.PIM|com.android.dialer.DialtactsActivity##com.android.contacts"
				.split("\\|")) {
			appCategoryMap.put(key, "phone");
		}
		// Bare package names are keyed as well, so a lookup by package alone also finds a
		// category.
		appCategoryMap.put("com.samsung.android.phone", "phone");
		appCategoryMap.put("com.android.contacts", "phone");
		appCategoryMap.put("com.android.dialer", "phone");
		appCategoryMap.put("com.lewa.PIM", "phone");
		appCategoryMap.put("com.samsung.android.contacts", "phone");
		for (String key : "com.android.contacts.activities.PeopleActivity##com.samsung.android.contacts|com.android.contacts.activities.PeopleActivity##com.android.contacts|com.oneplus.contacts.activities.OPPeopleActivity##com.android.contacts|com.android.contacts.activities.PeopleActivity##com.android.dialer|com.android.contacts.DialtactsContactsEntryActivity##com.android.contacts|com.android.contacts.activities.ContactsEntryActivity##com.lewa.PIM"
				.split("\\|")) {
			appCategoryMap.put(key, "contacts");
		}
		for (String key : "com.android.mms.ui.ConversationComposer##com.samsung.android.messaging|com.android.mms.ui.MmsTabActivity##com.android.mms|com.android.messaging.ui.conversationlist.ConversationListActivity##com.android.messaging|com.android.mms.ui.ConversationList##com.android.mms|com.android.mms.ui.ConversationList##com.android.dialer|com.android.mms.ui.BootActivity##com.android.mms|com.android.contacts.activities.MessageActivity##com.lewa.PIM|com.android.mms.ui.ConversationComposer##com.android.mms"
				.split("\\|")) {
			appCategoryMap.put(key, "messaging");
		}
		appCategoryMap.put("com.samsung.android.messaging", "messaging");
		appCategoryMap.put("com.android.mms", "messaging");
		appCategoryMap.put("com.android.messaging", "messaging");
		for (String key : "com.sec.android.app.popupcalculator.Calculator##com.sec.android.app.popupcalculator|com.miui.calculator.cal.CalculatorActivity##com.miui.calculator|com.android.calculator2.Calculator##com.android.calculator2|com.oneplus.calculator.Calculator##com.oneplus.calculator|com.android.bbkcalculator.Calculator##com.android.bbkcalculator|com.android.calculator2.Calculator##com.google.android.calculator"
				.split("\\|")) {
			appCategoryMap.put(key, "calculator");
		}
		appCategoryMap.put("com.sec.android.app.popupcalculator", "calculator");
		appCategoryMap.put("com.miui.calculator", "calculator");
		appCategoryMap.put("com.android.calculator2", "calculator");
		appCategoryMap.put("com.oneplus.calculator", "calculator");
		appCategoryMap.put("com.android.bbkcalculator", "calculator");
		appCategoryMap.put("com.google.android.calculator", "calculator");
		for (String key : "com.sec.android.app.camera.Camera##com.sec.android.app.camera|com.android.camera.Camera##com.android.camera|com.android.camera.CameraLauncher##com.cyngn.cameranext|com.oneplus.camera.OPCameraActivity##com.oneplus.camera|com.huawei.camera##com.huawei.camera|com.android.camera.CameraLauncher##com.android.gallery3d|com.android.camera.CameraActivity##com.android.camera|com.android.camera.CameraLauncher##com.lewa.gallery3d|com.motorola.camera.Camera##com.motorola.camera"
				.split("\\|")) {
			appCategoryMap.put(key, "camera");
		}
		appCategoryMap.put("com.sec.android.app.camera", "camera");
		appCategoryMap.put("com.android.camera", "camera");
		appCategoryMap.put("com.cyngn.cameranext", "camera");
		appCategoryMap.put("com.oneplus.camera", "camera");
		appCategoryMap.put("com.huawei.camera", "camera");
		// This and the next package are later put again under "gallery" (see below). The later put
		// replaces the value, so a package-only lookup for either yields "gallery". Only their
		// activity##package keys keep "camera".
		appCategoryMap.put("com.android.gallery3d", "camera");
		appCategoryMap.put("com.lewa.gallery3d", "camera");
		appCategoryMap.put("com.motorola.camera", "camera");
		for (String key : "com.android.calendar.AllInOneActivity##com.samsung.android.calendar|com.android.calendar.homepage.AllInOneActivity##com.android.calendar|com.android.calendar.AllInOneActivity##com.boxer.calendar|com.android.calendar.AllInOneActivity##com.google.android.calendar|com.android.calendar.AllInOneActivity##com.android.calendar|com.bbk.calendar.MainActivity##com.bbk.calendar"
				.split("\\|")) {
			appCategoryMap.put(key, "calendar");
		}
		appCategoryMap.put("com.samsung.android.calendar", "calendar");
		appCategoryMap.put("com.android.calendar", "calendar");
		appCategoryMap.put("com.boxer.calendar", "calendar");
		appCategoryMap.put("com.google.android.calendar", "calendar");
		appCategoryMap.put("com.bbk.calendar", "calendar");
		for (String key : "com.sec.android.app.clockpackage.ClockPackage##com.sec.android.app.clockpackage|com.android.deskclock.DeskClockTabActivity##com.android.deskclock|com.android.deskclock.DeskClock##com.android.deskclock|com.oneplus.deskclock.DeskClock##com.oneplus.deskclock|com.android.deskclock.AlarmsMainActivity##com.android.deskclock|com.android.BBKClock.Timer##com.android.BBKClock|com.android.deskclock.DeskClockMainActivity##com.android.deskclock|com.android.deskclock.DeskClock##com.google.android.deskclock"
				.split("\\|")) {
			appCategoryMap.put(key, "clock");
		}
		appCategoryMap.put("com.sec.android.app.clockpackage", "clock");
		appCategoryMap.put("com.android.deskclock", "clock");
		appCategoryMap.put("com.oneplus.deskclock", "clock");
		appCategoryMap.put("com.android.BBKClock", "clock");
		appCategoryMap.put("com.google.android.deskclock", "clock");
		// This list names the same TopLevelActivity key twice. The second put stores the same
		// value, so the map holds it once.
		for (String key : "com.android.music.activitymanagement.TopLevelActivity##com.google.android.music|com.miui.player.ui.MusicBrowserActivity##com.miui.player|com.android.music.activitymanagement.TopLevelActivity##com.google.android.music|net.oneplus.music.activity.MainActivity##net.oneplus.music|com.android.mediacenter.PageActivity##com.android.mediacenter|com.android.bbkmusic.WidgetToTrackActivity##com.android.bbkmusic|com.lewa.player.ui.outer.MusicMainEntryActivity##com.lewa.player|com.sec.android.mimage.sstudio.StudioActivity##com.sec.android.mimage.sstudio"
				.split("\\|")) {
			appCategoryMap.put(key, "music");
		}
		appCategoryMap.put("com.google.android.music", "music");
		appCategoryMap.put("com.miui.player", "music");
		appCategoryMap.put("net.oneplus.music", "music");
		appCategoryMap.put("com.android.mediacenter", "music");
		appCategoryMap.put("com.android.bbkmusic", "music");
		appCategoryMap.put("com.lewa.player", "music");
		appCategoryMap.put("com.sec.android.mimage.sstudio", "music");
		for (String key : "com.sec.android.gallery3d.app.GalleryOpaqueActivity##com.sec.android.gallery3d|com.miui.gallery.activity.HomePageActivity##com.miui.gallery|com.cyngn.gallerynext.app.GalleryActivity##com.cyngn.gallerynext|com.oneplus.gallery.OPGalleryActivity##com.oneplus.gallery|com.huawei.gallery.app.GalleryActivity##com.android.gallery3d|com.android.gallery3d.app.GalleryActivity##com.android.gallery3d|com.android.gallery3d.vivo.GalleryTabActivity##com.vivo.gallery|com.android.gallery3d.app.LewaGalleryActivity##com.lewa.gallery3d|com.android.gallery3d.app.GalleryActivity##com.motorola.MotGallery2"
				.split("\\|")) {
			appCategoryMap.put(key, "gallery");
		}
		appCategoryMap.put("com.sec.android.gallery3d", "gallery");
		appCategoryMap.put("com.miui.gallery", "gallery");
		appCategoryMap.put("com.cyngn.gallerynext", "gallery");
		appCategoryMap.put("com.oneplus.gallery", "gallery");
		// This overwrites the "camera" value stored for the same package above.
		appCategoryMap.put("com.android.gallery3d", "gallery");
		appCategoryMap.put("com.vivo.gallery", "gallery");
		appCategoryMap.put("com.lewa.gallery3d", "gallery");
		appCategoryMap.put("com.motorola.MotGallery2", "gallery");
		for (String key : "com.android.settings.Settings##com.android.settings|com.android.settings.MainSettings##com.android.settings|com.android.settings.SettingsActivity##com.android.settings|com.android.settings.LewaSettings##com.android.settings|com.android.settings.GridSettings##com.android.settings"
				.split("\\|")) {
			appCategoryMap.put(key, "settings");
		}
		appCategoryMap.put("com.android.settings", "settings");
		for (String key : "com.samsung.android.email.ui.activity.MessageListXL##com.samsung.android.email.provider|com.android.email.activity.Welcome##com.android.email|com.boxer.email.activity.Welcome##com.boxer.email|com.google.android.gm.ConversationListActivityGmail##com.google.android.gm|com.vivo.email.activity.Welcome##com.vivo.email"
				.split("\\|")) {
			appCategoryMap.put(key, "mail");
		}
		appCategoryMap.put("com.samsung.android.email.provider", "mail");
		appCategoryMap.put("com.android.email", "mail");
		appCategoryMap.put("com.boxer.email", "mail");
		appCategoryMap.put("com.google.android.gm", "mail");
		appCategoryMap.put("com.vivo.email", "mail");
		for (String key : "com.android.browser.BrowserActivity##com.android.browser|com.android.browser.BrowserLauncher##com.cyngn.browser|com.appsgeyser.multiTabApp.MainNavigationActivity##com.wIndianBrowser_4974621|com.google.android.apps.chrome.Main##com.android.browser|com.vivo.browser.BrowserActivity##com.vivo.browser"
				.split("\\|")) {
			appCategoryMap.put(key, "browser");
		}
		appCategoryMap.put("com.android.browser", "browser");
		appCategoryMap.put("com.cyngn.browser", "browser");
		appCategoryMap.put("com.vivo.browser", "browser");
		for (String key : "com.sec.android.app.myfiles.common.MainActivity##com.sec.android.app.myfiles|com.android.fileexplorer.FileExplorerTabActivity##com.android.fileexplorer|com.cyanogenmod.filemanager.activities.NavigationActivity##com.cyanogenmod.filemanager|com.android.documentsui.LauncherActivity##com.android.documentsui|com.oneplus.filemanager.HomePageActivity##com.oneplus.filemanager|com.huawei.hidisk.filemanager.FileManager##com.huawei.hidisk|com.mediatek.filemanager.FileManagerOperationActivity##com.mediatek.filemanager|com.android.filemanager.FileManagerActivity##com.android.filemanager|com.lewa.filemanager.FileManagerMainActivity##com.lewa.filemanager|com.nimblesoft.filemanager.FileExplorerTabActivity##com.nimblesoft.filemanager|com.sec.android.app.myfiles.MainActivity##com.sec.android.app.myfiles"
				.split("\\|")) {
			appCategoryMap.put(key, "file_manager");
		}
		appCategoryMap.put("com.sec.android.app.myfiles", "file_manager");
		appCategoryMap.put("com.android.fileexplorer", "file_manager");
		appCategoryMap.put("com.cyanogenmod.filemanager", "file_manager");
		appCategoryMap.put("com.android.documentsui", "file_manager");
		appCategoryMap.put("com.oneplus.filemanager", "file_manager");
		appCategoryMap.put("com.huawei.hidisk", "file_manager");
		appCategoryMap.put("com.mediatek.filemanager", "file_manager");
		appCategoryMap.put("com.android.filemanager", "file_manager");
		appCategoryMap.put("com.lewa.filemanager", "file_manager");
		appCategoryMap.put("com.nimblesoft.filemanager", "file_manager");
		for (String key : "com.android.providers.downloads.ui.DownloadList##com.android.providers.downloads.ui|com.android.providers.downloads.ui.DownloadPagerActivity##com.lewa.providers.downloads.ui"
				.split("\\|")) {
			appCategoryMap.put(key, "downloads");
		}
		appCategoryMap.put("com.android.providers.downloads.ui", "downloads");
		appCategoryMap.put("com.lewa.providers.downloads.ui", "downloads");
		// These two keys use underscores where package names use dots, so only a lookup string
		// built in that underscored form matches them.
		appCategoryMap.put("com_uc_browser_en", "uc_browser");
		appCategoryMap.put("com_ucmobile_intl", "uc_browser");
	}
    
    /**
     * Steps run in dependency order: the static references and prefs come first because everything
     * after reads them. The player exists before the seek bar listener can call seekTo, and the
     * status loop starts last.
     */
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Every static helper and fragment reaches the activity through these three fields.
		instance = this; 
		appContext = this;
        activity = this;
        prefs = getSharedPreferences("fortune.launcher.easycontrollauncher", Context.MODE_PRIVATE);
        
        // Use a black status bar on Lollipop and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	        Window window = this.getWindow();
	        window.setStatusBarColor(Color.BLACK);
        }
        
        //Get screen size
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Whole-pixel unit derived from the width, e.g. 720 / 22 = 32.
        widthUnit = (screenWidth/22);
        
        //Read first run state from preferences
        boolean isFirstTime = prefs.getBoolean("IS_FIRST_TIME_INITIALIZATION", true);
        int appServerVersion = prefs.getInt("APP_STORE_VERSION_CODE", 1);
        
        // Runs on a fresh install, or when the installed version code is above the stored one
        // (default 1). For example, stored 3 and installed 4 resets the rater counters and stores
        // 4, so the next launch skips this block.
        if(isFirstTime || LauncherUtils.getVersionCode(this) > appServerVersion) {
        	//Save shared preference entries for first time users or after an update
    		prefs.edit().putBoolean("IS_FIRST_TIME_INITIALIZATION", false).apply();
    		prefs.edit().putInt("ADS_COUNT_VALUE_KEY", 1).apply();
    		prefs.edit().putBoolean("IS_RATING_DONE", false).apply();
    		prefs.edit().putInt("APP_RATER_RUNNING_INDEX", 1).apply();
    		prefs.edit().putInt("APP_RATER_TARGET_INDEX", 4).apply();
    		prefs.edit().putInt("APP_STORE_VERSION_CODE", LauncherUtils.getVersionCode(this)).apply();
    		prefs.getString("RUNNING_THEME_COLOR", "#33e1e5");
    	}
        
        themeColor = prefs.getString("RUNNING_THEME_COLOR", "FF2D55");
		// Tiles are read on the main thread, and the database is closed as soon as the list is in
		// hand.
		TileDatabase database = new TileDatabase(MainActivity.appContext);
		database.open();
		themeItems = database.getTiles();
		database.close();
		
        //Setup the view pager
		pager = (ViewPager) findViewById(R.id.pager);
        // The adapter has two pages: 0 is HomeFragment and 1 is SongIndexFragment.
        pager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        
		//Setup the message layout
    	initMessageLayout();
    	
    	//Init song data array
    	songs = new ArrayList<Song>();
    	
    	//Get index of the previous playlist from shared preferences
    	currentSongIndex = prefs.getInt(AppConstants.songIndexKey, 0); 
    	playbackPosition = prefs.getInt(AppConstants.seekTimerKey, 0);
    	
    	// Skipped when a player survives from an earlier instance, which keeps its state and its
    	// listener.
    	if(mediaPlayer == null) {
        	mediaPlayer = new MediaPlayer();
        	mediaPlayer.setOnCompletionListener(this);
    	}
        
    	//Setup music seek bar
		final LayoutInflater layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the bar gets explicit LinearLayout params. The weight of 1
		// lets it stretch in whatever row it is added to.
		final View rowView = layoutInflater.inflate(R.layout.seekbar_layout, null);
		progressBar = (SeekBar) rowView.findViewById(R.id.songProgressBar);
		progressBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		progressBar.setOnSeekBarChangeListener(this);
	    progressBar.setProgress(0);
	    // The bar works in 0–100 units. ProgressUpdater writes LauncherUtils.percentOf values into
	    // it, and onStopTrackingTouch turns them back into a position.
	    progressBar.setMax(100);
	    
	    // Below M, storage access is granted at install time, so songs load at once and the flag
	    // is recorded as granted. On M and above, loading waits for hasStoragePermission or the
	    // permission result.
	    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
		    new SongLoadTask().execute();
		    prefs.edit().putBoolean(AppConstants.readWritePermGrantedKey, true).apply();
	    }
	    
	    // The first update runs synchronously, and the runnable then reposts itself every 5
	    // seconds.
	    statusUpdater.run();
	}

	/**
	 * The popup starts hidden, and a tap anywhere on it hides it again.
	 */
	public void initMessageLayout() {
		//Setup the message layout
    	AppConstants.popupContainer = (RelativeLayout) findViewById(R.id.msgLayout);
    	AppConstants.popupContainer.setOnClickListener(new MessageDismissListener());
    	AppConstants.popupContainer.setVisibility(View.GONE);
	}
	
	public void openPrivacyPolicy() {
		startActivity(new Intent(getApplicationContext(), PrivacyPolicyActivity.class));
	}
	
	/**
	 * super is never called, so Back never closes the launcher. It closes the first visible item
	 * in this order: overlay, left panel, then song-index page back to page 0.
	 */
	@Override
	public void onBackPressed() {
		//If the overlay layout is running, close the layout
		if(overlayLayout != null && overlayLayout.getVisibility() == View.VISIBLE) {
			overlayLayout.setVisibility(View.GONE);
       	} else if(leftPanel != null && leftPanel.getVisibility() == View.VISIBLE) {
    		leftPanel.setVisibility(View.GONE);
		} else if(pager != null && pager.getCurrentItem() == 1) {
			pager.setCurrentItem(0);
		}
		
		//Exit from popup, if any
		if(AppConstants.popupContainer != null) { AppConstants.popupContainer.setVisibility(View.GONE); }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//Disable the transition animation
		overridePendingTransition(0, 0);	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//Disable the transition animation
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the status updates that onCreate started for this instance.
		statusHandler.removeCallbacks(statusUpdater);
	}

	/**
	 * Only pages 0 and 1 exist because getCount is 2. Any other index would also get a
	 * SongIndexFragment.
	 */
	public static class MainPagerAdapter extends FragmentPagerAdapter {
    	 public MainPagerAdapter(FragmentManager fragmentManager) {
             super(fragmentManager);
         }

         @Override
         public Fragment getItem(int index) {
             switch (index) {
                 case 0: return HomeFragment.newInstance(index);
                 case 1: return SongIndexFragment.newInstance(index);
                 default: return SongIndexFragment.newInstance(index);
             }
         }

         @Override
         public int getCount() {
             return 2;
         }
     }
	
	 /**
	  * songCompletedKey is set true each time playSong or loadSongPaused loads a track, so true
	  * means a real track just ended and playback advances. When it is false, the saved track is
	  * reloaded paused at its saved position.
	  */
	 @Override
	 public void onCompletion(MediaPlayer arg) {
	    //Check whether a song was loaded for playback
	    boolean songEndState = prefs.getBoolean(AppConstants.songCompletedKey, false);
	    if(songEndState) {
	    	//The song was playing
	    	++currentSongIndex;
	    	// Past the last track the list wraps. With 3 songs, index 2 ends, 3 is not below 3, so
	    	// index 0 is loaded paused with the bar at 0 rather than played.
	    	if(currentSongIndex < songs.size()) {
	        	playbackPosition = 0;
	        	prefs.edit().putInt(AppConstants.songIndexKey, currentSongIndex).apply();
	        	playSong(currentSongIndex, songs);
	    	} else {
	    		currentSongIndex = 0;
	    		playbackPosition = 0;
	    		progressBar.setProgress(0);
	    		loadSongPaused(currentSongIndex, songs);
	    		prefs.edit().putInt(AppConstants.songIndexKey, currentSongIndex).apply();
	    	}
	    } else {	    	
	    	// The reload happens only when the player is idle and the stored index is still in
	    	// range. An out-of-range index leaves the player as it is.
	    	if(!mediaPlayer.isPlaying()) {
		    	playbackPosition = prefs.getInt(AppConstants.seekTimerKey, 0);
	    		if(currentSongIndex < songs.size()) {
		        	prefs.edit().putInt(AppConstants.songIndexKey, currentSongIndex).apply();
		        	loadSongPaused(currentSongIndex, songs);
	    		}
	    	}
	    }
	}
	
	/**
	 * Leaves the player paused at playbackPosition with the play icon shown. It also updates the
	 * title and artist views, saves the track details and sets songCompletedKey, so the next
	 * completion advances. Player exceptions are printed and swallowed. An index outside songs is
	 * not caught and propagates.
	 */
	public static void loadSongPaused(int songIndex , ArrayList<Song> songs){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(songs.get(songIndex).getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.seekTo((int)playbackPosition);
			mediaPlayer.pause();
			HomeFragment.playPauseView.setImageResource(R.drawable.play);
        	// The albumart URI needs the album id. The lookup reads the static songs list, not the
        	// parameter, so both must hold the same entries.
        	loadAlbumArt(MainActivity.songs.get(songIndex).getAlbumId());
        	HomeFragment.titleLabel.setText(songs.get(songIndex).getTitle());
        	HomeFragment.songTitleView.setText(songs.get(songIndex).getTitle());
        	HomeFragment.artistLabel.setText(songs.get(songIndex).getArtist());
        	HomeFragment.artistView.setText(songs.get(songIndex).getArtist());
        	// Title and artist are kept in prefs under their own keys as well as in the views.
        	prefs.edit().putString(AppConstants.tempSongNameKey, songs.get(songIndex).getTitle()).apply();
        	prefs.edit().putString(AppConstants.tempArtistNameKey, songs.get(songIndex).getArtist()).apply();
	        prefs.edit().putInt(AppConstants.songIndexKey, songIndex).apply();
	        // Marks a track as loaded, which sends the next onCompletion into its advance branch.
	        prefs.edit().putBoolean(AppConstants.songCompletedKey, true).apply();
			}catch (IllegalArgumentException e){e.printStackTrace();}
		     catch (IllegalStateException e){e.printStackTrace();}
		     catch (IOException e){e.printStackTrace();}	
	}
	 
	/**
	 * A missing artwork file raises FileNotFoundException and shows the placeholder icon. If
	 * musicNodeView is still null, the success path throws. The generic catch then returns without
	 * drawing anything.
	 */
	public static void loadAlbumArt(long albumId) {
		Bitmap artworkBitmap;
		Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
		Uri albumArt = ContentUris.withAppendedId(sArtworkUri, albumId);
		try {
			InputStream artworkStream = appContext.getContentResolver().openInputStream(albumArt);
			artworkBitmap = BitmapFactory.decodeStream(artworkStream);
			artworkStream.close();
			Drawable drawable = new CircleBitmapDrawable(artworkBitmap);
			HomeFragment.musicNodeView.setImageDrawable(drawable);
        } catch (FileNotFoundException exception) {
        	if(HomeFragment.musicNodeView == null) { return; }
            HomeFragment.musicNodeView.setImageResource(R.drawable.ic_music_node);
        } catch(Exception e) {
        	if(HomeFragment.musicNodeView == null) { return; }
            HomeFragment.musicNodeView.setImageResource(R.drawable.ic_music_node); }
	}
	
	/**
	 * Same loading steps as loadSongPaused, but playback keeps running and the pause icon is
	 * shown. It resumes from playbackPosition, so callers starting a fresh track set that to 0
	 * first.
	 */
	public static void playSong(int songIndex , ArrayList<Song> songs){
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource( songs.get(songIndex).getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.seekTo((int)playbackPosition);
			HomeFragment.playPauseView.setImageResource(R.drawable.pause);
	        loadAlbumArt(MainActivity.songs.get(songIndex).getAlbumId());
	        HomeFragment.titleLabel.setText(songs.get(songIndex).getTitle());
	        HomeFragment.songTitleView.setText(songs.get(songIndex).getTitle());
	        HomeFragment.artistLabel.setText(songs.get(songIndex).getArtist());
	        HomeFragment.artistView.setText(songs.get(songIndex).getArtist());
	        prefs.edit().putString(AppConstants.tempSongNameKey, songs.get(songIndex).getTitle()).apply();
	        prefs.edit().putString(AppConstants.tempArtistNameKey, songs.get(songIndex).getArtist()).apply();
	        prefs.edit().putInt(AppConstants.songIndexKey, songIndex).apply();
	        prefs.edit().putBoolean(AppConstants.songCompletedKey, true).apply();
			}catch (IllegalArgumentException e){e.printStackTrace();}
		     catch (IllegalStateException e){e.printStackTrace();}
		     catch (IOException e){e.printStackTrace();}	
	}
	
	
	/**
	 * Changes only the displayed details and saved names, not the player's source. The button icon
	 * follows whatever the player is doing, and the progress loop is restarted with the bar at 0.
	 */
	private static void showSongInfo(int index , ArrayList<Song> songs){
		try {
    		HomeFragment.titleLabel.setText(songs.get(index).getTitle());
    		HomeFragment.songTitleView.setText(songs.get(index).getTitle());
    		HomeFragment.artistLabel.setText(songs.get(index).getArtist());
    		HomeFragment.artistView.setText(songs.get(index).getArtist());
	        prefs.edit().putString(AppConstants.tempSongNameKey, songs.get(index).getTitle()).apply();
	        prefs.edit().putString(AppConstants.tempArtistNameKey, songs.get(index).getArtist()).apply();
    		loadAlbumArt(MainActivity.songs.get(index).getAlbumId());
    		if(mediaPlayer != null && mediaPlayer.isPlaying()){
    			HomeFragment.playPauseView.setImageResource(R.drawable.pause);
    		}else{
    			HomeFragment.playPauseView.setImageResource(R.drawable.play);
    		}
			progressBar.setProgress(0);
			progressBar.setMax(100);
			// Posts the updater, which then keeps reposting itself every 100 ms.
			scheduleProgressUpdate();
	        }catch (IllegalArgumentException e){e.printStackTrace();}
		 }
	
	/**
	 * doInBackground reads MediaStore off the main thread and appends one Song per row to the
	 * static songs list. onPostExecute then runs on the main thread, shows the list or the empty
	 * view, and wires up the click and side-bar listeners.
	 */
	public static class SongLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... songsList) {
			ContentResolver musicResolver = appContext.getContentResolver();
			Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
			// A null projection returns every column. Rows come sorted by title ascending.
			Cursor musicCursor = musicResolver.query(musicUri, null, null, null, sortOrder);
			// A null or empty cursor adds no songs. The else branch closes the cursor if there is
			// one.
			if(musicCursor!=null && musicCursor.moveToFirst()){
				int titleColumn = musicCursor.getColumnIndex (MediaStore.Audio.Media.TITLE);
				int idColumn = musicCursor.getColumnIndex (MediaStore.Audio.Media._ID);
				int artistColumn = musicCursor.getColumnIndex (MediaStore.Audio.Media.ARTIST);
				int durationCol = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
		
				// considering we are storing the path of the audio track
				int pathColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA); 
		
				int albumColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				int albumIdColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
				int albumKeyColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY);
		
				do {
					long thisId = musicCursor.getLong(idColumn);
					String thisTitle = musicCursor.getString(titleColumn);
					String thisArtist = musicCursor.getString(artistColumn);
		
					// keep duration of the song in milli seconds
					String thisDuration = musicCursor.getString(durationCol);
		
					// get path of the track in a string to make our audio player life easy
					String itemPath = musicCursor.getString(pathColumn);
		
					// album name of the track
					String thisAlbum = musicCursor.getString(albumColumn);
		
					// get the album id of the track to keep the reference to album art
					long thisAlbId = musicCursor.getLong(albumIdColumn);
		
					musicCursor.getString(albumKeyColumn);
		
					// "Z" is kept for a null or empty title. Otherwise the first character is
					// uppercased; the one-character branch gives the same result as the longer
					// one.
					String songLabel = "Z";
					if((thisTitle != null) && (thisTitle.length() >= 2)) {
					   songLabel = thisTitle.substring(0, 1).toUpperCase();
					} else if((thisTitle != null) && (thisTitle.length() == 1)) {
					   songLabel = thisTitle.toUpperCase();
					}
		
					Song song = new Song();
		
					song.setMediaId(thisId);
					song.setAlbumId(thisAlbId);
					song.setTitle(thisTitle);
					song.setArtist(thisArtist);
					song.setDuration(thisDuration);
					song.setPath(itemPath);
					song.setAlbum(thisAlbum);
					// Any label other than a single A–Z letter becomes "#". For example, "abba"
					// gives "A", "3 Doors" gives "#", "écho" gives "É" and then "#", and a null
					// title keeps "Z".
					songLabel = songLabel.matches("[A-Z]") ? songLabel.toUpperCase() : "#";
					song.setSortKey(songLabel);
		
					// Rows are appended in cursor order, so the list stays sorted by title.
					songs.add(song);
				}
				while (musicCursor.moveToNext());
				if(musicCursor != null) musicCursor.close();
			} else {
				if(musicCursor != null) musicCursor.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list is made visible here whenever it exists; the empty branch below may hide it
			// again.
			if(songListView != null) { songListView.setVisibility(View.VISIBLE); }
			if(songs.size() > 0 && songListView != null) {
				HomeFragment.emptyView.setVisibility(View.GONE);
				songListView.setVisibility(View.VISIBLE);
				HomeFragment.sideBar.setVisibility(View.VISIBLE);
				songListAdapter = new SongAdapter(songs, appContext);
				songListView.setAdapter(songListAdapter);
				//Display playback information of the last taken index ,,
				if(currentSongIndex >= songs.size()) { currentSongIndex = 0; }
				// Only the details are shown; nothing is played until the user acts or a
				// completion fires.
				showSongInfo(currentSongIndex, songs);
				prefs.edit().putInt(AppConstants.songIndexKey, currentSongIndex).apply();
				//Show the current artwork of the song
				loadAlbumArt(MainActivity.songs.get(currentSongIndex).getAlbumId());
				
			} else { 
				// The empty view is shown only when all three views exist; otherwise nothing is
				// changed.
				if(HomeFragment.emptyView != null && 
						HomeFragment.sideBar != null && songListView != null) {
					songListView.setVisibility(View.GONE);
					HomeFragment.emptyView.setVisibility(View.VISIBLE);
					HomeFragment.sideBar.setVisibility(View.GONE);
				}
			}
			
			//Add the song click listener
			if(songListView != null) {
				songListView.setOnItemClickListener(new SongClickListener());
			}
			
			//Add the index click listener
			if(songListView != null && HomeFragment.sideBar != null) {
				HomeFragment.sideBar.setOnTouchingLetterChangedListener(new SideBarListener());
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//Do nothing...
		}
		
		class SideBarListener implements SideBarView.OnLetterChangedListener {
			@Override
			public void onLetterChanged(String letter) {
				// The first character of the touched letter is looked up. A result of -1 means no
				// song has that section, and the list stays where it is.
				int section = songListAdapter.getPositionForSection(letter.charAt(0));
				if (section != -1) {
					songListView.setSelection(section);
				}
			}
		}
		
		/**
		 * The clicked position is used directly as the index into songs. The position is reset, so
		 * the track starts from the beginning, and the overlay is hidden afterwards.
		 */
		class SongClickListener implements AdapterView.OnItemClickListener {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				playbackPosition = 0;
				currentSongIndex = position;
				prefs.edit().putInt(AppConstants.songIndexKey, currentSongIndex).apply();
				playSong(currentSongIndex, songs);
		        overlayLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Drag positions are ignored here; the seek happens once, on release, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) { /*Do nothing*/}

	/**
	 * Static, so every activity instance shares one handler and one updater chain.
	 */
	private static Handler progressHandler = new Handler();
	private static Runnable progressUpdater = new ProgressUpdater();
	
	/**
	 * Each run reads the duration and position, updates the time labels and the bar, and reposts
	 * itself after 100 ms. It stops only when mediaPlayer is null or when a seek-bar touch removes
	 * it.
	 */
	static class ProgressUpdater implements Runnable {
		@Override
		public void run() {
			//Update time status..
			if(mediaPlayer != null) {
				final long currentDuration = mediaPlayer.getDuration();
				long currentSeekPosition = mediaPlayer.getCurrentPosition();
				HomeFragment.durationView.setText("" + LauncherUtils.formatDuration(currentDuration));
				// A position equal to the duration means the track has ended, so the displayed
				// time and the stored position drop to 0.
				if (currentDuration != currentSeekPosition){ playbackPosition = currentSeekPosition;} else { playbackPosition = 0;}
				HomeFragment.elapsedView.setText("" + LauncherUtils.formatDuration(playbackPosition));
				HomeFragment.timeView.setText("" + LauncherUtils.formatDuration(playbackPosition));
				progressBar.setProgress(LauncherUtils.percentOf(playbackPosition, currentDuration));
				progressHandler.postDelayed(this, 100);
			}
		}
	}

	public static void scheduleProgressUpdate() {
		progressHandler.postDelayed(progressUpdater, 100);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Prevents the loop from moving the thumb while the user drags it.
		progressHandler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		progressHandler.removeCallbacks(progressUpdater);
		// LauncherUtils.scaleValue is given the bar's 0–100 progress and the track duration, and
		// the player seeks to its result. The loop then restarts.
		mediaPlayer.seekTo(LauncherUtils.scaleValue(seekBar.getProgress(), mediaPlayer.getDuration()));
		scheduleProgressUpdate();
	}
	
	/**Method to return the storage permission state*/
	static String[] permissions = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
	/**
	 * When the permission is missing, this asks for it and returns false; the outcome arrives in
	 * onRequestPermissionsResult. When it is granted, it starts a song load and returns true.
	 */
	public static boolean hasStoragePermission() {
        for (String permission : permissions) {
          int res = android.support.v4.content.ContextCompat.checkSelfPermission(appContext, permission);
          if (res != PackageManager.PERMISSION_GRANTED) {
              // Request the permission when it is not granted
              ActivityCompat.requestPermissions(MainActivity.activity, permissions, permissionRequestCode);
              return false;
          }
          new SongLoadTask().execute();
        }
       return true;
	}
	
	/**Method to handle the storage permission result*/
	@Override 
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are left untouched.
        if (requestCode != permissionRequestCode) {
            return;
        }
        // An empty results array, which happens when the request is cancelled, is handled as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            prefs.edit().putBoolean(AppConstants.readWritePermGrantedKey, true).apply();
            //Load songs
            new SongLoadTask().execute();
            return;
        }
        Toast.makeText(MainActivity.this , "Oops you just denied the permission cannot play music",Toast.LENGTH_LONG).show();
        // Recording false lets other code see that songs cannot be read.
        prefs.edit().putBoolean(AppConstants.readWritePermGrantedKey, false).apply();
        //Hide the song list and side bar, show the empty view
		if(HomeFragment.emptyView != null && HomeFragment.sideBar != null && songListView != null) {
			songListView.setVisibility(View.GONE);
			HomeFragment.emptyView.setVisibility(View.VISIBLE);
			HomeFragment.sideBar.setVisibility(View.GONE);
		}
    } 
	
	/**
	 * Stores the position the progress loop last wrote, as whole milliseconds, then pauses. The
	 * player must already exist, which onCreate ensures.
	 */
	public static void savePlaybackState() {
		prefs.edit().putInt(AppConstants.seekTimerKey, (int)playbackPosition).apply();
        mediaPlayer.pause();
	}
	
	class MessageDismissListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			AppConstants.popupContainer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, so both the rater check and the ads counter run each time the
		// launcher comes back to the front.
		LauncherUtils.showRaterPrompt(appContext, themeColor);
		LauncherUtils.incrementAdsCount(prefs);
	}
	
	public void rateApp() {
		startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ getPackageName())));
	}
	
	public void openDeveloperPage() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
	}
	
	/**
	 * Each view is skipped while null. The (int) cast drops any fraction, so a battery level of
	 * 87.9 would show as "87%".
	 */
	class StatusUpdater implements Runnable {
		@Override
		public void run() {
			// Set clock text
			if (clockView != null) {
				clockView.setText(LauncherUtils.getAmPm());
			}
			
			// Set date text
			if (dateView != null) {
				dateView.setText(LauncherUtils.getDateText());
			}
			
			// Set day of the week text
			if (weekView != null) {
				weekView.setText(LauncherUtils.getDayName());
			}

			// Set battery status text
			if (batteryView != null) {
				batteryView.setText(String.valueOf((int) LauncherUtils.getBatteryLevel(appContext)) + "%");
			}
			// Reposting only after the updates keeps one update pending at a time. onDestroy
			// removes it.
			statusHandler.postDelayed(this, 5000L);
		}
	}
}
