/*
 * Stores which app each launcher tile opens in one SQLite table, TAB_TILE_INFO, with a tile
 * number, an app name and a package value per row. open must be called first, because it creates
 * the helper and the writable database that updateTile, getTiles and close use. DatabaseHelper
 * creates the table with seven default tiles numbered 0 to 6, and a version change drops the table
 * and recreates those defaults.
 */
package fortune.launcher.easycontrollauncher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * Database access for display Tile module
 */

public class TileDatabase {

	private SQLiteDatabase database;
	private DatabaseHelper helper;
	private final Context context;

	public TileDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Returns this so the call can be chained after the constructor, e.g. new
	 * TileDatabase(c).open().
	 */
	public TileDatabase open(){
		helper = new DatabaseHelper(this.context);
		database = helper.getWritableDatabase();
		return this;
	}

	/**
	 * @param tileNo :tile no for which app is assigned
	 * @param appName : name of app
	 * @param packageName : activity and package name for app
	 */
	public void updateTile(int tileNo,String appName,String packageName){
		
		ContentValues insertValues = new ContentValues();
		insertValues.put("APP_NAME", appName);
		insertValues.put("PACKAGE_NAME", packageName);
		
		// Only updates an existing row; if no row has this tile number, nothing is written and no
		// row is added.
		database.update("TAB_TILE_INFO", insertValues, "TILE_NO="+tileNo, null);
	}

	public void close() {
		helper.close();
	}

	/**
	 * Method to return all tiles
	 * 
	 * @return LinkedList of type TileInfo, or null if there are no tiles
	 */
	public List<TileInfo> getTiles() {

			String table = "TAB_TILE_INFO";
			String[] columns = { "TILE_NO", "APP_NAME", "PACKAGE_NAME" };
			// A distinct query sorted by tile number; cursor columns are read by index in the
			// order of the columns array.
			Cursor cursor = database.query(true, table, columns, null, null,
					null, null, "TILE_NO ASC", null);
			if (cursor.getCount() != 0) {
				List<TileInfo> tiles = new LinkedList<TileInfo>();
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					TileInfo tile = new TileInfo();
					tile.setTileNo(cursor.getInt(0));
					tile.setAppName(cursor.getString(1));
					tile.setPackageName(cursor.getString(2));
					tiles.add(tile);
					cursor.moveToNext();
				}
				cursor.close();
				return tiles;
			} else {
				cursor.close();
				// Callers get null rather than an empty list when the table has no rows.
				return null;
			}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			// Database file name and schema version; changing the version number triggers
			// onUpgrade.
			super(context, "launcher_tiles.db", null, 13);
		}

		/**
		 * A package value is either a bare package name or one or more candidates of the form
		 * activity##package separated by "|".
		 */
		private void insertDefaultTiles(SQLiteDatabase db) {
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(0,'Google','com_google_android_googlequicksearchbox');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(1,'Phone','com.android.dialer.DialtactsActivity##com.samsung.android.phone|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.contacts|com.android.contacts.activities.TwelveKeyDialer##com.android.contacts|com.android.dialer.DialtactsActivity##com.android.dialer|com.oneplus.contacts.activities.OPDialtactsActivity##com.android.dialer|com.android.dialer.TwelveKeyDialer##com.android.dialer|com.android.contacts.activities.DialtactsActivity##com.lewa.PIM|com.android.dialer.DialtactsActivity##com.android.contacts');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(2,'Messaging','com.android.mms.ui.ConversationComposer##com.samsung.android.messaging|com.android.mms.ui.MmsTabActivity##com.android.mms|com.android.messaging.ui.conversationlist.ConversationListActivity##com.android.messaging|com.android.mms.ui.ConversationList##com.android.mms|com.android.mms.ui.ConversationList##com.android.dialer|com.android.mms.ui.BootActivity##com.android.mms|com.android.contacts.activities.MessageActivity##com.lewa.PIM|com.android.mms.ui.ConversationComposer##com.android.mms');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(3,'Maps','com.google.android.apps.maps');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(4,'YouTube','com.google.android.youtube');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(5,'Chrome','com.android.chrome');");
			db.execSQL("insert into TAB_TILE_INFO(TILE_NO,APP_NAME,PACKAGE_NAME) values(6,'Camera','com.sec.android.app.camera.Camera##com.sec.android.app.camera|com.android.camera.Camera##com.android.camera|com.android.camera.CameraLauncher##com.cyngn.cameranext|com.oneplus.camera.OPCameraActivity##com.oneplus.camera|com.huawei.camera##com.huawei.camera|com.android.camera.CameraLauncher##com.android.gallery3d|com.android.camera.CameraActivity##com.android.camera|com.android.camera.CameraLauncher##com.lewa.gallery3d|com.motorola.camera.Camera##com.motorola.camera');");

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Errors are printed and swallowed, so a failed create leaves the table missing or
			// only partly filled.
			try {
				Log.i("create sql tables: ", "create");
				db.execSQL("CREATE TABLE [TAB_TILE_INFO] ([TILE_NO] Integer,[APP_NAME] VARCHAR2(200), [PACKAGE_NAME] VARCHAR2(200));");
				
				 insertDefaultTiles(db);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Discards every stored tile assignment; the user's choices are replaced by the
			// defaults.
			db.execSQL("DROP TABLE IF EXISTS TAB_TILE_INFO");
			onCreate(db);
		}
	}
}
