/*
 * layout rebuilds the circle list for a size and ring count and records the centre and outer
 * radius. draw paints the circles at one lightness, nearest searches them for a point, and
 * nearestTo first maps a hue and saturation to their point. Until layout runs, the list is empty,
 * so draw paints nothing and both searches return null.
 */
package fortune.ui.colorpicker.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out and draws the FLOWER wheel: density rings of colour circles around the centre, the hue
 * given by the angle and the saturation by the distance from the centre, the circles growing
 * outward. The circles are kept, so that a touch can find the one nearest the finger.
 */
public class ColorRenderer {

    public static class ColorCircle {
        public final float x, y, radius, hue, saturation;

        ColorCircle(float x, float y, float radius, float hue, float saturation) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.hue = hue;
            this.saturation = saturation;
        }
    }

    private final List<ColorCircle> circles = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * outerDistance is the last ring's distance from the centre, where saturation 1 lies.
     */
    private float centerX, centerY, outerDistance;

    /**
     * Ring i of n sits i gaps from the centre with saturation i/(n-1) and about one circle a gap
     * around it. Half a gap is left outside the last ring, where its circles end.
     */
    public void layout(int width, int height, int density) {
        circles.clear();
        int rings = Math.max(2, density);
        // For example, 600×600 at density 10 gives gap = 300/9.5 ≈ 31.6, the outer ring at ≈284.2
        // and its circles' radius ≈14.2, so they end at ≈298.4, inside the 300 half-width.
        float gap = Math.min(width, height) / 2f / (rings - 0.5f);
        centerX = width / 2f;
        centerY = height / 2f;
        outerDistance = gap * (rings - 1);
        for (int i = 0; i < rings; i++) {
            float distance = gap * i;
            float saturation = (float) i / (rings - 1);
            // The radius grows from a quarter gap at the centre to 0.45 gap on the outer ring.
            float radius = gap / 2f * (0.5f + 0.4f * saturation);
            // About one circle per gap of circumference: ring 1 has 6, ring 2 has 13 and ring 9
            // has 57, so ten rings give 284 circles.
            int count = i == 0 ? 1 : (int) Math.round(2 * Math.PI * i);
            for (int j = 0; j < count; j++) {
                // The hue in degrees is this angle; because the canvas y axis points down, hue 0
                // sits at three o'clock and hues grow clockwise.
                double angle = 2 * Math.PI * j / count;
                circles.add(new ColorCircle(centerX + (float) (distance * Math.cos(angle)),
                        centerY + (float) (distance * Math.sin(angle)), radius,
                        (float) Math.toDegrees(angle), saturation));
            }
        }
    }

    /** Draws every circle at the given lightness, the HSV value of its colour. */
    public void draw(Canvas canvas, float lightness) {
        for (ColorCircle circle : circles) {
            paint.setColor(Color.HSVToColor(new float[]{circle.hue, circle.saturation, lightness}));
            canvas.drawCircle(circle.x, circle.y, circle.radius, paint);
        }
    }

    /** The circle whose centre is nearest to (x, y), or null before layout. */
    public ColorCircle nearest(float x, float y) {
        ColorCircle best = null;
        float bestDistance = Float.MAX_VALUE;
        for (ColorCircle circle : circles) {
            float dx = circle.x - x, dy = circle.y - y;
            // Squared distances avoid square roots, and on a tie the earlier circle wins, since
            // only a strictly smaller distance replaces it.
            if (dx * dx + dy * dy < bestDistance) {
                bestDistance = dx * dx + dy * dy;
                best = circle;
            }
        }
        return best;
    }

    /** The circle nearest to where a hue and saturation lie on the wheel, or null before layout. */
    public ColorCircle nearestTo(float hue, float saturation) {
        double angle = Math.toRadians(hue);
        // Saturation s lands s of the way to the outer ring along the hue's angle; for example,
        // hue 90 with saturation 0.5 lies straight below the centre at half outerDistance.
        return nearest(centerX + (float) (outerDistance * saturation * Math.cos(angle)),
                centerY + (float) (outerDistance * saturation * Math.sin(angle)));
    }
}
