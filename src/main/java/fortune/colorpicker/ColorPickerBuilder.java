/*
 * Assembles an AlertDialog whose content is a vertical layout holding a ColorPickerView and, when
 * create runs, optional lightness and alpha sliders, a hex text field and a row of colour
 * previews. The constructor builds the dialog builder, root layout and picker. The chainable
 * setters either change the picker or dialog at once or set fields that only create reads, so
 * setInitialColor and setHexEditVisible must come before create. create hands the colour slots and
 * a start index to the picker, links each added widget to it and builds the dialog. The positive
 * button reports the picker's colours at the moment it is pressed.
 */
package fortune.colorpicker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fortune.ui.colorpicker.ColorChangeListener;
import fortune.ui.colorpicker.ColorPickerView;
import fortune.ui.colorpicker.renderer.ColorRenderer;
import fortune.colorpicker.slider.AlphaSlider;
import fortune.colorpicker.slider.LightnessSlider;
import fortune.launcher.easycontrollauncher.R;

public class ColorPickerBuilder {
    /**
     * Lightness and alpha sliders are on by default; the hex field and the preview row stay off
     * unless their flags are set.
     */
    private boolean showLightness = true;
    private boolean showAlpha = true;
    private boolean showHexEdit = false;
    private boolean showPreview = false;

    /**
     * Upper bound on how many preview swatches create adds; sliderMargin is replaced from a
     * dimension resource in the constructor.
     */
    private int previewCount = 1;
    private int sliderMargin = 0;

    private LinearLayout root;
    private LinearLayout previewLayout;

    private AlertDialog.Builder dialogBuilder;
    private ColorPickerView picker;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText hexEdit;

    /**
     * Five colour slots, where null marks an unset slot; setInitialColor writes slot 0, and create
     * passes the array to the picker and uses it for the widgets' start colour.
     */
    private Integer[] colors = new Integer[]{null, null, null, null, null};

    @SuppressLint("NewApi")
    private ColorPickerBuilder(Context ctx) {
        dialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        //create root layout
        root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        //set slider margin
        sliderMargin = dimenToPx(ctx, R.dimen.default_slider_margin);
        //create picker
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        // A height of 0 with weight 1 makes the picker take whatever vertical space is left after
        // the rows that create appends below it.
        params.weight = 1;
        picker = new ColorPickerView(ctx);
        root.addView(picker, params);
        // The root is attached now but stays mutable; create adds further children to this same
        // layout before the dialog is built.
        dialogBuilder.setView(root);
    }

    private static int dimenToPx(final Context ctx, int dimen) {
        Resources r = ctx.getResources();
        float px = r.getDimension(dimen);
        // Adding 0.5 before truncating rounds to the nearest pixel: 12.6 becomes 13 and 12.4
        // becomes 12.
        return (int) (px + 0.5f);
    }

    public static ColorPickerBuilder from(Context context) {
        return new ColorPickerBuilder(context);
    }

    /**
     * Index derived from the first unset color slot
     */
    private Integer getFirstEmptyIndex(Integer[] colors) {
        Integer itr = 0;
        // itr is set to the new i halved after each step, and the loop stops at the first null.
        // Traces: slot 0 null gives 0; only slot 0 set stops at i = 1 and gives 0; slots 0 and 1
        // set stop at i = 2 and give 1; all five set run to i = 5 and give 2.
        for (int i = 0; i < colors.length; i++, itr = i / 2) {
            if (colors[i] == null) {
                break;
            }
        }
        return itr;
    }

    /**
     * Current color
     */
    private int getCurrentColor(Integer[] colors) {
        Integer itr = getFirstEmptyIndex(colors);
        // Falls back to white when the chosen slot is empty, for example when no initial colour
        // was given.
        if (colors[itr] == null) {
            return Color.WHITE;
        } else {
            return colors[itr];
        }
    }

    /**
     * Return create dialog
     */
    @SuppressLint("NewApi")
    public AlertDialog create() {
        Context ctx = dialogBuilder.getContext();

        //set color init
        picker.setInitialColors(colors, getFirstEmptyIndex(colors));

        //if show lightness slider
        if (showLightness) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dimenToPx(ctx, R.dimen.default_slider_height));
            // Equal side margins inset the slider from the dialog edges; its height comes from a
            // dimension resource.
            params.setMargins(sliderMargin, 0, sliderMargin, 0);

            lightnessSlider = new LightnessSlider(ctx);
            lightnessSlider.setLayoutParams(params);
            root.addView(lightnessSlider);
            picker.setLightnessSlider(lightnessSlider);
            // The slider starts from the colour in the slot whose index was given to the picker,
            // or white if that slot is empty.
            lightnessSlider.setColor(getCurrentColor(colors));
        }
        //if show alpha slider
        if (showAlpha) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    dimenToPx(ctx, R.dimen.default_slider_height));
            params.setMargins(sliderMargin, 0, sliderMargin, 0);
            alphaSlider = new AlphaSlider(ctx);
            alphaSlider.setLayoutParams(params);
            root.addView(alphaSlider);
            // Linked like the lightness slider; when both are shown the alpha slider sits below it
            // because views are appended in this order.
            picker.setAlphaSlider(alphaSlider);
            alphaSlider.setColor(getCurrentColor(colors));
        }
        //if show color edit
        if (showHexEdit) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Both side margins use the same padding dimension.
            params.leftMargin = params.rightMargin = dimenToPx(ctx, R.dimen.default_padding_side);
            hexEdit = (EditText) View.inflate(ctx, R.layout.picker_edit, null);

            hexEdit.setFilters(new InputFilter[]{
                    new InputFilter.AllCaps()
            });
            hexEdit.setSingleLine();
            hexEdit.setVisibility(View.GONE);

            // Nine characters fit a '#' followed by the eight hex digits of an ARGB colour.
            InputFilter filter = new InputFilter.LengthFilter(9);
            hexEdit.setFilters(new InputFilter[]{filter});
            root.addView(hexEdit, params);
            // Integer.toHexString drops leading zeros, so opaque white (0xFFFFFFFF) is written as
            // #FFFFFFFF, while 0x00FF0000 gives only #FF0000.
            hexEdit.setText("#" + Integer.toHexString(getCurrentColor(colors)).toUpperCase());
            picker.setColorEdit(hexEdit);
        }

        //if show preview
        if (showPreview) {
            previewLayout = (LinearLayout) View.inflate(ctx,
                    R.layout.color_preview, null);
            // The preview row is added hidden and made visible only after its swatches are
            // inflated below.
            previewLayout.setVisibility(View.GONE);
            root.addView(previewLayout);


            if (colors.length == 0) {
                ImageView imagePreView = (ImageView) View.inflate(ctx, R.layout.color_selector, null);
                imagePreView.setImageDrawable(new ColorDrawable(Color.WHITE));
            } else {
                // Adds one swatch per leading non-null slot, stopping at the first null or at
                // previewCount; with the default count of 1 and an initial colour set, exactly one
                // swatch is added.
                for (int i = 0; i < colors.length && i < previewCount; i++) {
                    if(colors[i] == null){
                        break;
                    }
                    LinearLayout item = (LinearLayout) View.inflate(ctx, R.layout.color_selector, null);
                    ImageView imagePreView = (ImageView) item.findViewById(R.id.image_preview);
                    imagePreView.setImageDrawable(new ColorDrawable(colors[i]));
                    previewLayout.addView(item);
                }

            }

            previewLayout.setVisibility(View.VISIBLE);
            picker.setColorPreview(previewLayout, getFirstEmptyIndex(colors));
        }
        //create builder
        return dialogBuilder.create();
    }

    /**
     * color initial
     */
    public ColorPickerBuilder setInitialColor(int color) {
        colors[0] = color;
        return this;
    }

    public ColorPickerBuilder setRenderer(ColorPickerView.Style renderer) {
        // ColorRendererFactory maps the style value to a renderer instance, which is then handed
        // to the picker.
        ColorRenderer colorRenderer = ColorRendererFactory.getRenderer(renderer);
        picker.setRenderer(colorRenderer);
        return this;
    }

    /**
     * color listener
     */
    public ColorPickerBuilder setColorListener(ColorChangeListener listener) {
        picker.addColorChangeListener(listener);
        return this;
    }

    /**
     * color cancel
     */
    public ColorPickerBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        dialogBuilder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * color selected
     */
    public ColorPickerBuilder setPositiveButton(CharSequence text, final ColorSelectedListener listener) {
        dialogBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colours are read when the button is pressed, not when the builder is
                // configured, so they match the picker's state at that moment.
                int selectedColor = picker.getSelectedColor();
                Integer[] allColor = picker.getAllColors();
                listener.onColorSelected(dialog, selectedColor, allColor);
            }
        });
        return this;
    }

    /**
     * Set title
     */
    public ColorPickerBuilder setTitle(String title) {
        dialogBuilder.setTitle(title);
        return this;
    }

    /**
     * Set color edit visible
     */
    public ColorPickerBuilder setHexEditVisible(boolean visible) {
        // Only create reads this flag, so it must be set before create is called.
        showHexEdit = visible;
        return this;
    }

    /**
     * Set density
     */
    public ColorPickerBuilder setDensity(int density) {
        picker.setDensity(density);
        return this;
    }

    /**
     * Text color
     */
    public ColorPickerBuilder setHexEditTextColor(int color) {
        picker.setColorEditTextColor(color);
        return this;
    }
}
