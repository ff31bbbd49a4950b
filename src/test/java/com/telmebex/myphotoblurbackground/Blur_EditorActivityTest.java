/*
 * Drives the editor as a user would, through Flow. The tests check that a camera or gallery photo
 * is shown scaled and upright, and that brush, eraser and stroke tiles change both the mask and
 * Utils.PointBuffer. They check that Next keeps the painted subject sharp while it blurs the rest
 * and fills the point lists. They also check that fastblur softens an edge and leaves its source
 * untouched.
 */
package com.telmebex.myphotoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;

import com.telmebex.gesturedraw.EffectBlur;
import com.telmebex.gesturedraw.Point;
import com.telmebex.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Blur_EditorActivityTest {

	@Test
	public void opensTheCameraOrGalleryPhotoScaledToTheDisplayAndUpright() throws Exception {
		// ROTATE_90 swaps the sides, so a 1600 x 1200 photo must show as 600 x 800. This checks
		// the scaling and the turning upright together.
		assertShown(600, 800, Flow.takePhoto(1600, 1200, ExifInterface.ORIENTATION_ROTATE_90));

		// The gallery route goes through the copied temp file and its URI, and must end at the
		// same size as the camera route.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Flow.writePhoto(picked, 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
		assertShown(600, 800, Flow.pickPhoto(picked, Activity.RESULT_OK));
	}

	@Test
	public void leavesAPhotoOfNormalOrientationAsItIs() throws Exception {
		// With normal orientation the landscape sides stay, giving 800 x 600.
		assertShown(800, 600, Flow.takePhoto(1600, 1200, ExifInterface.ORIENTATION_NORMAL));
	}

	private static void assertShown(int width, int height, Intent opened) {
		Bitmap shown = Flow.shown(Flow.open(Blur_EditorActivity.class, opened), R.id.ivPhotoImage);
		assertEquals(width, shown.getWidth());
		assertEquals(height, shown.getHeight());
	}

	@Test
	public void brushEraserAndStrokeTilesPaintTheSubject() throws Exception {
		Blur_EditorActivity editor = Flow.open(Blur_EditorActivity.class,
				Flow.takePhoto(240, 320, ExifInterface.ORIENTATION_NORMAL));
		View draw = Flow.drawView(editor);

		// drag sends one DOWN, four MOVEs and one UP. Only DOWN and MOVE add points, five in all,
		// and UP marks the last of them, index 4, as the stroke's end.
		Flow.drag(draw, 50, 100, 150, 100);
		assertEquals(5, Utils.PointBuffer.size());
		for (Point p : Utils.PointBuffer) {
			assertEquals(Utils.Stroke_Width, p.strokewidth);
			assertTrue(p.isBrush);
		}
		assertEquals(1, Utils.PointBuffer.get(4).touchup);
		// The brush paints red at alpha 86. Since segments overlap at 100, 100, this pixel also
		// shows that overlaps keep a single alpha.
		assertEquals(Color.argb(86, 255, 0, 0), mask(draw).getPixel(100, 100));

		editor.findViewById(R.id.btneraser).performClick();
		// This eraser drag adds points 5 to 9 and clears the mask under its path.
		Flow.drag(draw, 50, 100, 90, 100);
		assertFalse(Utils.PointBuffer.get(9).isBrush);
		assertEquals(Color.TRANSPARENT, mask(draw).getPixel(70, 100));

		editor.findViewById(R.id.btnStroke).performClick();
		Flow.idle();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layoutStroke).getVisibility());
		// Opening the stroke panel must leave the mask alone, and 130, 100 is a brush pixel past
		// the erased part.
		assertEquals(Color.argb(86, 255, 0, 0), mask(draw).getPixel(130, 100));
		ViewGroup tiles = (ViewGroup) editor.findViewById(R.id.llStrokeList);
		assertEquals(6, tiles.getChildCount());
		View tile = ((ViewGroup) tiles.getChildAt(3)).getChildAt(0);
		tile.performClick();
		assertEquals(R.drawable.bott_selector, shadowOf(tile.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.crop_deselection,
				shadowOf(((ViewGroup) tiles.getChildAt(0)).getChildAt(0).getBackground()).getCreatedFromResId());
		Flow.drag(draw, 50, 200, 150, 200);
		// Index 10 is the first point of the third drag, so it carries the width of the tile just
		// chosen.
		assertEquals(tile.getLayoutParams().width, Utils.PointBuffer.get(10).strokewidth);

		// The first Back only hides the stroke panel. The second one finishes the editor.
		editor.onBackPressed();
		assertEquals(View.GONE, editor.findViewById(R.id.layoutStroke).getVisibility());
		assertFalse(editor.isFinishing());
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
	}

	/**
	 * Renders the draw view into a fresh bitmap. onDraw draws nothing but the mask, so these
	 * pixels are the mask's own.
	 */
	private static Bitmap mask(View draw) {
		Bitmap shown = Bitmap.createBitmap(draw.getWidth(), draw.getHeight(), Bitmap.Config.ARGB_8888);
		draw.draw(new Canvas(shown));
		return shown;
	}

	@Test
	public void nextBlursTheBackgroundAndKeepsThePaintedSubjectSharp() throws Exception {
		Blur_EditorActivity editor = Flow.paintedEditor();

		assertEquals(Blur_EffectBlureActivity.class.getName(), Flow.next(editor).getComponent().getClassName());

		// Row 150 lies on the brush stroke and must match the sharp bmp pixel for pixel. Row 100
		// lies on no stroke, and more than 60 of its 120 columns must differ from bmp.
		Bitmap snapshot = editor.getFrameBitmap();
		int blurred = 0;
		for (int x = 70; x < 190; x++) {
			assertEquals(snapshot.getPixel(x, 150), Utils.bmp.getPixel(x, 150));
			blurred += snapshot.getPixel(x, 100) != Utils.bmp.getPixel(x, 100) ? 1 : 0;
		}
		assertTrue(blurred > 60);

		int bright = 0;
		for (int y = 0; y < snapshot.getHeight(); y++) {
			for (int x = 0; x < snapshot.getWidth(); x++) {
				int c = snapshot.getPixel(x, y);
				// Rec. 709 luma weights count the pixels brighter than 215, and Next must have
				// listed one point per such pixel in Utils.blurPoint.
				bright += 0.2126 * Color.red(c) + 0.7152 * Color.green(c) + 0.0722 * Color.blue(c) > 215 ? 1 : 0;
			}
		}
		assertTrue(bright > 0);
		assertEquals(bright, Utils.blurPoint.size());

		// Only brush points are copied, and in order, so the five points of the brush drag map one
		// to one. The eraser points after them are skipped.
		assertEquals(5, Utils.xblurPoint.size());
		for (int i = 0; i < 5; i++) {
			Point p = Utils.PointBuffer.get(i);
			assertEquals((int) p.x, Utils.xblurPoint.get(i).x);
			assertEquals((int) p.y, Utils.xblurPoint.get(i).y);
			assertEquals(p.strokewidth, Utils.xblurPoint.get(i).s);
		}
	}

	@Test
	public void fastblurSoftensASharpEdgeAndLeavesTheSourceAlone() {
		// Black in columns 0 to 19 and white in 20 to 39, so the edge falls between 19 and 20.
		Bitmap src = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.BLACK);
		for (int y = 0; y < 10; y++) {
			for (int x = 20; x < 40; x++) {
				src.setPixel(x, y, Color.WHITE);
			}
		}

		// Both sides of the edge must pick up the other colour, while src keeps its own pixels
		// because fastblur works on a copied array.
		Bitmap blurred = EffectBlur.fastblur(src, RuntimeEnvironment.getApplication());

		assertEquals(40, blurred.getWidth());
		assertEquals(10, blurred.getHeight());
		assertNotEquals(Color.BLACK, blurred.getPixel(19, 5));
		assertNotEquals(Color.WHITE, blurred.getPixel(20, 5));
		assertEquals(Color.BLACK, src.getPixel(19, 5));
		assertEquals(Color.WHITE, src.getPixel(20, 5));
	}
}
