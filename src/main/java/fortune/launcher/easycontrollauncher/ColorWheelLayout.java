/*
 * RelativeLayout that paints a decorative ring in the theme colour: a thin full circle plus three
 * thick arcs of 100 degrees, spaced 120 degrees apart. The geometry comes from the view size.
 * Every shape is drawn into an off-screen bitmap on the first onDraw, and each later draw only
 * copies that bitmap. MainActivity.themeColor supplies the hex digits after '#', and
 * Color.parseColor throws if they do not form a valid colour.
 */
package fortune.launcher.easycontrollauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public class ColorWheelLayout extends RelativeLayout {
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Bitmap buffer = null;
	Canvas bufferCanvas = null;

	public ColorWheelLayout(Context context) {
		super(context);
	}
	Path path = new Path();
	Paint strokePaint = new Paint();

	// startAngle & sweepAngle in degrees; the ring segment is drawn onto the buffer canvas
	private void drawSegment(Canvas canvas, RectF oval1, RectF oval2, final int startAngle, final int sweepAngle, int cornerRadius, String color) {
		// The outer arc runs forward from startAngle and the inner arc runs back from its end,
		// with arcTo joining them by straight lines, so closing the path yields a filled band
		// between the two radii.
		Path segmentPath = new Path();

		segmentPath.arcTo(oval1, startAngle, sweepAngle);
		segmentPath.arcTo(oval2, (startAngle + sweepAngle), -sweepAngle);
		segmentPath.close();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(color));
		bufferCanvas.drawPath(segmentPath, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		// Example for a 1000 by 1400 view: thickness 100, minSize 500, circle radius 200, and a
		// centre at (500, 600), one thickness above the middle.
		int maxThickness = height / 14;
		int maxPadding = width / 50;

		int cornerRadius = 2;

		int minSize = height < width ? height / 2 : width / 2;
		int circleRadius = (minSize - (maxThickness * 3));

		int middleOfViewX = width / 2;
		int middleOfViewY = height / 2 - maxThickness;

		// The buffer is filled only on the first draw and then reused as it is.
		if (buffer == null) {
			int radius = circleRadius;
			// Create a rendering buffer. Using a second Canvas and bitmap to allow bitmap manipulation (e.g. PorterDuff.Mode.CLEAR).
			buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			// Draw outer circle
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#" + MainActivity.themeColor));
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setPathEffect(new CornerPathEffect(3));
			paint.setAntiAlias(true);
			// Offset circle up
			bufferCanvas.drawCircle(middleOfViewX, middleOfViewY, radius, paint);

			RectF oval1 = new RectF();
			oval1.set((middleOfViewX) - radius, middleOfViewY - radius, middleOfViewX + radius, middleOfViewY + radius);
			RectF oval2 = new RectF();
			// The inner radius is half a thickness smaller, so with the example numbers the band
			// runs from radius 150 to 200.
			radius = circleRadius - maxThickness / 2;
			oval2.set((middleOfViewX) - radius, middleOfViewY - radius, middleOfViewX + radius, middleOfViewY + radius);

			// Angles are in degrees clockwise from three o'clock: the bands cover 280 to 20, 40 to
			// 140 and 160 to 260, which leaves 20-degree gaps, one of them centred on twelve
			// o'clock.
			int startAngle = 270 + 10;
			int sweepAngle = 100;

			drawSegment(canvas, oval1, oval2, startAngle, sweepAngle, cornerRadius, "#" + MainActivity.themeColor);

			startAngle = 40;
			drawSegment(canvas, oval1, oval2, startAngle, sweepAngle, cornerRadius, "#" + MainActivity.themeColor);

			startAngle = 160;
			drawSegment(canvas, oval1, oval2, startAngle, sweepAngle, cornerRadius, "#" + MainActivity.themeColor);

		}
		canvas.drawBitmap(buffer, 0, 0, paint);
	}

}
