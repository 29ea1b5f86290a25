/*
 * Draws a thick theme-coloured line down the right side that turns left at the bottom, plus three
 * 2-pixel horizontal lines branching left from it. Everything is drawn into a bitmap on the first
 * onDraw, and later draws copy that bitmap. The colour is read from MainActivity.themeColor on
 * every draw, but only the first draw uses it.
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
 * Themed right-side stem with three thin branches, cached in a bitmap.
 */
public class BranchIconView extends RelativeLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;
    Paint linePaint;

    public BranchIconView(Context context) {
        super(context);
        path = new Path();
        // Created without the anti-alias flag, unlike paint.
        linePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas c) {
        // The stem's x is w - w/9. For w=180 and h=320 it runs at x=160 from y=20 down to y=302,
        // then turns left to x=120.
        int w = getWidth(), h = getHeight(), offset = w / 2;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#" + MainActivity.themeColor));

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            linePaint.setStrokeWidth(10);
            path.moveTo(w - w / 9, h / 16);
            path.lineTo(w - w / 9, h / 2 + offset / 3);
            path.lineTo(w - w / 9, h / 2 + offset / 3);
            path.lineTo(w - w / 9, h - offset / 5);
            path.lineTo(w - w / 3, h - offset / 5);
            canvas.drawPath(path, linePaint);
            path.reset();

            linePaint.setStrokeWidth(2);
            // The top branch at y=h/5 runs to the centre line x=offset; in the example that is
            // y=64, from x=160 to x=90.
            path.moveTo(w - w / 9, h / 5);
            path.lineTo(offset, h / 5);
            canvas.drawPath(path, linePaint);
            path.reset();

            linePaint.setStrokeWidth(2);
            // The two lower branches, at h - offset/2 and at h - h/3 + offset/4, both run to
            // x=w/7; in the example they sit at y=275 and y=236 and reach x=25.
            path.moveTo(w - w / 9, h - offset / 2);
            path.lineTo(w / 7, h - offset / 2);
            canvas.drawPath(path, linePaint);
            path.reset();

            linePaint.setStrokeWidth(2);
            path.moveTo(w - w / 9, h - h / 3 + offset / 4);
            path.lineTo(w / 7, h - h / 3 + offset / 4);
            canvas.drawPath(path, linePaint);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
