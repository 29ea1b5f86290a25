/*
 * Draws a thick theme-coloured line down the right side that turns left along the bottom, plus
 * four 2-pixel horizontal lines running left from it at set fractions of the height. Everything
 * goes into a bitmap built on the first onDraw, and each later draw copies that bitmap.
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
 * Themed right-side bracket with four thin horizontal lines, cached in a bitmap.
 */
public class LinesIconView extends RelativeLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;
    Paint linePaint;

    public LinesIconView(Context context) {
        super(context);
        path = new Path();
        // Created without the anti-alias flag, unlike paint.
        linePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas c) {
        // For w=180 and h=360, offset is 90; the upright runs at x=160 from y=18 to y=351, and the
        // foot goes left to x=45.
        int w = getWidth(), h = getHeight(), offset = w / 2;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#" + MainActivity.themeColor));

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            linePaint.setStrokeWidth(10);
            path.moveTo(w - w / 9, h / 20);
            path.lineTo(w - w / 9, h - offset / 10);
            path.lineTo(w - offset - offset / 2, h - offset / 10);
            canvas.drawPath(path, linePaint);
            path.reset();

            linePaint.setStrokeWidth(2);
            // The first two lines, at h/8 and h/3 (y=45 and y=120 in the example), both end at
            // x=w-w/3, which is 120.
            path.moveTo(w - w / 9, h / 8);
            path.lineTo(w - w / 3, h / 8);
            canvas.drawPath(path, linePaint);
            path.reset();

            path.moveTo(w - w / 9, h / 3);
            path.lineTo(w - w / 3, h / 3);
            canvas.drawPath(path, linePaint);
            path.reset();

            // The third line, at h/2 + offset/7 = 192, ends at x=124. The fourth, at h/2 +
            // offset/2 + offset/5 = 243, ends at x=111, so the four lines differ slightly in
            // length.
            path.moveTo(w - w / 9, h / 2 + offset / 7);
            path.lineTo(w - w / 3 + offset / 20, h / 2 + offset / 7);
            canvas.drawPath(path, linePaint);
            path.reset();

            path.moveTo(w - w / 9, h / 2 + offset / 2 + offset / 5);
            path.lineTo(w - w / 3 - w / 20, h / 2 + offset / 2 + offset / 5);
            canvas.drawPath(path, linePaint);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
