/*
 * Section header text view that draws an ornament: a center circle plus, on each side, two small
 * circles joined by a horizontal line, all stroked in MainActivity.themeColor. The ornament is
 * drawn once into a bitmap at the view's first drawn size. Every later draw reuses that bitmap
 * unchanged, so the size and color are fixed at first draw.
 */
package fortune.launcher.easycontrollauncher.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatTextView;

import fortune.launcher.easycontrollauncher.MainActivity;

public class IndicatorView extends AppCompatTextView {
    Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Bitmap bitmap = null;
    Canvas canvas = null;
    Path path = new Path();
    Paint secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // circlePadding is both the radius of the small circles and the spacing unit. For height
        // 108 and width 1080, it is 7 and the center is 540. The left line runs from 35 to
        // 540-20-35 = 485, which meets the inner circle at 492 on its edge.
        int circlePadding = viewHeight / 14;
        int straightLinePadding = viewWidth / 50;
        int circleRadius = 20;
        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
            // Clears the new bitmap so that undrawn areas stay transparent.
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // draw center circle, then the side circles joined by lines
            strokePaint.setColor(Color.parseColor("#" + MainActivity.themeColor));
            strokePaint.setStrokeWidth(5f);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setPathEffect(new CornerPathEffect(2));
            strokePaint.setAntiAlias(true);

            this.canvas.drawCircle(centerX, centerY, 20, strokePaint);
            strokePaint.setStrokeWidth(2f);
            this.canvas.drawCircle(4 * circlePadding, centerY, circlePadding, strokePaint);
            this.canvas.drawLine(circlePadding * 5, centerY, centerX - circleRadius - (5 * circlePadding), centerY, strokePaint);
            this.canvas.drawCircle(centerX - circleRadius - (4 * circlePadding), centerY, circlePadding, strokePaint);
            this.canvas.drawCircle(centerX + circleRadius + (4 * circlePadding), centerY, circlePadding, strokePaint);
            this.canvas.drawLine(centerX + circleRadius + (circlePadding * 5), centerY, viewWidth - (circlePadding * 5), centerY, strokePaint);
            this.canvas.drawCircle(viewWidth - (4 * circlePadding), centerY, circlePadding, strokePaint);
            // The bitmap is drawn after super.onDraw, so the ornament lies over the header text.
            canvas.drawBitmap(bitmap, 0, 0, strokePaint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, strokePaint);
        }
    }
}
