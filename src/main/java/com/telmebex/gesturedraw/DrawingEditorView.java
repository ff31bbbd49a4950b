package com.telmebex.gesturedraw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.telmebex.utils.Utils;

/**
 * The drawing layer over the photo. Brush strokes paint the subject on the view's mask, eraser
 * strokes clear it; every touch point goes to Utils.PointBuffer, which EffectBlur reads on Next.
 */
public class DrawingEditorView extends View {

	private Bitmap mask;
	private Canvas maskCanvas;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean remove = false;
	private float lastX, lastY;

	public DrawingEditorView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeWidth(Utils.Stroke_Width);
	}

	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	/**
	 * true is the eraser, which clears the mask; false is the brush, which replaces the mask's
	 * pixels with the paint colour, so overlapping segments keep one alpha.
	 */
	public void isRemoveDraw(boolean remove) {
		this.remove = remove;
		paint.setXfermode(new PorterDuffXfermode(remove ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
	}

	public void setStroke() {
		paint.setStrokeWidth(Utils.Stroke_Width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mask = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		maskCanvas = new Canvas(mask);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Ends the stroke, so that the next one is not joined to it.
			Utils.PointBuffer.get(Utils.PointBuffer.size() - 1).touchup = 1;
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = x;
			lastY = y;
		}
		Utils.PointBuffer.add(new Point(x, y, Utils.Stroke_Width, 0, !remove));
		maskCanvas.drawLine(lastX, lastY, x, y, paint);
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask != null) {
			canvas.drawBitmap(mask, 0, 0, null);
		}
	}
}
