/*
 * Builds the view shown when a bound app is not installed: a bordered, semi-transparent panel in
 * the theme colour holding a title, a message and a row of two buttons. The left button opens
 * BindAppActivity so that another app can be chosen, and the right one sends a market link for the
 * package in data to whatever can view it. Sizes come from width by integer division, and only the
 * install path hides the shared AppConstants.popupContainer.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import fortune.launcher.easycontrollauncher.BindAppActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.b.AppConstants;

public class AppNotFoundDialog {

	/**
	 * data is used as it stands for the package id in the market link.
	 */
	public static LinearLayout buildNotFoundView(final Context context,
			final int width, final int height, final String data,
			String themeColor) {

		int m = width / 8;
		// width / 8 is removed in total, so 1080 leaves 945.
		int newWidth = width - m;
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				newWidth, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(0);
		shape.setStroke(3, Color.WHITE);
		// themeColor must be six hex digits. The BF prefix makes an ARGB string that is about 75%
		// opaque, and any other input makes parseColor throw IllegalArgumentException while the
		// view is built.
		shape.setColor(Color.parseColor("#BF" + themeColor));
		layout.setBackgroundDrawable(shape);

		LinearLayout layoutnf = new LinearLayout(context);
		LinearLayout.LayoutParams nf_param = new LinearLayout.LayoutParams(
				newWidth, LayoutParams.WRAP_CONTENT);
		layoutnf.setLayoutParams(nf_param);
		// Padding and margin values here and below are raw pixels, while sizes given to
		// setTextSize are in sp.
		layoutnf.setPadding(20, 20, 20, 10);
		layoutnf.setOrientation(LinearLayout.VERTICAL);
		layout.addView(layoutnf);

		TextView title = new TextView(context);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(title_params);
		title.setText(context.getResources().getString(
				R.string.application_not_found));
		title.setTextSize(20);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.LEFT);
		title.setPadding(7, 7, 7, 10);
		layoutnf.addView(title);

		TextView message = new TextView(context);
		LinearLayout.LayoutParams message_param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		message.setLayoutParams(message_param);
		message.setText(context.getResources().getString(R.string.messageappnotfnd));
		message.setTextSize(15);
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.LEFT);
		message.setPadding(7, 7, 7, 0);
		layoutnf.addView(message);

		// This row is empty; its 10 pixel top and bottom margins only add space between the text
		// and the buttons.
		LinearLayout layline = new LinearLayout(context);
		LinearLayout.LayoutParams line_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		line_params.setMargins(0, 10, 0, 10);
		layline.setLayoutParams(line_params);
		layline.setGravity(Gravity.LEFT);
		layline.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(layline);

		LinearLayout btnLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linBtnPanel_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btnLayout.setLayoutParams(linBtnPanel_params);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		btnLayout.setGravity(Gravity.CENTER);
		layout.addView(btnLayout);

		LinearLayout btnChange = new LinearLayout(context);
		LinearLayout.LayoutParams param_btnChange = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At newWidth 945 the top margin is 37 and the bottom margin is 47; the 40 pixel right
		// margin is the gap before the install button.
		param_btnChange.setMargins(0, newWidth / 25, 40, newWidth / 20);
		btnChange.setLayoutParams(param_btnChange);
		btnChange.setOrientation(LinearLayout.HORIZONTAL);
		btnChange.setBackgroundResource(R.drawable.all_corner_white);
		btnChange.setGravity(Gravity.CENTER);
		btnLayout.addView(btnChange);

		btnChange.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the app picker without hiding the popup.
				Intent i = new Intent(context, BindAppActivity.class);
				context.startActivity(i);
			}
		});

		TextView txtChange = new TextView(context);
		// Each caption is 315 + 94 = 409 pixels wide at newWidth 945, so the row needs 818 pixels
		// plus the 40 pixel gap.
		int btnwidth = newWidth / 3 + newWidth / 10;
		LinearLayout.LayoutParams params_txtChange = new LinearLayout.LayoutParams(
				btnwidth, LayoutParams.WRAP_CONTENT);
		txtChange.setLayoutParams(params_txtChange);
		txtChange.setText(context.getResources().getString(R.string.changeApp));
		txtChange.setTextSize(16);
		txtChange.setTextColor(Color.WHITE);
		txtChange.setGravity(Gravity.CENTER);
		txtChange.setPadding(10, 10, 10, 10);
		btnChange.addView(txtChange);

		LinearLayout btnInstall = new LinearLayout(context);
		LinearLayout.LayoutParams btnInstall_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This button has the same top and bottom margins as the change button but no side gap.
		btnInstall_params
				.setMargins(0, newWidth / 25, 0, newWidth / 20);
		btnInstall.setLayoutParams(btnInstall_params);
		btnInstall.setOrientation(LinearLayout.HORIZONTAL);
		btnInstall.setBackgroundResource(R.drawable.all_corner_white);
		btnInstall.setGravity(Gravity.CENTER);
		btnLayout.addView(btnInstall);

		btnInstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is hidden only after startActivity returns. If no app handles the
				// market URI, startActivity throws ActivityNotFoundException, the catch shows a
				// long toast, and the popup stays open.
				try {
					Intent googlePlay = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + data));
					context.startActivity(googlePlay);
					if (AppConstants.popupContainer != null) {
						AppConstants.popupContainer.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
				}
			}
		});

		TextView txtInstall = new TextView(context);
		LinearLayout.LayoutParams params_txtInstall = new LinearLayout.LayoutParams(
				btnwidth, LayoutParams.WRAP_CONTENT);
		txtInstall.setLayoutParams(params_txtInstall);
		txtInstall.setText(context.getResources().getString(R.string.installApp));
		txtInstall.setTextSize(16);
		txtInstall.setTextColor(Color.WHITE);
		txtInstall.setGravity(Gravity.CENTER);
		txtInstall.setPadding(10, 10, 10, 10);
		btnInstall.addView(txtInstall);

		return layout;
	}
}
