/*
 * Bar columns keep the colour's hue and saturation and step the HSV value from 0 to 1, left to
 * right. setColor stores the colour, moves the handle to its value and redraws the bar, and the
 * handle is painted in that hue at the handle's value.
 */
package fortune.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Slider of the picker's lightness: its bar runs from black to the colour at full lightness, and
 * its handle shows the colour at the lightness it stands on.
 */
public class LightnessSlider extends SliderView {
    private int color = Color.WHITE;
    private final Paint barPaint = new Paint();

    public LightnessSlider(Context context) {
        super(context);
    }

    /** Takes the colour's hue for the bar and puts the handle at its lightness. */
    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The HSV value is already in [0, 1], so it is the handle position directly; the colour's
        // alpha stays in color but plays no part in the bar.
        value = hsv[2];
        redrawBar();
    }

    @Override
    protected void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void drawBar(Canvas canvas) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        int width = canvas.getWidth();
        for (int x = 0; x < width; x++) {
            // Column x gets value x/(width−1): with width 101, x 50 gives 0.5, and max(1, …) keeps
            // a one-pixel bar from dividing by zero. HSVToColor gives opaque colours here, so each
            // column fully covers the previous bar.
            hsv[2] = (float) x / Math.max(1, width - 1);
            barPaint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(x, 0, x + 1, canvas.getHeight(), barPaint);
        }
    }

    @Override
    protected void drawHandle(Canvas canvas, float x, float y) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the value is replaced by the handle's, so the handle shows the current hue at the
        // lightness the handle marks.
        hsv[2] = value;
        drawHandleCircle(canvas, x, y, Color.HSVToColor(hsv));
    }
}
