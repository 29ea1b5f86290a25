/*
 * Builds, in code alone, the popup content for one app shortcut: a themed panel with the app's
 * name and two stacked buttons, one asking the system to uninstall the package and one opening its
 * settings page. Every size and position comes from the width passed in and from
 * MainActivity.widthUnit, and the children are placed with setX and setY inside the panel. Both
 * click handlers read the package name from the split data string and hide the shared
 * AppConstants.popupContainer after acting.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.customviews.BindAppDialogView;
import fortune.launcher.easycontrollauncher.customviews.FrameIconView;
import fortune.launcher.easycontrollauncher.LauncherUtils;

public class AppActionDialog {

	/**
	 * The returned layout has no parent; the caller attaches it. data is split on "##" and field 1
	 * is used as the package name, so it needs at least one separator or a click throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LinearLayout buildAppActionView(final Context context,
			final int width, String themeColor, String appName, final String data) {

		// A margin of width / 40 is taken from each side.
		int margins = width / 40;
		int layoutWidth = width - margins * 2;
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(layoutWidth,
				LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		// Example for width 1080: margins 27, layoutWidth 1026, halfWidth 513, panelHeight 855.
		int halfWidth = layoutWidth / 2;
		int panelHeight = layoutWidth / 3 + halfWidth;
		// The panel takes themeColor and hosts the label and both buttons, which are positioned by
		// absolute offsets rather than layout rules.
		BindAppDialogView viewIcon = new BindAppDialogView(context, themeColor, "");
		viewIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				panelHeight));
		viewIcon.setBackgroundColor(Color.TRANSPARENT);

		layout.addView(viewIcon);

		// The data is split once at build time, and both listeners capture the array.
		final String[] arr = data.split("##");

		// Each button is 641 by 91 at layoutWidth 1026.
		int buttonWidth = layoutWidth / 8 + halfWidth;
		int buttonHeight = buttonWidth / 7;

		TextView txtLabel = new TextView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtLabel.setLayoutParams(param);
		txtLabel.setText(appName);
		// With widthUnit 90 the label sits at x 67 (45 + 22) and y 90.
		txtLabel.setX(MainActivity.widthUnit / 2 + MainActivity.widthUnit / 4);
		txtLabel.setY(MainActivity.widthUnit);
		txtLabel.setTextColor(Color.WHITE);
		txtLabel.setEllipsize(TruncateAt.END);
		txtLabel.setMaxLines(1);
		txtLabel.setGravity(Gravity.CENTER);
		viewIcon.addView(txtLabel);
		// The label's text size is layoutWidth / 15, which is 68 at 1026.
		LauncherUtils.styleText(context, layoutWidth / 15,
				txtLabel, true);

		FrameIconView ivImage = new FrameIconView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		ivImage.setLayoutParams(params);
		ivImage.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage);

		// This is computed in int and then widened: 513 - 320 = 193, so the button is centred in
		// the panel.
		float buttonX = halfWidth - buttonWidth / 2;

		ivImage.setX(buttonX);
		// For panelHeight 855 this is 427 - 106 = 321.
		ivImage.setY(panelHeight / 2 - panelHeight / 8);

		TextView txt = new TextView(context);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The caption fills its frame and is centred on both axes.
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		txt.setLayoutParams(params1);
		txt.setText(context.getResources().getString(R.string.uninstallApp));
		txt.setTextColor(Color.BLACK);
		txt.setGravity(Gravity.CENTER);
		ivImage.addView(txt);

		int textSize = halfWidth / 10;
		LauncherUtils.styleText(context, textSize, txt, true);

		ivImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;

				Uri packageURI = Uri.parse("package:" + arr[1]);

				// The intent is built only from API 14 up, where ACTION_UNINSTALL_PACKAGE exists,
				// and the system then shows its own confirmation screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
							packageURI);
				}

				context.startActivity(intent);
				// Only the uninstall path sets this shared static flag; the settings button below
				// leaves it untouched.
				AppConstants.isAnimationRunning = true;
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});
		FrameIconView ivImage1 = new FrameIconView(
				context);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		ivImage1.setLayoutParams(params3);
		ivImage1.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage1);

		ivImage1.setX(buttonX);
		// The second row sits at panelHeight / 3 + widthUnit + 1.5 button heights. At 855, 91 and
		// widthUnit 90 that is 285 + 90 + 136 = 511, which leaves 99 pixels below the first
		// button, whose bottom edge is at 412.
		ivImage1.setY(panelHeight / 3 + MainActivity.widthUnit
				+ (buttonHeight / 2 + buttonHeight));

		TextView txt1 = new TextView(context);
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
				// Opens the settings page for the same field of the split data, then hides the
				// popup if one is registered.
				LauncherUtils.openAppSettings(context, arr[1]);
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});

		return layout;
	}
}
