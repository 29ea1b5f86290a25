/*
 * Holds one row of the tile table: the tile number, the app name and the package value, filled by
 * TileDatabase.getTiles through these setters.
 */
package fortune.launcher.easycontrollauncher;

public class TileInfo {
	
	private int tileNo;
	private String appName;
	private String packageName;

	public int getTileNo() {
		return tileNo;
	}
	public void setTileNo(int tileNo) {
		this.tileNo = tileNo;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppName() {
		return appName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackageName() {
		return packageName;
	}
	
	

}
