/*
 * Draws a white circle outline and three theme-coloured bands along its inside edge into a bitmap
 * on the first onDraw, then reuses that bitmap. onDraw sizes the circle from the shorter side of
 * the view and passes outer and inner bounds to drawCrescent, which fills the ring sector between
 * them. Each band is 100 degrees wide, and the bands start 120 degrees apart.
 */
package fortune.launcher.easycontrollauncher.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import fortune.launcher.easycontrollauncher.MainActivity;

/*
 * Circle outline with three themed ring segments, cached in a bitmap.
 */
public class BindAppListIconView extends RelativeLayout {
    /**
     * Set up here for the white outline, and also used afterwards to copy the bitmap.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;

    public BindAppListIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAppListIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BindAppListIconView(Context context) {
        super(context);
        path = new Path();
    }

    /**
     * Draws into the canvas field rather than the Canvas argument, so it must run after onDraw has
     * created the bitmap's canvas.
     */
    private void drawCrescent(Canvas c, RectF bounds, RectF inner, int angle, int sweep, int size, String color) {
        Path cutout = new Path();
        cutout.arcTo(bounds, angle, sweep);
        // The negative sweep walks the inner arc back to the start angle. arcTo joins it to the
        // outer arc's end with a straight line, and close() adds the other radial edge, giving a
        // single filled band.
        cutout.arcTo(inner, angle + sweep, -sweep);
        cutout.close();

        Paint cutoutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cutoutPaint.setColor(Color.parseColor(color));
        canvas.drawPath(cutout, cutoutPaint);
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // For w=300 and h=280, iconSize is 20 and r is 140 - 40 = 100.
        int w = getWidth(), h = getHeight(), iconSize = h / 14;
        int r = h < w ? h / 2 : w / 2;
        r -= iconSize * 2;
        int centerX = w / 2, centerY = h / 2;

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setPathEffect(new CornerPathEffect(3));
            paint.setAntiAlias(true);
            canvas.drawCircle(centerX, centerY, r, paint);

            RectF centerBounds = new RectF(), innerBounds = new RectF();
            centerBounds.set(centerX - r, centerY - r, centerX + r, centerY + r);
            // The inner radius is iconSize/2 smaller than the outer one, so each band is 10 pixels
            // thick when iconSize is 20.
            innerBounds.set(centerX - (r - (iconSize / 2)), centerY - (r - (iconSize / 2)),
                    centerX + (r - (iconSize / 2)), centerY + (r - (iconSize / 2)));
            // Android angles run clockwise from three o'clock. The bands cover 280 to 20, 40 to
            // 140 and 160 to 260 degrees, which leaves three 20-degree gaps.
            drawCrescent(c, centerBounds, innerBounds, 280, 100, 4, "#" + MainActivity.themeColor);
            drawCrescent(c, centerBounds, innerBounds, 40, 100, 4, "#" + MainActivity.themeColor);
            drawCrescent(c, centerBounds, innerBounds, 160, 100, 4, "#" + MainActivity.themeColor);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
