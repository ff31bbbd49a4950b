/*
 * Covers the effect screen that Next opens. Shape tiles stamp at kept points away from the painted
 * subject, and the original tile shows bmp itself. Back returns to the editor with the brush on,
 * and Apply passes on whichever image is showing. Two unit checks trace how diffX and diffY thin
 * points, and how calculatedrawpoints and calculatespacepoints flag them.
 */
package com.telmebex.myphotoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.telmebex.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Blur_EffectBlureActivityTest {

	/**
	 * These point lists are static and outlive each test, so every test starts with them empty.
	 */
	@Before
	public void clearPoints() {
		Utils.blurPoint.clear();
		Utils.rblurPoint.clear();
		Utils.mblurPoint.clear();
	}

	@Test
	public void shapeTilesStampTheKeptPointsOriginalShowsTheImageBackReturnsToTheBrush() throws Exception {
		Blur_EditorActivity editor = Flow.paintedEditor();
		Intent opened = Flow.next(editor);
		Blur_EffectBlureActivity effect = Flow.open(Blur_EffectBlureActivity.class, opened);

		ViewGroup thumbs = (ViewGroup) effect.findViewById(R.id.llThumbList);
		assertEquals(8, thumbs.getChildCount());
		// The progress dialog must already be dismissed once loading ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Tile 1 stamps at every kept mblurPoint. The pixel there must differ from the sharp
		// image, and no kept point may lie within half a stroke width of any subject point on both
		// axes.
		thumbs.getChildAt(1).performClick();
		Bitmap stamped = Flow.shown(effect, R.id.ivBlurImage);
		int kept = 0;
		for (Blur_EffectPoint m : Utils.mblurPoint) {
			if (!m.isremove) {
				kept++;
				assertNotEquals(Utils.bmp.getPixel(m.x, m.y), stamped.getPixel(m.x, m.y));
				for (Blur_EffectPoint x : Utils.xblurPoint) {
					assertFalse(Math.abs(m.x - x.x) < x.s / 2 && Math.abs(m.y - x.y) < x.s / 2);
				}
			}
		}
		assertTrue(kept > 0);

		thumbs.getChildAt(0).performClick();
		// The original tile shows the same bitmap object, not a copy.
		assertSame(Utils.bmp, Flow.shown(effect, R.id.ivBlurImage));

		// Back cancels and finishes. Once the editor gets that result it shows the draw layer
		// again, and a new drag paints with the brush although the eraser was on before Next.
		effect.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(effect).getResultCode());
		assertTrue(effect.isFinishing());
		shadowOf(editor).receiveResult(opened, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.llDraw).getVisibility());
		Flow.drag(Flow.drawView(editor), 60, 300, 200, 300);
		assertTrue(Utils.PointBuffer.get(Utils.PointBuffer.size() - 1).isBrush);
	}

	@Test
	public void applyPassesTheStampedImageOrAfterTheOriginalTileTheImageAsItWas() throws Exception {
		Blur_EffectBlureActivity effect = Flow.effectScreen();
		ViewGroup thumbs = (ViewGroup) effect.findViewById(R.id.llThumbList);

		thumbs.getChildAt(2).performClick();
		Bitmap stamped = Flow.shown(effect, R.id.ivBlurImage);
		// The share screen gets the stamped image, and after the original tile it gets bmp itself.
		assertTrue(stamped.sameAs(Flow.shown(Flow.apply(effect), R.id.ivShareImage)));

		thumbs.getChildAt(0).performClick();
		assertSame(Utils.bmp, Flow.shown(Flow.apply(effect), R.id.ivShareImage));
	}

	@Test
	public void diffXThenDiffYThinRowsThenColumnsKeepingTheFirstPoint() {
		Blur_EffectBlureActivity screen = Robolectric.buildActivity(Blur_EffectBlureActivity.class).get();
		// 10,0 lies too near the kept 0,0 on the same row and is dropped. 25,0 is far enough to be
		// kept, and 5,1 starts a new row.
		Utils.blurPoint.addAll(points(0, 0, 10, 0, 25, 0, 5, 1));
		screen.diffX();
		assertEquals(Arrays.asList("0,0", "25,0", "5,1"), xy(Utils.rblurPoint));

		Utils.rblurPoint.clear();
		Utils.rblurPoint.addAll(points(0, 0, 0, 10, 0, 25, 7, 3));
		screen.diffY();
		// diffY thins the same way down the columns into mblurPoint and leaves its input,
		// rblurPoint, with all four points.
		assertEquals(Arrays.asList("0,0", "0,25", "7,3"), xy(Utils.mblurPoint));
		assertEquals(4, Utils.rblurPoint.size());
	}

	@Test
	public void drawAndSpacePointsFlagExactlyThePointsInTheirBoxes() {
		Blur_EffectBlureActivity screen = Robolectric.buildActivity(Blur_EffectBlureActivity.class).get();
		// A subject point at 100,100 of width 20 covers 90 to 119 across and down.
		Utils.xblurPoint = new ArrayList<Blur_EffectPoint>(Arrays.asList(new Blur_EffectPoint(100, 100, false, 20)));
		Utils.mblurPoint.addAll(points(89, 100, 90, 100, 119, 119, 120, 100, 100, 89));
		screen.calculatedrawpoints();
		// Only 90,100 and 119,119, the points on the box's edges, are flagged. 89 and 120 across
		// and 89 down fall just outside it.
		assertEquals(Arrays.asList(false, true, true, false, false), flags(Utils.mblurPoint));

		// With greensize 60 a point's box covers x - 15 to x + 29; a flagged point is no anchor.
		Utils.mblurPoint.clear();
		Utils.mblurPoint.addAll(points(100, 100, 85, 85, 84, 100, 129, 129, 130, 100, 150, 150));
		screen.greensize = 60;
		screen.calculatespacepoints();
		// 85,85 is inside 100,100's box, as is 129,129. 84,100 would fall in 85,85's box, but it
		// stays unflagged because a flagged point is no anchor. 130,100 lies outside every box,
		// and 150,150 lies outside every box left.
		assertEquals(Arrays.asList(false, true, false, true, false, false), flags(Utils.mblurPoint));
	}

	/**
	 * Builds unflagged points of width 0 from x, y pairs.
	 */
	private static ArrayList<Blur_EffectPoint> points(int... xy) {
		ArrayList<Blur_EffectPoint> points = new ArrayList<Blur_EffectPoint>();
		for (int i = 0; i < xy.length; i += 2) {
			points.add(new Blur_EffectPoint(xy[i], xy[i + 1], false, 0));
		}
		return points;
	}

	private static ArrayList<String> xy(ArrayList<Blur_EffectPoint> points) {
		ArrayList<String> xy = new ArrayList<String>();
		for (Blur_EffectPoint p : points) {
			xy.add(p.x + "," + p.y);
		}
		return xy;
	}

	private static ArrayList<Boolean> flags(ArrayList<Blur_EffectPoint> points) {
		ArrayList<Boolean> flags = new ArrayList<Boolean>();
		for (Blur_EffectPoint p : points) {
			flags.add(p.isremove);
		}
		return flags;
	}
}
