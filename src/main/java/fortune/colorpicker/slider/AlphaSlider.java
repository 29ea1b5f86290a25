/*
 * Keeps one ARGB colour and paints a bar whose columns step from fully transparent to fully opaque
 * in that colour's RGB. setColor moves the handle to the colour's alpha and redraws the bar, and
 * drawBar and drawHandle override SliderView's drawing hooks.
 */
package fortune.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Slider of the picker's alpha: its bar runs from transparent to the opaque colour, and its handle
 * shows the colour at the alpha it stands on.
 */
public class AlphaSlider extends SliderView {
    private int color = Color.WHITE;
    private final Paint barPaint = new Paint();

    public AlphaSlider(Context context) {
        super(context);
    }

    /** Takes the colour for the bar and puts the handle at its alpha. */
    public void setColor(int color) {
        this.color = color;
        // Alpha 0..255 becomes a handle position in [0, 1]; for example, alpha 128 gives about
        // 0.502.
        value = Color.alpha(color) / 255f;
        redrawBar();
    }

    @Override
    protected void setValue(float value) {
        this.value = value;
    }

    @Override
    protected void drawBar(Canvas canvas) {
        // The columns are translucent and would blend over the previous bar, so the canvas is
        // cleared first.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int width = canvas.getWidth();
        for (int x = 0; x < width; x++) {
            // Column x gets alpha round(255·x/(width−1)) over the colour's RGB: with width 256, x
            // 0 gets 0 and x 255 gets 255. The max(1, …) keeps a one-pixel bar from dividing by
            // zero.
            barPaint.setColor((color & 0xFFFFFF) | (Math.round(255f * x / Math.max(1, width - 1)) << 24));
            canvas.drawRect(x, 0, x + 1, canvas.getHeight(), barPaint);
        }
    }

    @Override
    protected void drawHandle(Canvas canvas, float x, float y) {
        // The handle is filled with the same RGB at the handle's own alpha, so value 0.5 shows
        // alpha 128.
        drawHandleCircle(canvas, x, y, (color & 0xFFFFFF) | (Math.round(255 * value) << 24));
    }
}
