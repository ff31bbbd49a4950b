package com.telmebex.gesturedraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.telmebex.myphotoblurbackground.Blur_EffectPoint;
import com.telmebex.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Blurs the photo and draws the painted subject back sharp over it.
 */
public class EffectBlur {

	private static final int BLUR_RADIUS = 10;

	/**
	 * Returns a blurred copy of src: two box blurs of radius BLUR_RADIUS across and down.
	 */
	public static Bitmap fastblur(Bitmap src, Context context) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pix = new int[w * h];
		int[] tmp = new int[w * h];
		src.getPixels(pix, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			blurRows(pix, tmp, w, h);
			blurRows(tmp, pix, h, w);
		}
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pix, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Averages each row of in (w x h) over a box of 2 * BLUR_RADIUS + 1, the edge pixels repeated,
	 * and writes the rows as columns of out (h x w).
	 */
	private static void blurRows(int[] in, int[] out, int w, int h) {
		int div = 2 * BLUR_RADIUS + 1;
		int[] sum = new int[4];
		for (int y = 0; y < h; y++) {
			int row = y * w;
			Arrays.fill(sum, 0);
			for (int i = -BLUR_RADIUS; i <= BLUR_RADIUS; i++) {
				add(sum, in[row + Math.min(Math.max(i, 0), w - 1)], 1);
			}
			for (int x = 0; x < w; x++) {
				out[x * h + y] = (sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | sum[3] / div;
				add(sum, in[row + Math.min(x + BLUR_RADIUS + 1, w - 1)], 1);
				add(sum, in[row + Math.max(x - BLUR_RADIUS, 0)], -1);
			}
		}
	}

	private static void add(int[] sum, int pixel, int sign) {
		sum[0] += sign * (pixel >>> 24);
		sum[1] += sign * ((pixel >> 16) & 0xff);
		sum[2] += sign * ((pixel >> 8) & 0xff);
		sum[3] += sign * (pixel & 0xff);
	}

	/**
	 * The brush points of Utils.PointBuffer, with their stroke widths, become Utils.xblurPoint:
	 * the painted subject, where no shape is stamped.
	 */
	public static void calculateGesturePoint() {
		Utils.xblurPoint = new ArrayList<Blur_EffectPoint>();
		for (Point p : Utils.PointBuffer) {
			if (p.isBrush) {
				Utils.xblurPoint.add(new Blur_EffectPoint((int) p.x, (int) p.y, false, p.strokewidth));
			}
		}
	}

	/**
	 * Draws the strokes of Utils.PointBuffer over a copy of the blurred Utils.tempbmp: brush
	 * strokes bring back the sharp Utils.bmp, eraser strokes the blurred image.
	 */
	public static Bitmap drawline() {
		Bitmap result = Utils.tempbmp.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		Paint sharp = strokePaint(Utils.bmp);
		Paint blurred = strokePaint(Utils.tempbmp);
		Point last = null;
		for (Point p : Utils.PointBuffer) {
			// A point after the end of a stroke starts a new one.
			if (last == null || last.touchup == 1) {
				last = p;
			}
			Paint paint = p.isBrush ? sharp : blurred;
			paint.setStrokeWidth(p.strokewidth);
			canvas.drawLine(last.x, last.y, p.x, p.y, paint);
			last = p;
		}
		return result;
	}

	private static Paint strokePaint(Bitmap source) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		return paint;
	}
}
