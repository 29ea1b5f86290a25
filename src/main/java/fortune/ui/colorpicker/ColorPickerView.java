/*
 * Holds the selected colour as four floats, hue, saturation, lightness and alpha, which every path
 * updates before calling colorChanged. Wheel touches set hue and saturation from the nearest
 * circle, slider releases set lightness or alpha, and typed hex text and setInitialColors set all
 * four through setColor. colorChanged then pushes the ARGB result to the sliders, the hex field,
 * the preview slot and the listeners, and triggers a redraw. The wheel is laid out only once the
 * view has a size, so the renderer and density may be set before layout.
 */
package fortune.ui.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import fortune.colorpicker.slider.AlphaSlider;
import fortune.colorpicker.slider.LightnessSlider;
import fortune.colorpicker.slider.OnValueChangedListener;
import fortune.launcher.easycontrollauncher.R;
import fortune.ui.colorpicker.renderer.ColorRenderer;

/**
 * A square colour wheel drawn by its renderer at the lightness of its lightness slider. A touch
 * selects the circle nearest the finger; the selected colour takes the alpha of the alpha slider.
 * Every change reaches the colour listeners, the sliders' bars, the hex field and the preview row,
 * and a valid colour typed in the hex field moves the selection.
 */
public class ColorPickerView extends View {

    public enum Style {
        FLOWER
    }

    private ColorRenderer renderer = new ColorRenderer();
    /**
     * Ring count handed to the renderer, which uses at least 2.
     */
    private int density = 10;
    private float hue, saturation, lightness = 1f, alpha = 1f;
    /**
     * Circle outlined on the wheel. It is only the nearest circle, so its colour can differ from a
     * typed hue and saturation; it is null before the wheel is laid out.
     */
    private ColorRenderer.ColorCircle selected;
    /**
     * Colour slots from setInitialColors; the default single null slot lets getAllColors work at
     * index 0 when no slots were given.
     */
    private Integer[] colors = new Integer[]{null};
    private int colorIndex;
    private final List<ColorChangeListener> listeners = new ArrayList<>();
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private int colorEditTextColor = Color.BLACK;
    /**
     * True while colorChanged writes the hex field, so the text watcher ignores the view's own
     * text instead of parsing it back in.
     */
    private boolean writingEdit;
    private LinearLayout colorPreview;
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4);
    }

    public void setInitialColors(Integer[] colors, int selectedIndex) {
        this.colors = colors;
        this.colorIndex = selectedIndex;
        // A null slot leaves the default colour: hue 0, saturation 0, lightness 1 and alpha 1,
        // which is opaque white.
        if (colors[selectedIndex] != null) {
            setColor(colors[selectedIndex], false);
        }
    }

    public void setRenderer(ColorRenderer renderer) {
        this.renderer = renderer;
        // Has no effect until the view has a size; onSizeChanged lays the wheel out then.
        layoutWheel();
    }

    public void setDensity(int density) {
        this.density = density;
        layoutWheel();
    }

    public void addColorChangeListener(ColorChangeListener listener) {
        listeners.add(listener);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        slider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                lightness = value;
                // Hue and saturation keep their values, so only the shade changes; passing false
                // rewrites the hex field.
                colorChanged(false);
            }
        });
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        slider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float value) {
                alpha = value;
                colorChanged(false);
            }
        });
    }

    public void setColorEdit(EditText edit) {
        colorEdit = edit;
        edit.setTextColor(colorEditTextColor);
        edit.setVisibility(View.VISIBLE);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (writingEdit) {
                    return;
                }
                try {
                    // Color.parseColor accepts #RRGGBB, #AARRGGBB and colour names; passing true
                    // keeps colorChanged from overwriting the text being typed.
                    setColor(Color.parseColor(s.toString()), true);
                } catch (IllegalArgumentException e) {
                    // not a colour yet: the selection stays
                }
            }
        });
        // Fills the field with the current colour straight away.
        colorChanged(false);
    }

    public void setColorEditTextColor(int color) {
        colorEditTextColor = color;
        if (colorEdit != null) {
            colorEdit.setTextColor(color);
        }
    }

    public void setColorPreview(LinearLayout preview, int selectedIndex) {
        colorPreview = preview;
        // The preview row and the colour slots share colorIndex, so this replaces the index set by
        // setInitialColors.
        colorIndex = selectedIndex;
        colorChanged(false);
    }

    public int getSelectedColor() {
        // Alpha 0.5 becomes round(127.5) = 128, and the HSV value is the lightness slider's
        // position.
        return Color.HSVToColor(Math.round(alpha * 255), new float[]{hue, saturation, lightness});
    }

    /** The colour slots given at start, the selected one holding the selected colour. */
    public Integer[] getAllColors() {
        // Writes into the very array passed to setInitialColors, so the caller sees it change; a
        // colorIndex outside the array throws ArrayIndexOutOfBoundsException.
        colors[colorIndex] = getSelectedColor();
        return colors;
    }

    private void setColor(int color, boolean fromEdit) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightness = hsv[2];
        alpha = Color.alpha(color) / 255f;
        // The exact hue and saturation are kept; only the outline snaps to the nearest circle, or
        // becomes null before layout.
        selected = renderer.nearestTo(hue, saturation);
        colorChanged(fromEdit);
    }

    private void colorChanged(boolean fromEdit) {
        int color = getSelectedColor();
        if (lightnessSlider != null) {
            // Each slider takes its handle position back from the colour, so the handles follow
            // edits and touches.
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(color);
        }
        if (colorEdit != null && !fromEdit) {
            writingEdit = true;
            // %08X prints the int as unsigned hex: opaque white, -1, gives #FFFFFFFF, the
            // #AARRGGBB form that parseColor reads back.
            colorEdit.setText(String.format("#%08X", color));
            writingEdit = false;
        }
        // A colorIndex past the row's children is skipped; each child must contain an ImageView
        // with id image_preview.
        if (colorPreview != null && colorIndex < colorPreview.getChildCount()) {
            ImageView image = (ImageView) colorPreview.getChildAt(colorIndex).findViewById(R.id.image_preview);
            image.setImageDrawable(new ColorDrawable(color));
        }
        for (ColorChangeListener listener : listeners) {
            listener.onColorChanged(color);
        }
        // Redraws the wheel at the new lightness and moves the outline.
        invalidate();
    }

    private void layoutWheel() {
        // Without a size all circles would collapse onto one point; onSizeChanged calls this again
        // once a size exists.
        if (getWidth() > 0 && getHeight() > 0) {
            renderer.layout(getWidth(), getHeight(), density);
            // The circles were rebuilt at new positions, so the outline is snapped again.
            selected = renderer.nearestTo(hue, saturation);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as wide as given, and as high as that where the height is not fixed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // For example, width 600 with AT_MOST 800 gives 600×600, while EXACTLY keeps the given
        // height even when it is not square.
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                height = width;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(width, height);
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWheel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas, lightness);
        if (selected != null) {
            selectionPaint.setColor(Color.WHITE);
            // With stroke 4, the white ring spans radius+0 to +4 and the black one +4 to +8, so
            // the outline shows on both light and dark circles.
            canvas.drawCircle(selected.x, selected.y, selected.radius + 2, selectionPaint);
            selectionPaint.setColor(Color.BLACK);
            canvas.drawCircle(selected.x, selected.y, selected.radius + 6, selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move events alike pick the nearest circle, so dragging sweeps the selection,
        // and a touch outside the wheel selects the nearest edge circle.
        ColorRenderer.ColorCircle circle = renderer.nearest(event.getX(), event.getY());
        // Touching the already selected circle changes nothing, which avoids repeated listener
        // calls during a drag.
        if (circle != null && circle != selected) {
            selected = circle;
            // Lightness and alpha are kept from the sliders.
            hue = circle.hue;
            saturation = circle.saturation;
            colorChanged(false);
        }
        // Returning true keeps the move events coming after the down.
        return true;
    }
}
