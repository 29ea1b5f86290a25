/*
 * Abstract horizontal slider; subclasses supply the bar image, the handle drawing and what a new
 * value means. setup runs on each window focus change: it reads the handle radius and bar height
 * from resources, makes the bitmaps once the view has a size, and has the subclass paint the bar
 * into barCanvas. onDraw composes the bar and a handle placed by value (0 at the left end, 1 at
 * the right) into an off-screen bitmap and copies that to the view. Touches move value and call
 * setValue, and the listener hears only the value when the finger lifts.
 */
package fortune.colorpicker.slider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import fortune.launcher.easycontrollauncher.R;

public abstract class SliderView extends View {
    /**
     * Fallback sizes until setup replaces them from dimension resources; value starts at 1, so the
     * handle is first drawn at the right end.
     */
    protected int handlerRadius = 20;
    protected int barHeight = 5;
    protected Bitmap barBitmap, bitmap;
    protected Canvas canvas, barCanvas;
    protected float value = 1;
    protected int offset;
    protected OnValueChangedListener listener;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SliderView(Context context) {
        super(context);
    }

    /**
     * Get dimension size default
     */
    protected int getDimensionSize(int dimenId) {
        return getResources().getDimensionPixelSize(dimenId);
    }

    protected void setup() {
        handlerRadius = getDimensionSize(R.dimen.default_slider_handler_radius);
        barHeight = getDimensionSize(R.dimen.default_slider_bar_height);
        // offset equals the handle radius, so the bar spans exactly the range the handle centre
        // can travel.
        offset = handlerRadius;
        // Bitmaps are made only on the first call; later setup calls just repaint the bar.
        if (barBitmap == null) {
            createBitmaps();
        }
        drawBar(barCanvas);
        invalidate();
    }

    protected abstract void setValue(float value);

    /** Redraws the bar, once setup has made it, and then the view. */
    protected void redrawBar() {
        if (barCanvas != null) {
            drawBar(barCanvas);
        }
        invalidate();
    }

    /** Draws the handle: a circle filled with the given colour inside a grey ring. */
    protected void drawHandleCircle(Canvas canvas, float x, float y, int color) {
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(color);
        canvas.drawCircle(x, y, handlerRadius, handlePaint);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.GRAY);
        canvas.drawCircle(x, y, handlerRadius, handlePaint);
    }

    protected abstract void drawBar(Canvas canvas);

    protected abstract void drawHandle(Canvas canvas, float x, float y);

    protected void createBitmaps() {
        // Needs a laid-out view: the bar is w minus twice the offset wide, and Bitmap.createBitmap
        // throws if a width or height is not positive, for example when w is 40 or less with a 20
        // px radius.
        int w = getWidth();
        int h = getHeight();

        //create bar bitmaps and canvas
        barBitmap = Bitmap.createBitmap(w - offset * 2, barHeight, Bitmap.Config.ARGB_8888);
        barCanvas = new Canvas(barBitmap);

        //if bitmap null or different height and width, create bitmap and canvas
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            // The old full-size bitmap is recycled only when one of a new size replaces it.
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //check bitmap and canvas
        super.onDraw(canvas);

        if (barBitmap == null || this.canvas == null) {
            return;
        }

        // Clearing with PorterDuff CLEAR wipes the previous frame, including the old handle,
        // before the bar is redrawn.
        this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        this.canvas.drawBitmap(barBitmap, offset, (getHeight() - barBitmap.getHeight()) / 2, null);

        // Maps value to the handle centre: with width 300 and radius 20, a value of 0 gives x 20,
        // 0.5 gives 150 and 1 gives 280.
        float x = handlerRadius + value * (getWidth() - handlerRadius * 2);
        float y = getHeight() / 2.0F;

        drawHandle(this.canvas, x, y);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // an unspecified spec is used as the size as it is
        switch (widthMode) {
            case MeasureSpec.UNSPECIFIED:
                widthSize = widthMeasureSpec;
                break;
            // Both EXACTLY and AT_MOST take the full offered size, so the slider fills all the
            // parent allows.
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                widthSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
        }
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                heightSize = heightMeasureSpec;
                break;
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                heightSize = MeasureSpec.getSize(heightMeasureSpec);
                break;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The inverse of the onDraw mapping: with offset 20 and a 260 px bar, x 150 gives
                // 0.5, and x 10 gives a negative value that the next line clamps to 0.
                value = (event.getX() - offset) / barBitmap.getWidth();
                value = Math.max(0f, Math.min(value, 1f));
                setValue(value);
                break;
            case MotionEvent.ACTION_UP:
                setValue(value);
                // The listener is told only on ACTION_UP, once per gesture; DOWN and MOVE only
                // update the value and the view.
                if (listener != null) {
                    listener.onValueChanged(value);
                }
                break;
            // Any other action is consumed without a redraw.
            default:
                return true;
        }
        invalidate(); //redraw view when change value
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Gaining or losing focus re-reads the sizes and repaints the bar; this is where the
        // bitmaps are first made.
        setup();
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }
}
