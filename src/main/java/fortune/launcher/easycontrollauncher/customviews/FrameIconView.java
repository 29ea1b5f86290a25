/*
 * Fills a polygon whose top-right and bottom-left corners are cut diagonally, using white at 66
 * alpha (about 40% opaque), then strokes the same outline in solid white. Both go into a bitmap
 * built on the first onDraw, which every draw copies. Each corner cut is h/4 in both directions,
 * so it scales with the height only.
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

/*
 * Translucent frame with cut corners and a white outline, cached in a bitmap.
 */
public class FrameIconView extends RelativeLayout {
    /**
     * The same paint fills, strokes and then copies the bitmap, so after the first draw it is left
     * as an opaque white stroke.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;

    public FrameIconView(Context context) {
        super(context);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        int w = getWidth(), h = getHeight();

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            paint.setColor(Color.parseColor("#66FFFFFF"));
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.FILL);

            path.moveTo(20, 0);
            // For h=80 the cut is 20: the top edge ends at x=w-20 and the right edge starts at
            // y=20, while the bottom-left cut runs from (20,80) to (0,60).
            path.lineTo(w - h / 4, 0);
            path.lineTo(w, h / 4);
            path.lineTo(w, h);
            path.lineTo(h / 4, h);
            path.lineTo(0, h - h / 4);
            path.lineTo(0, 0);
            path.lineTo(30, 0);
            canvas.drawPath(path, paint);

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            path.moveTo(20, 0);
            path.lineTo(w - h / 4, 0);
            path.lineTo(w, h / 4);
            path.lineTo(w, h);
            path.lineTo(h / 4, h);
            path.lineTo(0, h - h / 4);
            path.lineTo(0, 0);
            path.lineTo(30, 0);
            canvas.drawPath(path, paint);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
