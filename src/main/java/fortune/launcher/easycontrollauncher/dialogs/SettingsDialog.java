/*
 * Builds the settings popup: a themed panel with a title and four evenly spaced rows for theme
 * colour, more apps, rate and feedback. Each row is a frame holding a caption, and the click
 * handler sits on the caption, which has the same size as the frame. The theme row opens a
 * ThemeDialog and hides the shared AppConstants.popupContainer, while the other three call methods
 * on MainActivity.instance and leave the popup as it is. Geometry comes from width and
 * MainActivity.widthUnit, so that static must be set first.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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

public class SettingsDialog {

	public static LinearLayout buildSettingsView(final Context context,
			final int width, String themeColor) {

		int margins = width / 40;
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(width - margins
				* 2, LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		BindAppDialogView viewIcon = new BindAppDialogView(context, themeColor, "");
		// These sizes depend on MainActivity.widthUnit. Example with width 1080 and widthUnit 90:
		// innerWidth is 990 and the panel is 1080 + 216 = 1296 tall.
		int innerWidth = width - MainActivity.widthUnit;
		// The outer layout loses two width / 40 margins, which is 54 pixels at 1080, while the
		// panel is width + width / 5 tall.
		int panelHeight = width + width / 5;
		viewIcon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				panelHeight));
		viewIcon.setBackgroundColor(Color.TRANSPARENT);

		layout.addView(viewIcon);

		// Gives 495 + 99 = 594 wide and 84 tall in that example.
		int buttonWidth = innerWidth / 2 + innerWidth / 10;
		int buttonHeight = buttonWidth / 7;

		// This is one sixth of the panel, 216 in the example. It is the title's fixed height, and
		// the title text is pinned to its top.
		int titleHeight = panelHeight / 6;

		TextView txtLabel = new TextView(context);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, titleHeight);
		txtLabel.setLayoutParams(param);
		txtLabel.setText(context.getResources().getString(R.string.setting));
		txtLabel.setX(MainActivity.widthUnit / 2 + MainActivity.widthUnit / 4);
		txtLabel.setY(MainActivity.widthUnit);
		txtLabel.setTextColor(Color.WHITE);
		txtLabel.setBackgroundColor(Color.TRANSPARENT);
		txtLabel.setEllipsize(TruncateAt.END);
		txtLabel.setMaxLines(1);
		txtLabel.setGravity(Gravity.TOP);
		viewIcon.addView(txtLabel);
		// The title's text size is innerWidth / 15, which is 66 at 990.
		LauncherUtils.styleText(context, (innerWidth) / 15, txtLabel, true);

		// A single layout params object is shared by all buttons and their labels
		FrameIconView ivImage = new FrameIconView(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		ivImage.setLayoutParams(params);
		ivImage.setBackgroundColor(Color.TRANSPARENT);

		viewIcon.addView(ivImage);

		// Centers on half of innerWidth, not on the layout width: 495 - 297 = 198.
		float buttonX = innerWidth / 2 - buttonWidth / 2;

		ivImage.setX(buttonX);
		// The rows start a quarter of the way down the panel, at 324 for a panel height of 1296.
		int firstRowY = panelHeight / 4;
		ivImage.setY(firstRowY);

		TextView txtTheme = new TextView(context);
		// Because the caption uses its frame's params, it fills the 594 by 84 frame and catches
		// taps anywhere on it.
		txtTheme.setLayoutParams(params);
		txtTheme.setText(context.getResources().getString(R.string.themeColor));
		txtTheme.setTextColor(Color.BLACK);
		txtTheme.setGravity(Gravity.CENTER);
		ivImage.addView(txtTheme);

		// The caption text size is innerWidth / 20, 49 in the example, and all four rows use it.
		int textSize = (innerWidth / 20);
		LauncherUtils.styleText(context, textSize, txtTheme, true);

		txtTheme.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built with MainActivity.appContext and MainActivity.themeColor,
				// not the context and themeColor passed to this method; only width comes from
				// here.
				ThemeDialog themeDialog = new ThemeDialog(MainActivity.appContext,
						width, MainActivity.themeColor);
				Window window = themeDialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.gravity = Gravity.CENTER;
				// Clearing FLAG_DIM_BEHIND leaves the screen behind the theme dialog undimmed, and
				// gravity CENTER centres the dialog.
				lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				window.setAttributes(lp);
				themeDialog.show();
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});

		FrameIconView ivImage1 = new FrameIconView(context);
		ivImage1.setLayoutParams(params);
		ivImage1.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage1);

		ivImage1.setX(buttonX);
		// The row pitch is 1.5 button heights: 42 + 84 = 126. The rows land at 324, 450, 576 and
		// 702, and the last one ends at 786, inside the 1296 panel.
		int rowStep = buttonHeight / 2 + buttonHeight;
		ivImage1.setY(firstRowY + rowStep);

		TextView txt1 = new TextView(context);
		txt1.setLayoutParams(params);
		txt1.setText(context.getResources().getString(R.string.moreApps));
		txt1.setTextColor(Color.BLACK);
		txt1.setGravity(Gravity.CENTER);
		ivImage1.addView(txt1);

		LauncherUtils.styleText(context, textSize, txt1, true);

		txt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegates to the running MainActivity through its static instance, which must be
				// non-null when the row is tapped.
				MainActivity.instance.openDeveloperPage();
			}
		});

		FrameIconView ivImage2 = new FrameIconView(context);
		ivImage2.setLayoutParams(params);
		ivImage2.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage2);

		ivImage2.setX(buttonX);
		ivImage2.setY(rowStep * 2 + firstRowY);

		TextView txt2 = new TextView(context);
		txt2.setLayoutParams(params);
		txt2.setText(context.getResources().getString(R.string.rateUs));
		txt2.setTextColor(Color.BLACK);
		txt2.setGravity(Gravity.CENTER);
		ivImage2.addView(txt2);

		LauncherUtils.styleText(context, textSize, txt2, true);

		txt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls MainActivity's own rateApp, not RateDialog.rateApp.
				MainActivity.instance.rateApp();
			}
		});
		FrameIconView ivImage3 = new FrameIconView(context);
		ivImage3.setLayoutParams(params);
		ivImage3.setBackgroundColor(Color.TRANSPARENT);
		viewIcon.addView(ivImage3);

		ivImage3.setX(buttonX);
		ivImage3.setY(firstRowY + rowStep * 3);

		TextView txt3 = new TextView(context);
		txt3.setLayoutParams(params);
		txt3.setText(context.getResources().getString(R.string.feedback));
		txt3.setTextColor(Color.BLACK);
		txt3.setGravity(Gravity.CENTER);
		ivImage3.addView(txt3);

		LauncherUtils.styleText(context, textSize, txt3, true);

		txt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The feedback row calls openPrivacyPolicy on MainActivity.instance.
				MainActivity.instance.openPrivacyPolicy();
			}
		});

		return layout;
	}
}
