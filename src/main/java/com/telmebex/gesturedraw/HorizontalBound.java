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
	 * View.OnClickListener or the cast throws ClassCastException. Each tile is appended to tvCrop,
	 * so list order follows call order.
	 */
	public LinearLayout HSBlurStroke(int pos, final ArrayList<LinearLayout> tvCrop) {
		LinearLayout llsticker = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(Utils.mstrokeWidth[pos], Utils.mstrokeWidth[pos]);
		llsticker.setGravity(Gravity.CENTER);
		llsticker.setLayoutParams(lp);
		
		LinearLayout ll = new LinearLayout(mContext);
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		// Each slot is a sixth of the screen width, e.g. 1080 px / 6 = 180 px.
		int width = (dm.widthPixels) / 6;
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setGravity(Gravity.CENTER);
		llsticker.setPadding(5, 5, 5, 5);
		ll.setLayoutParams(lp1);
		
		ImageView tvcrop = new ImageView(mContext);
		tvcrop.setImageResource(Utils.mStrokeSizer[pos]);
		llsticker.setOnClickListener((View.OnClickListener) mContext);
		llsticker.addView(tvcrop);

		tvCrop.add(llsticker);
		ll.addView(llsticker);  
		return ll;
	}
}
