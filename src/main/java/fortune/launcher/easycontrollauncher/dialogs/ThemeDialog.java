/*
 * Builds a theme chooser entirely in code: a title, a grid of colored circles in three rows of
 * four, and a "more colors" button that opens a separate color-picker dialog. onCreate creates
 * every view and sizes it from dialogWidth and the static MainActivity.screenWidth and widthUnit.
 * It then registers the dialog itself as the click listener for the circles. A circle click or a
 * confirmed picker color writes six hex digits without a leading '#' under RUNNING_THEME_COLOR in
 * the static MainActivity.prefs, then calls recreate on MainActivity.instance and dismisses. Those
 * statics must be set before the dialog is shown.
 */
package fortune.launcher.easycontrollauncher.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fortune.ui.colorpicker.ColorChangeListener;
import fortune.ui.colorpicker.ColorPickerView;
import fortune.colorpicker.ColorPickerBuilder;
import fortune.colorpicker.ColorSelectedListener;
import fortune.launcher.easycontrollauncher.MainActivity;
import fortune.launcher.easycontrollauncher.R;
import fortune.launcher.easycontrollauncher.customviews.BindAppDialogView;
import fortune.launcher.easycontrollauncher.customviews.FrameIconView;
import fortune.launcher.easycontrollauncher.LauncherUtils;

/**
 * Lets the user pick a theme color from twelve preset circles or from a color picker. Every choice
 * stores RUNNING_THEME_COLOR in MainActivity.prefs, recreates MainActivity.instance so the new color is
 * applied, and then closes this dialog.
 */
public class ThemeDialog extends Dialog implements android.view.View.OnClickListener {

    /**
     * Every view is built from this context, and the title and button strings are read through its
     * resources.
     */
    public Context context;
    /**
     * Gives the outer padding (dialogWidth/40), the root width, and the width and top margin of
     * the more-colors row. The circle grid is sized from MainActivity.screenWidth instead.
     */
    int dialogWidth;
    /**
     * Only passed on to the BindAppDialogView frame; the circles and the picker ignore it.
     */
    String themeColor;

    /**
     * dWidth sets the outer padding and the root width. themeColor is handed to the BindAppDialogView
     * frame.
     */
    public ThemeDialog(Context context, int dWidth, String themeColor){
        // No views are built here. All swatch fields stay null until onCreate runs when the dialog
        // is first shown.
        super(context);
        this.context = context;
        this.dialogWidth = dWidth;
        this.themeColor = themeColor;
    }

    /**
     * Each swatch is a TextView with no text, whose oval background shows its color. They are
     * assigned in onCreate and compared by reference in onClick, so each field must hold the exact
     * view that had the listener set on it.
     */
    TextView redSwatch;
    TextView yellowSwatch;
    TextView greenSwatch;
    TextView paleBlueSwatch;
    TextView indigoSwatch;
    TextView magentaSwatch;
    TextView purpleSwatch;
    TextView limeSwatch;
    TextView skyBlueSwatch;
    TextView beigeSwatch;
    TextView pinkSwatch;
    TextView cyanSwatch;
    @Override
    public void onClick(View v) {
        if(cyanSwatch == v){
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // recreated activity already reads the new color.
            editor.putString("RUNNING_THEME_COLOR", "4feef7").apply();

            // Requires MainActivity.instance to be non-null. The dialog is dismissed only after
            // recreate has been requested.
            MainActivity.instance.recreate();
            dismiss();

        }else if(yellowSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "FFCD02").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(greenSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "0BD318").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(skyBlueSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "87cefa").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(indigoSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "5856D6").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(pinkSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "FF2D55").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(purpleSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "C86EDF").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(redSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "FF3B30").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(limeSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "A4E786").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(paleBlueSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "D1EEFC").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(beigeSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "E4DDCA").apply();

            MainActivity.instance.recreate();
            dismiss();

        }else if(magentaSwatch == v) {
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            editor.putString("RUNNING_THEME_COLOR", "EF4DB6").apply();

            MainActivity.instance.recreate();
            dismiss();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView at the end of this method; Android rejects window feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // For example, dialogWidth 800 gives padding 20, so the root is 800 - 2*20 = 760 wide.
        int padding = dialogWidth/40;


        final LinearLayout rootLayout = new LinearLayout(context);
        {
            final LinearLayout.LayoutParams rootContentParamsFrameLayout = new LinearLayout.LayoutParams(
                    dialogWidth - padding*2,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(rootContentParamsFrameLayout);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            // A transparent window background means the default dialog panel is not drawn, leaving
            // only what the BindAppDialogView frame draws.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Serves as a relative-positioning container: it takes RelativeLayout.LayoutParams, and
        // the title and content column are both added to it.
        final BindAppDialogView rootContentFrameLayout = new BindAppDialogView(context, themeColor, "");
        // With screenWidth 800 and widthUnit 40: rootPadding 100, width 760, height 900.
        int rootPadding = MainActivity.screenWidth/8;
        int width = MainActivity.screenWidth - MainActivity.widthUnit;
        int height = MainActivity.screenWidth + rootPadding;
        {

            final RelativeLayout.LayoutParams rootContentParams = new RelativeLayout.LayoutParams(
                    width,
                    height);

            rootContentFrameLayout.setLayoutParams(rootContentParams);
            rootContentFrameLayout.setBackgroundColor(Color.TRANSPARENT);

            rootLayout.addView(rootContentFrameLayout);

        }

        // With width 760 this is (380 + 76)/7 = 65. Despite its name, it sets only the height of
        // the more-colors frame and its label, not the circles.
        int swatchDim = (width/2 + width/10)/7;

        final LinearLayout contentLinearLayout = new LinearLayout(context);
        {
            // Has the same size as the frame but is shifted down by a quarter of its height (225
            // for height 900), so the rows start below the title.
            final RelativeLayout.LayoutParams contentParamsLinearLayout = new RelativeLayout.LayoutParams(width, height);
            contentLinearLayout.setLayoutParams(contentParamsLinearLayout);
            contentLinearLayout.setBackgroundColor(Color.TRANSPARENT);

            contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
            rootContentFrameLayout.addView(contentLinearLayout);

            contentLinearLayout.setX(0);
            contentLinearLayout.setY(height/4);
        }


        //Title at top
        {
            final TextView selectColor = new TextView(context);

            // The title is an eighth of the height tall. It is offset by widthUnit horizontally and widthUnit/4
            // vertically, inside the same frame as the grid.
            final RelativeLayout.LayoutParams selectColorParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height/8);
            selectColor.setLayoutParams(selectColorParams);
            String text = context.getResources().getString(R.string.themes);
            selectColor.setText(text);
            selectColor.setX(MainActivity.widthUnit);
            selectColor.setY(MainActivity.widthUnit/4);
            selectColor.setTextColor(Color.WHITE);
            selectColor.setMaxLines(1);
            // Combined with setMaxLines(1), the title stays on one left-aligned line.
            selectColor.setGravity(Gravity.LEFT);
            rootContentFrameLayout.addView(selectColor);
            // Called after the view is attached, with width/15 (50 for width 760) and true as
            // arguments.
            LauncherUtils.styleText(context, width/15,selectColor,true);
        }

        // With width 760 and padding 20 this is (760 - 80)/5 = 136. Each row holds only four
        // circles, so a row takes 4*(136 + 2*17) = 680 of the 760. The CENTER gravity splits the
        // remaining 80 evenly.
        int col5Width = (width - padding*4)/5;

        LinearLayout line1LinearLayout = new LinearLayout(context);
        {
            line1LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLinearLayout.addView(line1LinearLayout);
            // Centers the row's circles horizontally inside the content column.
            line1LinearLayout.setGravity(Gravity.CENTER);

            cyanSwatch = new TextView(context);
            {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                // A margin of one eighth of the diameter on every side (17 for 136) spaces the
                // circles. Neighbors end up 34 apart, both within a row and between rows.
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                cyanSwatch.setLayoutParams(params);

                // OVAL on a square col5Width-by-col5Width view draws a circle, and the 1px white
                // stroke outlines it. The hex passed to parseColor matches the string the matching
                // onClick branch stores, apart from the '#'. Keep the two in step, or the saved
                // theme will differ from the circle the user tapped.
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#4feef7"));
                gd.setStroke(1, Color.WHITE);
                cyanSwatch.setBackgroundDrawable(gd);
                line1LinearLayout.addView(cyanSwatch);


            }

            {
                yellowSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                yellowSwatch.setLayoutParams(params);
                yellowSwatch.setTextColor(Color.WHITE);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#FFCD02"));
                gd.setStroke(1, Color.WHITE);
                yellowSwatch.setBackgroundDrawable(gd);
                line1LinearLayout.addView(yellowSwatch);


            }

            {
                greenSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                greenSwatch.setLayoutParams(params);
                greenSwatch.setTextColor(Color.WHITE);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#0BD318"));
                gd.setStroke(1, Color.WHITE);
                greenSwatch.setBackgroundDrawable(gd);
                line1LinearLayout.addView(greenSwatch);

            }

            {
                skyBlueSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                skyBlueSwatch.setLayoutParams(params);
                skyBlueSwatch.setTextColor(Color.WHITE);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#87cefa"));
                gd.setStroke(1, Color.WHITE);
                skyBlueSwatch.setBackgroundDrawable(gd);
                line1LinearLayout.addView(skyBlueSwatch);

            }
        }

        // The second row of four, built with the same size, margins and stroke as the first.
        LinearLayout line2LinearLayout = new LinearLayout(context);
        {
            line2LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLinearLayout.addView(line2LinearLayout);
            line2LinearLayout.setGravity(Gravity.CENTER);

            indigoSwatch = new TextView(context);
            {
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                indigoSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#5856D6"));
                gd.setStroke(1, Color.WHITE);
                indigoSwatch.setBackgroundDrawable(gd);
                line2LinearLayout.addView(indigoSwatch);

            }

            {
                pinkSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                pinkSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#FF2D55"));
                gd.setStroke(1, Color.WHITE);
                pinkSwatch.setBackgroundDrawable(gd);
                line2LinearLayout.addView(pinkSwatch);

            }

            {
                purpleSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                purpleSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#C86EDF"));
                gd.setStroke(1, Color.WHITE);
                purpleSwatch.setBackgroundDrawable(gd);
                line2LinearLayout.addView(purpleSwatch);


            }

            {
                redSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                redSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#FF3B30"));
                gd.setStroke(1, Color.WHITE);
                redSwatch.setBackgroundDrawable(gd);
                line2LinearLayout.addView(redSwatch);

            }
        }


        // The third row of four. It completes the twelve swatches wired up below.
        LinearLayout line3LinearLayout = new LinearLayout(context);
        {
            line3LinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLinearLayout.addView(line3LinearLayout);
            line3LinearLayout.setGravity(Gravity.CENTER);


            {
                limeSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                limeSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#A4E786"));
                gd.setStroke(1, Color.WHITE);
                limeSwatch.setBackgroundDrawable(gd);
                line3LinearLayout.addView(limeSwatch);


            }

            {
                paleBlueSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                paleBlueSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#D1EEFC"));
                gd.setStroke(1, Color.WHITE);
                paleBlueSwatch.setBackgroundDrawable(gd);
                line3LinearLayout.addView(paleBlueSwatch);


            }

            {
                beigeSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                beigeSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#E4DDCA"));
                gd.setStroke(1, Color.WHITE);
                beigeSwatch.setBackgroundDrawable(gd);
                line3LinearLayout.addView(beigeSwatch);


            }

            {
                magentaSwatch = new TextView(context);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        col5Width, col5Width);
                params.setMargins(col5Width/8,col5Width/8,col5Width/8,col5Width/8);
                magentaSwatch.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.OVAL);
                gd.setColor(Color.parseColor("#EF4DB6"));
                gd.setStroke(1, Color.WHITE);
                magentaSwatch.setBackgroundDrawable(gd);
                line3LinearLayout.addView(magentaSwatch);

            }
        }

        // This row is as wide as dialogWidth. Its top margin of dialogWidth/25 (32 for 800)
        // separates the button from the last row of circles.
        LinearLayout moreColorsLinearLayout = new LinearLayout(context);
        {
            final LinearLayout.LayoutParams morecolorsFrameLayoutParams = new LinearLayout.LayoutParams(
                    dialogWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            morecolorsFrameLayoutParams.setMargins(0,dialogWidth/25,0,0);
            moreColorsLinearLayout.setLayoutParams(morecolorsFrameLayoutParams);
            moreColorsLinearLayout.setGravity(Gravity.CENTER);
            contentLinearLayout.addView(moreColorsLinearLayout);


            // This frame is the tap target for the picker. The theme dialog stays open while the
            // picker is shown and closes only when a picked color is confirmed.
            final FrameIconView moreColorsFrameLayout = new FrameIconView(context);
            {

                // With width 760 the frame is 760 - 253 = 507 wide and swatchDim (65) tall.
                final RelativeLayout.LayoutParams moreColorsParamsFrameLayout = new RelativeLayout.LayoutParams(
                        width - width/3,
                        swatchDim);
                moreColorsFrameLayout.setLayoutParams(moreColorsParamsFrameLayout);
                moreColorsFrameLayout.setBackgroundColor(Color.TRANSPARENT);
                moreColorsLinearLayout.addView(moreColorsFrameLayout);

                moreColorsFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorPicker();
                    }
                });

            }


            {
                // The label has the same size as its frame, and its black text is centered in it.
                // styleText gets width/20 (38 for width 760).
                final TextView moreColorsTextview = new TextView(context);

                final LinearLayout.LayoutParams sColorParams = new LinearLayout.LayoutParams(
                        width - width/3,
                        swatchDim);
                moreColorsTextview.setLayoutParams(sColorParams);
                String text = context.getResources().getString(R.string.moreColors);
                moreColorsTextview.setText(text);
                moreColorsTextview.setPadding(0,0,0,0);
                moreColorsTextview.setTextColor(Color.BLACK);
                moreColorsTextview.setGravity(Gravity.CENTER);
                moreColorsFrameLayout.addView(moreColorsTextview);
                LauncherUtils.styleText(context, width/20,moreColorsTextview,true);
            }

        }

        {
            // Registered only after all twelve swatches exist, so no field is still null here.
            // Passing this routes every tap to the identity checks in onClick.
            cyanSwatch.setOnClickListener(this);
            yellowSwatch.setOnClickListener(this);
            greenSwatch.setOnClickListener(this);
            skyBlueSwatch.setOnClickListener(this);
            indigoSwatch.setOnClickListener(this);
            pinkSwatch.setOnClickListener(this);
            purpleSwatch.setOnClickListener(this);
            redSwatch.setOnClickListener(this);
            limeSwatch.setOnClickListener(this);
            paleBlueSwatch.setOnClickListener(this);
            beigeSwatch.setOnClickListener(this);
            magentaSwatch.setOnClickListener(this);
        }

        // Attaches the finished tree in one step, after the title feature was requested at the
        // top.
        setContentView(rootLayout);

    }

/**
 * Shows a separate picker dialog on top of this one. Only a confirmed color changes the theme.
 */
private void showColorPicker(){
    // Starts from white and shows a hex entry field whose text color is holo blue. The FLOWER
    // style and density 12 are passed to the builder as given.
    ColorPickerBuilder
            .from(context)
            .setTitle("Choose color")
            .setInitialColor(Color.WHITE)
            .setRenderer(ColorPickerView.Style.FLOWER)
            .setDensity(12)
            .setColorListener(new ColorChangeListener() {
                // The empty handler ignores live color changes while the user drags, so nothing is
                // saved until the positive button is pressed.
                @Override
                public void onColorChanged(int color) {
                    //handled in the positive button
                }
            })
            .setPositiveButton("ok", new ColorSelectedListener() {
                @Override
                public void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                    SharedPreferences.Editor editor = MainActivity.prefs.edit();
                    // The 0xFFFFFF mask drops alpha before formatting. For 0xFF0A3B5C this gives
                    // 0x0A3B5C, then "#0A3B5C" through %06X, which zero-pads to six uppercase
                    // digits, then "0A3B5C" after substring(1). Without the mask the int is
                    // negative and %X would print eight digits, "FF0A3B5C".
                    editor.putString("RUNNING_THEME_COLOR", String.format("#%06X", (0xFFFFFF & selectedColor)).substring(1)).apply();

                    MainActivity.instance.recreate();
                    // The qualifier closes the theme dialog; the dialog parameter refers to the
                    // picker.
                    ThemeDialog.this.dismiss();

                    if (allColors != null) {
                        StringBuilder colorsString = null;
                        for (Integer color : allColors) {
                            if (color == null) {
                                continue;
                            }
                            if (colorsString == null) {
                                colorsString = new StringBuilder("Color List:");
                            }
                            colorsString.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                        }
                    }
                }
            })
            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                // The empty handler saves nothing and leaves the theme dialog open, so the user
                // can still pick a preset circle.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            })
            .setHexEditVisible(true)
            .setHexEditTextColor(context.getResources().getColor(android.R.color.holo_blue_bright))
            .create()
            .show();
}


}
