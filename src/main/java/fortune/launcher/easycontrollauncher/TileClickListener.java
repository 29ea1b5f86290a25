/*
 * Handles taps and long presses on home-screen tiles, reading the app data stored as view tags
 * keyed by string resource ids. A tap launches the tagged package. A long press fills the popup
 * container with the change-app view for that tile and shows it. Both record the tile view in
 * AppConstants.overlayView.
 */
package fortune.launcher.easycontrollauncher;

import android.view.View;
import android.widget.RelativeLayout;

import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.dialogs.ChangeAppDialog;

public class TileClickListener implements View.OnClickListener,View.OnLongClickListener {

	@Override
	public void onClick(View v) {
		if(v.getTag(R.string.APP_PACKAGE_NAME)!=null && v.getTag(R.string.TILE_NUM)!=null){
			AppConstants.overlayView=v;
			LauncherUtils.launchApp(MainActivity.appContext, String.valueOf(v.getTag(R.string.APP_PACKAGE_NAME)));
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(v.getTag(R.string.APP_NAME)!=null && v.getTag(R.string.APP_PACKAGE_NAME)!=null && v.getTag(R.string.TILE_NUM)!=null){
			AppConstants.overlayView=v;
			String appName=String.valueOf(v.getTag(R.string.APP_NAME));
			String pkgName=String.valueOf(v.getTag(R.string.APP_PACKAGE_NAME));
			RelativeLayout rl=(RelativeLayout) AppConstants.popupContainer.getChildAt(0);
			rl.removeAllViews();
			rl.addView(ChangeAppDialog.buildChangeAppView(MainActivity.appContext, MainActivity.screenWidth, MainActivity.themeColor,appName,pkgName));
			AppConstants.popupContainer.setVisibility(View.VISIBLE);
		}
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

}
