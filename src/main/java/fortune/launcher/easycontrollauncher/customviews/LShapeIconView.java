/*
 * Draws a thick theme-coloured L, a vertical line near the left edge that turns right along the
 * bottom, plus a thinner horizontal crossbar from it. Both go into a bitmap made on the first
 * onDraw, which is copied on every draw afterward.
 */
package fortune.launcher.easycontrollauncher.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.widget.RelativeLayout;

import fortune.launcher.easycontrollauncher.MainActivity;

/*
 * Themed L-shaped line with a thin crossbar, cached in a bitmap.
 */
public class LShapeIconView extends RelativeLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;
    Paint linePaint;

    public LShapeIconView(Context context) {
        super(context);
        path = new Path();
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas c) {
        // For w=h=140, offset is 70; the upright runs at x=20 from y=11 to y=117, and its foot
        // reaches x=105.
        int w = getWidth(), h = getHeight(), offset = w / 2;
        linePaint.setColor(Color.parseColor("#" + MainActivity.themeColor));
        linePaint.setStyle(Paint.Style.STROKE);

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            linePaint.setStrokeWidth(10);
            path.moveTo(w / 7, offset / 6);
            path.lineTo(w / 7, h - offset / 3);
            path.lineTo(offset / 2 + offset, h - offset / 3);
            canvas.drawPath(path, linePaint);
            c.drawBitmap(bitmap, 0, 0, linePaint);
            path.reset();

            linePaint.setStrokeWidth(5);
            // The 5-pixel crossbar sits at offset - offset/4, which is 53 in the example, and runs
            // from the upright to x=53.
            path.moveTo(w / 7, offset - offset / 4);
            path.lineTo(offset - offset / 4, offset - offset / 4);
            canvas.drawPath(path, linePaint);
        }

        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
