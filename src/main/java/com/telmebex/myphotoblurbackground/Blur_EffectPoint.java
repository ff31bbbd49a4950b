/*
 * Mutable point record: fixed position and size s, plus an isremove flag that later passes set.
 */
package com.telmebex.myphotoblurbackground;

public class Blur_EffectPoint {
	
	public final int x;
	public final int y;
	public boolean isremove;
	public final int s;
	
	
	public Blur_EffectPoint(int x, int y , boolean isremove , int s) {
		this.x = x;
		this.y = y;
		this.isremove = isremove;
		this.s = s;
	}
}
