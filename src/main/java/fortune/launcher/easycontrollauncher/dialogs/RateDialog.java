/*
 * Builds the rate prompt panel and provides rateApp, a public helper that opens this launcher's
 * store page. The panel width comes from the screen's pixel width, not from a parameter, and the
 * panel holds a title, a message and two buttons side by side. The rateNow and remindLater buttons
 * each record a rater state through LauncherUtils.setRaterState and hide the shared
 * AppConstants.popupContainer. The two paths write to different preference objects: the reminder
 * writes to the passed sharedPref, and rateApp writes to MainActivity.prefs.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.b.AppConstants;
import fortune.launcher.easycontrollauncher.LauncherUtils;

public class RateDialog {

	public static LinearLayout buildRateView(final Context context,
			final SharedPreferences sharedPref, String themeColor) {

		// At 1080 pixels, wdg_width is 945, bounswidth 94, restwidth 851 and width 141, so the
		// outer layout is 945 - 70 = 875 wide.
		int displaywidth = context.getResources().getDisplayMetrics().widthPixels;
		int wdg_width = displaywidth - displaywidth / 8;
		int bounswidth = wdg_width / 10;
		int restwidth = wdg_width - bounswidth;

		int width = restwidth / 6;

		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				wdg_width - width / 2, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(5);
		shape.setStroke(4, Color.WHITE);
		// themeColor must be six hex digits. The F2 prefix sets alpha to 242 of 255, which is
		// nearly opaque, and any other input makes parseColor throw.
		shape.setColor(Color.parseColor("#F2" + themeColor));
		layout.setBackgroundDrawable(shape);

		LinearLayout layoutnf = new LinearLayout(context);
		LinearLayout.LayoutParams nf_param = new LinearLayout.LayoutParams(
				wdg_width, LayoutParams.WRAP_CONTENT);
		layoutnf.setLayoutParams(nf_param);
		layoutnf.setPadding(0, 0, 0, 0);
		layoutnf.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layoutnf);

		TextView title = new TextView(context);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(title_params);
		title.setText(context.getResources().getString(R.string.rateUs));
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT);
		title.setPadding(20, 15, 15, 15);
		// Only the title goes into layoutnf; the message and then the button row are added
		// straight to the outer layout, in that order.
		layoutnf.addView(title);

		TextView message = new TextView(context);
		LinearLayout.LayoutParams message_param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		message.setLayoutParams(message_param);
		message.setText(context.getResources().getString(R.string.rateOurApp));
		message.setTextSize(15);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.LEFT);
		message.setPadding(20, 15, 15, 15);
		layout.addView(message);
		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linBtnPanel_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// At wdg_width 945 the gap above the buttons is 52 and the gap below is 33.
		linBtnPanel_params.setMargins(0, wdg_width / 18, 0, wdg_width / 28);
		btnLayout.setLayoutParams(linBtnPanel_params);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setBackgroundColor(Color.TRANSPARENT);
		btnLayout.setGravity(Gravity.CENTER);
		layout.addView(btnLayout);

		LinearLayout btnRateNow = new LinearLayout(context);
		LinearLayout.LayoutParams param_btnRateNow = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// The right margin, 78 at 945, is the space between the two buttons.
		param_btnRateNow.setMargins(0, 0, wdg_width / 12, 0);
		btnRateNow.setLayoutParams(param_btnRateNow);
		btnRateNow.setOrientation(LinearLayout.HORIZONTAL);
		btnRateNow.setBackgroundColor(Color.TRANSPARENT);
		// This resource replaces the transparent colour set on the line before.
		btnRateNow.setBackgroundResource(R.drawable.all_corner_white);
		btnRateNow.setGravity(Gravity.CENTER);
		btnLayout.addView(btnRateNow);

		btnRateNow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is hidden even if rateApp caught and ignored an error.
				rateApp(context);
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});

		// Both captions share this width: at wdg_width 945 it is 472, minus 67 gives 405, and
		// minus 101 gives 304.
		int btnWidth = wdg_width / 2;
		btnWidth -= btnWidth / 7;
		btnWidth -= btnWidth / 4;

		TextView txtRateNow = new TextView(context);
		LinearLayout.LayoutParams params_txtRateNow = new LinearLayout.LayoutParams(
				btnWidth, LayoutParams.WRAP_CONTENT);
		txtRateNow.setLayoutParams(params_txtRateNow);
		txtRateNow.setText(context.getResources().getString(R.string.rateNow));
		txtRateNow.setTextSize(16);
		txtRateNow.setTextColor(Color.WHITE);
		txtRateNow.setGravity(Gravity.CENTER);
		txtRateNow.setBackgroundColor(Color.TRANSPARENT);
		txtRateNow.setPadding(10, 5, 10, 10);
		btnRateNow.addView(txtRateNow);

		LinearLayout btnRemindMeLater = new LinearLayout(context);
		LinearLayout.LayoutParams params_btnRemindMeLater = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params_btnRemindMeLater.setMargins(0, 0, 0, 0);
		btnRemindMeLater.setLayoutParams(params_btnRemindMeLater);
		btnRemindMeLater.setOrientation(LinearLayout.HORIZONTAL);
		btnRemindMeLater.setBackgroundColor(Color.TRANSPARENT);
		btnRemindMeLater.setBackgroundResource(R.drawable.all_corner_white);
		btnRemindMeLater.setGravity(Gravity.CENTER);
		btnLayout.addView(btnRemindMeLater);

		TextView txtRemindLater = new TextView(context);
		LinearLayout.LayoutParams params_txtRemindLater = new LinearLayout.LayoutParams(
				btnWidth, LayoutParams.WRAP_CONTENT);
		txtRemindLater.setLayoutParams(params_txtRemindLater);
		txtRemindLater.setText(context.getResources().getString(
				R.string.remindLater));
		txtRemindLater.setTextSize(16);
		txtRemindLater.setTextColor(Color.WHITE);
		txtRemindLater.setGravity(Gravity.CENTER);
		txtRemindLater.setBackgroundColor(Color.TRANSPARENT);
		txtRemindLater.setPadding(10, 5, 10, 10);
		btnRemindMeLater.addView(txtRemindLater);

		btnRemindMeLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the reminder choice with arguments 0 and 1 in the sharedPref given to
				// this builder.
				LauncherUtils.setRaterState(0, 1, sharedPref);
				if (AppConstants.popupContainer != null) {
					AppConstants.popupContainer.setVisibility(View.GONE);
				}
			}
		});

		return layout;
	}

	/**
	 * Opens the market page for the fixed package id through ACTION_VIEW. The rater state becomes
	 * 0, 3 only if startActivity returns. Any exception, such as ActivityNotFoundException when
	 * nothing handles market links, is caught and ignored, and the state stays as it was.
	 */
	public static void rateApp(Context context) {
		try {
			Intent googlePlay = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=fortune.launcher.easycontrollauncher"));
			context.startActivity(googlePlay);
			LauncherUtils.setRaterState(0, 3, MainActivity.prefs);
		} catch (Exception e) {
		}
	}
}
