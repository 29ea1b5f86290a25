/*
 * Draws a bitmap clipped to an oval. The constructor puts the bitmap into a BitmapShader on an
 * anti-aliased paint, onBoundsChange copies the drawable's bounds into a float rectangle, and draw
 * fills the oval inscribed in those bounds, so square bounds give a circle. Intrinsic size is the
 * bitmap's own width and height.
 */
package fortune.launcher.easycontrollauncher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
	private final Bitmap bitmap;
	private final Paint paint;
	private final RectF bounds;
	private final int width;
	private final int height;

	public CircleBitmapDrawable(final Bitmap bitmap) {
		this.paint = new Paint();
		this.bounds = new RectF();
		this.bitmap = bitmap;
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		// CLAMP repeats the edge pixels wherever the oval reaches past the bitmap.
		this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP));
		this.width = this.bitmap.getWidth();
		this.height = this.bitmap.getHeight();
	}

	public void draw(final Canvas canvas) {
		canvas.drawOval(this.bounds, this.paint);
	}

	public int getIntrinsicHeight() {
		return this.height;
	}

	public int getIntrinsicWidth() {
		return this.width;
	}

	/**
	 * Reported as translucent because the area outside the oval is left unpainted.
	 */
	public int getOpacity() {

		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange(final Rect bounds) {
		super.onBoundsChange(bounds);
		this.bounds.set(bounds);
	}

	public void setAlpha(final int alpha) {
		// Redraws only when the alpha actually changes.
		if (this.paint.getAlpha() != alpha) {
			this.paint.setAlpha(alpha);
			invalidateSelf();
		}
	}

	public void setColorFilter(final ColorFilter cf) {
		this.paint.setColorFilter(cf);
	}

	public void setDither(final boolean dither) {
		this.paint.setDither(dither);
		invalidateSelf();
	}

	public void setFilterBitmap(final boolean filter) {
		this.paint.setFilterBitmap(filter);
		invalidateSelf();
	}
}
