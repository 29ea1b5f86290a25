/*
 * Draws a battery gauge made of a thin outer circle, a dashed half-transparent ring inside it, and
 * a thick arc whose sweep follows the level from LauncherUtils.getBatteryLevel. All of it is
 * rendered once into a bitmap. Because that bitmap is kept after the first onDraw, the arc shows
 * the level at that moment and does not follow later changes.
 */
package fortune.launcher.easycontrollauncher.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import fortune.launcher.easycontrollauncher.LauncherUtils;
import fortune.launcher.easycontrollauncher.MainActivity;

/*
 * Circular gauge: outline, dashed ring and an arc sized by the battery level.
 */
public class GaugeIconView extends RelativeLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;
    /**
     * Replaced by a fresh Paint partway through the first draw.
     */
    Paint ringPaint;

    public GaugeIconView(Context context) {
        super(context);
        path = new Path();
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas c) {
        // p is a padding of w/15, and r is half the shorter side less p. For w=h=300 this gives
        // p=20, offset=150 and r=130.
        int w = getWidth(), h = getHeight(), offset = w / 2, r = 0, p = w / 15;
        int centerX = w / 2, centerY = h / 2;
        if (w < h) r = offset - p;
        else r = h / 2 - p;
        ringPaint.setColor(Color.parseColor("#" + MainActivity.themeColor));

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2);
            canvas.drawCircle(centerX, centerY, r, ringPaint);
            canvas.drawPath(path, ringPaint);
            c.drawBitmap(bitmap, 0, 0, paint);

            // Dashes are 16 pixels on and 5 off; the phase of 1 shifts where the pattern starts by
            // one pixel.
            ringPaint.setPathEffect(new DashPathEffect(new float[]{16, 5}, 1));
            ringPaint.setColor(Color.parseColor("#80" + MainActivity.themeColor));
            ringPaint.setStrokeWidth(offset / 9);
            // The dashed ring's radius is r - p - p/3, which is 130-20-6 = 104 in the example, and
            // its stroke is offset/9 = 16 wide.
            canvas.drawCircle(centerX, centerY, (r - p) - (p / 3), ringPaint);

            // The arc's radius becomes 130-20-5 = 105 in the example. With a 30-pixel stroke
            // (offset/5) it spans 90 to 120, which covers the dashed ring wherever it sweeps.
            r = (r - p) - p / 4;
            RectF rf = new RectF();
            // Each level unit adds 3.6 degrees of sweep, truncated to an int. 33 gives 118, 50
            // gives 180, and 100 gives 360, a full turn.
            int percentage = (int) (LauncherUtils.getBatteryLevel(MainActivity.appContext) * 3.6);
            rf.set(offset - r, h / 2 - r, offset + r, h / 2 + r);
            // A fresh Paint drops the dash effect and the half-transparent colour set above, so
            // the level arc is solid.
            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setColor(Color.parseColor("#" + MainActivity.themeColor));
            ringPaint.setStrokeWidth(offset / 5);
            ringPaint.setStyle(Paint.Style.STROKE);
            // The sweep starts at three o'clock and runs clockwise. useCenter false draws only the
            // stroked arc, not a pie wedge.
            canvas.drawArc(rf, 0.0f, percentage, false, ringPaint);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
