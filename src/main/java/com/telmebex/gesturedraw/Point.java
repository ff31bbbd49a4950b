/*
 * Holds one drawn position: fixed x, y and stroke width, plus a touchup value and brush flag that
 * stay writable.
 */
package com.telmebex.gesturedraw;

public class Point {
	public final float x, y;
	public final int strokewidth;
	public int touchup=0;
	public boolean isBrush=false;
	
	public Point(float x, float y, int strokewidth, int touchup, boolean isbrush) {
		this.x = x;
		this.y = y;
		this.strokewidth = strokewidth;
		this.touchup = touchup;
		this.isBrush=isbrush;
		
	}
}
