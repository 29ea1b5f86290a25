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
 * Themed vertical stem with a thin horizontal line, cached in a bitmap.
 */
public class StemIconView extends RelativeLayout {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path;
    Paint linePaint;

    public StemIconView(Context context) {
        super(context);
        path = new Path();
        // This Paint has no anti-alias flag; anti-aliasing is turned on when the bitmap is built.
        linePaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // offset is w/20, so w=200 gives 10.
        int w = getWidth(), h = getHeight(), offset = w / 20;

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            linePaint.setAntiAlias(true);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(Color.parseColor("#" + MainActivity.themeColor));
            linePaint.setStrokeWidth(10);
            // The stem is at x=w/10 and runs from offset down to 4h/5. For w=h=200 that is x=20,
            // y 10 to 160.
            path.moveTo(offset * 2, offset);
            path.lineTo(offset * 2, h - h / 5);
            canvas.drawPath(path, linePaint);
            // Reset so the stem is not stroked again at the thin width.
            path.reset();

            linePaint.setStrokeWidth(2);
            // The thin line is at mid-height and runs from the stem to x=w-w/6, which is 20 to 167
            // for w=200.
            path.moveTo(offset * 2, h / 2);
            path.lineTo(w - w / 6, h / 2);
            canvas.drawPath(path, linePaint);
        }
        c.drawBitmap(bitmap, 0, 0, paint);
    }
}
