/*
 * Paints a dialog backdrop shaped as a polygon with cut corners, a notch in the right edge and
 * steps along the bottom. The shape is first filled with the theme colour at F2 alpha, then traced
 * in white. Both passes go once into an offscreen bitmap on the first onDraw, and every later
 * onDraw only copies that bitmap, so a size or theme change after the first draw does not show.
 * Every vertex is a multiple of iconSize, which is one twenty-fifth of the width.
 */
package fortune.launcher.easycontrollauncher.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import fortune.launcher.easycontrollauncher.MainActivity;

/*
 * Dialog background with a notched outline, drawn once into a cached bitmap.
 */
public class BindAppDialogView extends RelativeLayout {
    String themeColor;
    /**
     * Only used to copy the cached bitmap onto the view's canvas; the shape itself is drawn with a
     * local Paint.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Path path;
    /**
     * bitmap and canvas stay null until the first onDraw renders the shape, and are then reused
     * for the life of the view.
     */
    Bitmap bitmap = null;
    Canvas canvas = null;
    String label = "";

    public BindAppDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BindAppDialogView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BindAppDialogView(Context context, String themeColor, String label) {
        super(context);
        this.themeColor = themeColor;
        this.label = label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Unit for every vertex: a 500-pixel-wide view gives 20, so the top-left corner cut runs
        // from (20,0) to (0,20). The view must already have a non-zero size here, because
        // createBitmap rejects a zero width or height.
        int iconSize = w / 25;
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.canvas = new Canvas(bitmap);
            this.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Prefixing F2 turns a six-digit RRGGBB theme string into #AARRGGBB at about 95%
            // opacity; a theme string of any other form makes parseColor throw.
            backgroundPaint.setColor(Color.parseColor("#F2" + MainActivity.themeColor));
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setStrokeWidth(5);

            path = new Path();
            // The outline runs clockwise from the top-left corner cut. It steps down by one
            // iconSize at mid-width, then turns down the right edge.
            path.moveTo(iconSize, 0);
            path.lineTo(w / 2, 0);
            path.lineTo(w / 2 + iconSize, iconSize);
            path.lineTo(w - iconSize, iconSize);


            path.lineTo(w, iconSize * 2);
            // Right-edge notch, with w=500 and h=300: the edge slopes in from y=90 to y=110, stays
            // at x=480 down to y=190, and slopes back out by y=210.
            path.lineTo(w, h / 2 - iconSize * 3);
            path.lineTo(w - iconSize, h / 2 - iconSize * 2);

            path.lineTo(w - iconSize, h / 2 + iconSize * 2);
            path.lineTo(w, h / 2 + iconSize * 3);
            path.lineTo(w, h - iconSize);


            path.lineTo(w - iconSize, h);
            // Bottom edge, right to left, with w=500: a raised step from x=420 to x=340, then
            // along y=h to x=146 (w/3 minus iconSize), and up to y=h-iconSize at x=126.
            path.lineTo(w - iconSize * 3, h);
            path.lineTo(w - iconSize * 4, h - iconSize);
            path.lineTo(w - iconSize * 8, h - iconSize);
            path.lineTo(w - iconSize * 9, h);
            path.lineTo(w / 3 - iconSize, h);
            path.lineTo(w / 3 - iconSize * 2, h - iconSize);


            path.lineTo(iconSize, h - iconSize);
            path.lineTo(0, h - iconSize * 2);
            path.lineTo(0, iconSize);
            path.lineTo(iconSize, 0);
            this.canvas.drawPath(path, backgroundPaint);

            // The second pass repeats the same vertex list as a 3-pixel white stroke, so the
            // outline sits on the fill's border; any vertex change has to be made in both lists.
            backgroundPaint.setColor(Color.WHITE);
            backgroundPaint.setStyle(Paint.Style.STROKE);
            backgroundPaint.setStrokeWidth(3);
            // Clears the filled polygon so the outline is not appended to it.
            path.reset();
            path.moveTo(iconSize, 0);
            path.lineTo(w / 2, 0);
            path.lineTo(w / 2 + iconSize, iconSize);
            path.lineTo(w - iconSize, iconSize);
            path.lineTo(w, iconSize * 2);
            path.lineTo(w, h / 2 - iconSize * 3);
            path.lineTo(w - iconSize, h / 2 - iconSize * 2);

            path.lineTo(w - iconSize, h / 2 + iconSize * 2);
            path.lineTo(w, h / 2 + iconSize * 3);
            path.lineTo(w, h - iconSize);
            path.lineTo(w - iconSize, h);
            path.lineTo(w - iconSize * 3, h);
            path.lineTo(w - iconSize * 4, h - iconSize);
            path.lineTo(w - iconSize * 8, h - iconSize);
            path.lineTo(w - iconSize * 9, h);
            path.lineTo(w / 3 - iconSize, h);
            path.lineTo(w / 3 - iconSize * 2, h - iconSize);
            path.lineTo(iconSize, h - iconSize);
            path.lineTo(0, h - iconSize * 2);
            path.lineTo(0, iconSize);
            path.lineTo(iconSize, 0);
            this.canvas.drawPath(path, backgroundPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
