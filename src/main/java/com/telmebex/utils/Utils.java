/*
 * Holds process-wide mutable state and drawable tables as public static fields with no methods, so
 * any code in the app reads and writes the same shared instances, with no locking.
 */
package com.telmebex.utils;

import android.graphics.Bitmap;

import com.telmebex.gesturedraw.Point;
import com.telmebex.myphotoblurbackground.Blur_EffectPoint;
import com.telmebex.myphotoblurbackground.R;

import java.util.ArrayList;

public class Utils {
	/**
	 * ARGB value: alpha byte 0x56 (86 of 255, about a third opaque) over pure red.
	 */
	public static final int RED_TRAN_COLOR = 0x56FF0000;
	public static ArrayList<Point> PointBuffer = new ArrayList<Point>();
	
	public static Bitmap bmp = null, tempbmp = null;
	
	/**
	 * The default of 40 is not one of the widths in mstrokeWidth.
	 */
	public static int Stroke_Width = 40;
	
	public static boolean isGallary = false;
	public static String gallaryPath = null;
	
	public static Integer[] mStrokeSizer = { R.drawable.stroke_a,
			R.drawable.stroke_b,
			R.drawable.stroke_c,
			R.drawable.stroke_d,
			R.drawable.stroke_e,
			R.drawable.stroke_f,
			R.drawable.stroke_g,};

	/**
	 * Seven widths, matching the seven drawables in mStrokeSizer, so an index valid in one table
	 * is valid in the other.
	 */
	public static int mstrokeWidth[] = { 10,
		15, 25, 35, 45, 55,65

	};
	
	public static ArrayList<Blur_EffectPoint> blurPoint = new ArrayList<Blur_EffectPoint>();
	public static ArrayList<Blur_EffectPoint> rblurPoint = new ArrayList<Blur_EffectPoint>();
	public static ArrayList<Blur_EffectPoint> mblurPoint = new ArrayList<Blur_EffectPoint>();
	/**
	 * Unlike the other three lists, this starts null until something assigns it.
	 */
	public static ArrayList<Blur_EffectPoint> xblurPoint;
	
	public static Integer[] mResource = {
		R.drawable.original_unpresed ,
		R.drawable.thumb0 ,
		R.drawable.thumb1 ,
		R.drawable.thumb2 ,
		R.drawable.thumb3 ,
		R.drawable.thumb4 ,
		R.drawable.thumb5 ,
		R.drawable.thumb6 
		
	};
}
