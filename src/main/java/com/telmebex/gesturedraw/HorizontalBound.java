package com.telmebex.gesturedraw;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telmebex.utils.Utils;

import java.util.ArrayList;

/**
 * Builds the stroke-size tiles shown in the stroke picker.
 */
public class HorizontalBound {
	Context mContext;

	public HorizontalBound(Context context) {
		this.mContext = context;
	}

	/**
	 * The tile's click listener is the Context itself, so the Context must implement
	 * View.OnClickListener or the cast throws ClassCastException. Each tile is appended to llStroke,
	 * so list order follows call order.
	 */
	public LinearLayout HSBlurStroke(int pos, final ArrayList<LinearLayout> llStroke) {
		LinearLayout llTile = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.mstrokeWidth[pos], Utils.mstrokeWidth[pos]);
		llTile.setGravity(Gravity.CENTER);
		llTile.setLayoutParams(lp);
		
		LinearLayout ll = new LinearLayout(mContext);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Each slot is a sixth of the screen width, e.g. 1080 px / 6 = 180 px.
		int width = (dm.widthPixels) / 6;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setGravity(Gravity.CENTER);
		llTile.setPadding(5, 5, 5, 5);
		ll.setLayoutParams(lp1);
		
		ImageView ivStroke = new ImageView(mContext);
		ivStroke.setImageResource(Utils.mStrokeSizer[pos]);
		llTile.setOnClickListener((View.OnClickListener) mContext);
		llTile.addView(ivStroke);

		llStroke.add(llTile);
		ll.addView(llTile);  
		return ll;
	}
}
