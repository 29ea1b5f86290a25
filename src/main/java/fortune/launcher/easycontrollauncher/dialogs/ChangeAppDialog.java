/*
 * Builds the popup for changing which app a slot is bound to, using the same panel geometry as
 * AppActionDialog: the app name on top and two stacked buttons. The upper button starts
 * BindAppActivity, and the lower one opens the settings page of the package resolved from data.
 * Several views are created or styled with MainActivity.appContext rather than the passed context,
 * so that static must be set before this runs. Both buttons hide the shared
 * AppConstants.popupContainer when it is present.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import fortune.launcher.easycontrollauncher.BindAppActivity;
import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.customviews.BindAppDialogView;
import fortune.launcher.easycontrollauncher.customviews.FrameIconView;
import fortune.launcher.easycontrollauncher.LauncherUtils;

public class ChangeAppDialog {

	/**
	 * Unlike AppActionDialog, this method does not split data; it hands the whole string to
	 * LauncherUtils.resolvePackage.
	 */
	public static LinearLayout buildChangeAppView(final Context context,
			final int width, String themeColor, String appName, final String data) {
		
		int margins = width / 40;
		int layoutWidth = width - margins * 2;
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,
				LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		// Same geometry as AppActionDialog. At width 1080 the panel is 1026 by 855 and each button
		// is 641 by 91.
		int halfWidth = layoutWidth / 2;
		int panelHeight = layoutWidth / 3 + halfWidth;
		BindAppDialogView viewIcon = new BindAppDialogView(context, themeColor, "");
		// The panel gets an explicit layoutWidth by panelHeight size instead of MATCH_PARENT.
		viewIcon.setLayoutParams(new LayoutParams(layoutWidth, panelHeight));

		viewIcon.setBackgroundColor(Color.TRANSPARENT);

		layout.addView(viewIcon);

		int buttonWidth = layoutWidth / 8 + halfWidth;
		int buttonHeight = buttonWidth / 7;

		// The package is resolved once while the view is built, and the settings listener captures
		// the result, so the lookup is not repeated on click.
		final String packageName = LauncherUtils.resolvePackage(context,
				data);

		TextView txtLabel = new TextView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtLabel.setLayoutParams(param);
		txtLabel.setText(appName);
		// With widthUnit 90 the label starts at x 67 and y 90, and its text size is layoutWidth /
		// 15, which is 68 at 1026.
		txtLabel.setX(MainActivity.widthUnit / 2 + MainActivity.widthUnit / 4);
		txtLabel.setY(MainActivity.widthUnit);
		txtLabel.setTextColor(Color.WHITE);
		txtLabel.setBackgroundColor(Color.TRANSPARENT);
		txtLabel.setEllipsize(TruncateAt.END);
		txtLabel.setMaxLines(1);
		txtLabel.setGravity(Gravity.CENTER);
		viewIcon.addView(txtLabel);
		LauncherUtils.styleText(MainActivity.appContext, layoutWidth / 15,
				txtLabel, true);

		FrameIconView ivImage = new FrameIconView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		ivImage.setLayoutParams(params);
		ivImage.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage);

		// This is half the panel minus half a button, computed in int; it gives 193 at the sample
		// width.
		float buttonX = halfWidth - buttonWidth / 2;

		ivImage.setX(buttonX);
		// For the first row this is 855 / 2 - 855 / 8 = 427 - 106 = 321.
		ivImage.setY(panelHeight / 2 - panelHeight / 8);

		TextView txtChange = new TextView(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		txtChange.setLayoutParams(params1);
		txtChange.setText(context.getResources().getString(R.string.changeApp));
		txtChange.setTextColor(Color.BLACK);
		txtChange.setGravity(Gravity.CENTER);
		ivImage.addView(txtChange);

		// Shared text size for both button labels; 51 at halfWidth 513.
		int textSize = halfWidth / 10;
		LauncherUtils.styleText(MainActivity.appContext, textSize, txtChange, true);

		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The activity is launched through MainActivity.appContext rather than the context
				// argument.
				Intent i = new Intent(MainActivity.appContext, BindAppActivity.class);
				MainActivity.appContext.startActivity(i);
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});
		FrameIconView ivImage1 = new FrameIconView(
				MainActivity.appContext);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		ivImage1.setLayoutParams(params3);
		ivImage1.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage1);

		ivImage1.setX(buttonX);
		// The second row sits at 285 + widthUnit + 136. With widthUnit 90 that is 511, which is 99
		// pixels below the first button's bottom edge at 412.
		ivImage1.setY(panelHeight / 3 + MainActivity.widthUnit
				+ (buttonHeight / 2 + buttonHeight));

		TextView txt1 = new TextView(MainActivity.appContext);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params4.addRule(RelativeLayout.CENTER_IN_PARENT);
		txt1.setLayoutParams(params4);
		txt1.setText(context.getResources().getString(R.string.appInfo));
		txt1.setTextColor(Color.BLACK);
		txt1.setGravity(Gravity.CENTER);
		ivImage1.addView(txt1);

		LauncherUtils.styleText(context, textSize, txt1, true);

		ivImage1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the package resolved at build time, then hides the popup.
				LauncherUtils.openAppSettings(context, packageName);
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});

		return layout;
	}
}
