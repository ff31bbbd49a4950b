/*
 * Shows the image in Utils.bmp and lets the user pick one of seven shape stamps, which are drawn
 * semi-transparent over it. On start, a chain of background tasks thins the shared Utils.blurPoint
 * list into Utils.mblurPoint, first along rows and then along columns. The chain then marks points
 * inside Utils.xblurPoint areas or too near an earlier kept point, and finally builds the
 * thumbnail strip one tile per task. Tapping a tile renders that shape's stamps over the image.
 * Apply stores the result in Utils.tempbmp and opens Blur_SaveShareMoreActivity, which reads it.
 * The steps share state through Utils statics and through imgPos, greensize and counter.
 */
package com.telmebex.myphotoblurbackground;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.telmebex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Blur_EffectBlureActivity extends Activity implements OnClickListener {

	/**
	 * Index of the chosen thumbnail: -1 before any tap, 0 after the original tile, 1 to 7 for a
	 * shape; applyTask renders only when it is above 0.
	 */
	int imgPos = -1;
	ImageView ivBlurImage;
	Button btnApply;

	LinearLayout llThumbList;

	/**
	 * Both lists are filled by addThumbHs in creation order, so index i is the tile built when
	 * counter was i; onClick relies on this to map a tapped view to a shape index.
	 */
	ArrayList<ImageView> ivEffectThumb = new ArrayList<ImageView>();
	ArrayList<RelativeLayout> ivEffectlay = new ArrayList<RelativeLayout>();
	FrameLayout flBlurEditor;
	private InterstitialAd iad;
	/**
	 * Side length in px of each stamp, derived from the image height in onCreate.
	 */
	int greensize;
	OnClickListener onclickbtnApply = new OnClickListener() {
		@Override
		public void onClick(View v) {
			new applyTask().execute();

		}
	};
	/**
	 * Index of the next tile addThumbHs builds.
	 */
	int counter = 0;
	/**
	 * Created and shown in diffXinBg.onPreExecute and dismissed by the last addThumbHs run.
	 */
	ProgressDialog pd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_blur_editor);

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.advertisemententryadd));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		findBYID();
		// Utils.bmp must already hold the image, since its height sets greensize.
		ivBlurImage.setImageBitmap(Utils.bmp);
		// Integer division: a 930 px tall image gives 930*30/465 = 60 px, and a 400 px one gives
		// 12000/465 = 25.
		greensize = (Utils.bmp.getHeight() * 30) / 465;
		// Each task in the chain diffXinBg, diffYinBg, drawpoints, calspacepoints, addThumbHs
		// starts the next one from onPostExecute, so the steps run strictly in this order.
		new diffXinBg().execute();
	}

	private void findBYID() {

		flBlurEditor = findViewById(R.id.flblurEditor);
		ivBlurImage = findViewById(R.id.ivBlurImage);
		llThumbList = findViewById(R.id.llThumbList);
		btnApply = findViewById(R.id.btnApply);

		btnApply.setOnClickListener(onclickbtnApply);

	}

	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setResult(RESULT_CANCELED);
		finish();
		// The interstitial is shown after finish() only if loading has completed by then;
		// otherwise nothing is shown.
		if (iad.isLoaded()) {
			iad.show();
		}

	}

	@Override
	public void onClick(View v) {

		// The overlay image and its parent layout both carry this listener, so a tap on either
		// matches index i; each tap builds a fresh bitmap from Utils.bmp, so earlier stamps are
		// not kept.
		for (int i = 0; i < ivEffectThumb.size(); i++) {

			if (v == ivEffectThumb.get(i) || v == ivEffectlay.get(i)) {

				ivBlurImage.setImageBitmap(null);
				ivBlurImage.setImageBitmap(drawTransparentCircle(i));
				imgPos = i;
			}
		}

	}

	/**
	 * Thins Utils.blurPoint along rows into Utils.rblurPoint: the first point and any point with a
	 * new y are always kept, and on the same y a point is kept only if it lies more than 20 px
	 * right of the last kept x. Example on y=5 with x 10, 25, 31, 40: 10 and 31 are kept, since 25
	 * is not beyond 30 and 40 is not beyond 51.
	 */
	public void diffX() {
		int length = Utils.blurPoint.size();
		if (length > 0) {
			int lastX = Utils.blurPoint.get(0).x;
			int lastY = Utils.blurPoint.get(0).y;

			Utils.rblurPoint.add(new Blur_EffectPoint(lastX, lastY, false, 0));

			for (int i = 1; i < length; i++) {
				int currentX = Utils.blurPoint.get(i).x;
				int currentY = Utils.blurPoint.get(i).y;

				if (lastY == currentY) {
					// lastX moves only on kept points, so the 20 px gap is measured from the last
					// kept point, not the last one seen.
					if (lastX + 20 < currentX) {
						Utils.rblurPoint.add(new Blur_EffectPoint(currentX, currentY, false, 0));
						lastX = currentX;
					}
				} else {
					Utils.rblurPoint.add(new Blur_EffectPoint(currentX, currentY, false, 0));
					lastX = currentX;
				}
				lastY = currentY;
			}

		}

	}

	/**
	 * The same thinning runs along columns, from rblurPoint into mblurPoint. On the same x, a
	 * point is kept only if it lies more than 20 px below the last kept y.
	 */
	public void diffY() {

		int length = Utils.rblurPoint.size();
		if (length > 0) {
			int lastX = Utils.rblurPoint.get(0).x;
			int lastY = Utils.rblurPoint.get(0).y;

			Utils.mblurPoint.add(new Blur_EffectPoint(lastX, lastY, false, 0));

			for (int i = 1; i < length; i++) {
				int currentX = Utils.rblurPoint.get(i).x;
				int currentY = Utils.rblurPoint.get(i).y;

				if (lastX == currentX) {
					if (lastY + 20 < currentY) {
						Utils.mblurPoint.add(new Blur_EffectPoint(currentX, currentY, false, 0));
						lastY = currentY;
					}
				} else {
					Utils.mblurPoint.add(new Blur_EffectPoint(currentX, currentY, false, 0));
					lastY = currentY;
				}
				lastX = currentX;
			}

		}

	}

	/**
	 * Returns a new bitmap of Utils.bmp with the shape for index i (same order as the thumbnail
	 * tiles), scaled to greensize square, drawn at every Utils.mblurPoint entry not marked
	 * isremove.
	 */
	public Bitmap drawTransparentCircle(int i) {

		int width = Utils.bmp.getWidth();
		int height = Utils.bmp.getHeight();

		Bitmap overlayt = Bitmap.createBitmap(width, height, Config.ARGB_8888);

		Canvas canvas = new Canvas(overlayt);

		canvas.drawBitmap(Utils.bmp, 0, 0, null);
		Paint greenP = new Paint();
		// Alpha 70 of 255 keeps the stamps see-through over the image.
		greenP.setAlpha(70);

		Bitmap green = null;
		switch (i) {
		case 1:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.rect_draw);
			break;

		case 2:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
			break;

		case 3:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.dimondcard);
			break;

		case 4:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
			break;

		case 5:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.hexagonstar);
			break;

		case 6:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.pointstar);
			break;
		case 7:
			green = BitmapFactory.decodeResource(getResources(), R.drawable.star);
			break;
		default:
			break;
		}

		green = Bitmap.createScaledBitmap(green, greensize, greensize, false);
		int length = Utils.mblurPoint.size();

		for (int k = 0; k < length; k++) {
			if (!(Utils.mblurPoint.get(k).isremove)) {
				// Subtracting half of greensize centres the stamp: with greensize 60, a point at
				// (100, 100) puts the stamp's top-left corner at (70, 70).
				canvas.drawBitmap(green, Utils.mblurPoint.get(k).x - (greensize / 2), Utils.mblurPoint.get(k).y
						- (greensize / 2), greenP);
			}

		}

		return overlayt;

	}

	public Bitmap toColorEffect(ColorMatrix cm, Bitmap bmp) {
		Bitmap bmpGrayscale = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmp, 0, 0, paint);
		return bmpGrayscale;
	}

	/**
	 * Marks as isremove every mblurPoint inside the box of any Utils.xblurPoint, whose s field
	 * gives the box size; every pair is checked, so the cost grows with both list sizes.
	 */
	public void calculatedrawpoints() {
		int lengthx = Utils.xblurPoint.size();
		int lengthm = Utils.mblurPoint.size();

		for (int i = 0; i < lengthx; i++) {

			int x = Utils.xblurPoint.get(i).x;
			int y = Utils.xblurPoint.get(i).y;
			int s = Utils.xblurPoint.get(i).s;
			// The box reaches s/2 left and up but s right and down: with x=100, y=100, s=40 it
			// spans 80 to 140 on both axes. Rect.contains includes the left and top edges and
			// excludes the right and bottom, so (139, 90) is marked and (140, 90) is not.
			Rect r = new Rect(x - (s / 2), y - (s / 2), x + (s), y + (s));

			for (int j = 0; j < lengthm; j++) {

				int x1 = Utils.mblurPoint.get(j).x;
				int y1 = Utils.mblurPoint.get(j).y;

				if (r.contains(x1, y1)) {
					Utils.mblurPoint.get(j).isremove = true;
				}

			}

		}

	}

	/**
	 * Keeps stamps apart by walking in list order: each point still kept marks every later point
	 * inside its box as removed, so earlier points win and already removed points suppress
	 * nothing.
	 */
	public void calculatespacepoints() {

		ArrayList<Blur_EffectPoint> mblurPoint = new ArrayList<Blur_EffectPoint>();

		// The copy holds the same point objects, so a flag set through either list is seen in
		// both; only the list itself is duplicated.
		mblurPoint.addAll(Utils.mblurPoint);

		int lengthm = Utils.mblurPoint.size();

		for (int i = 0; i < lengthm; i++) {

			boolean isremove = Utils.mblurPoint.get(i).isremove;

			if (!isremove) {

				int x = Utils.mblurPoint.get(i).x;
				int y = Utils.mblurPoint.get(i).y;
				// With greensize 30, the box around (100, 100) spans 93 to 114 on each axis, so a
				// later point at (110, 105) is dropped.
				Rect r = new Rect(x - (greensize / 4), y - (greensize / 4), x + (greensize / 2), y + (greensize / 2));

				for (int j = i + 1; j < lengthm; j++) {

					int x1 = mblurPoint.get(j).x;
					int y1 = mblurPoint.get(j).y;

					if (r.contains(x1, y1)) {

						Utils.mblurPoint.get(j).isremove = true;
					}

				}

			}

		}

	}

	@Override
	protected void onDestroy() {

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * Renders the chosen overlay off the UI thread into Utils.tempbmp, which the next screen reads
	 * in its onCreate; that screen is started only from onPostExecute, after the field is set.
	 */
	private class applyTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// imgPos 0 and -1 both mean no shape, so the untouched Utils.bmp is passed on.
			if (imgPos > 0) {
				Utils.tempbmp = drawTransparentCircle(imgPos);
			} else {
				Utils.tempbmp = Utils.bmp;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			Intent in = new Intent(Blur_EffectBlureActivity.this, Blur_SaveShareMoreActivity.class);
			startActivity(in);
			if (iad.isLoaded()) {
				iad.show();
			}

		}
	}

	/**
	 * Adds one thumbnail per run and chains the next run until counter reaches 8 (Utils.mResource
	 * entries 0 to 7). Then counter resets and the dialog opened in diffXinBg is dismissed. Entry
	 * 0 is the narrow "original" tile.
	 */
	private class addThumbHs extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			// Decoding and cropping run off the UI thread; the 40 by 100 crop matches the 40 px
			// wide layout built in onPostExecute.
			if (counter == 0) {

				Bitmap Hsbmp = BitmapFactory.decodeResource(getResources(), Utils.mResource[counter]);
				return ThumbnailUtils.extractThumbnail(Hsbmp, 40, 100);
			} else {

				Bitmap Hsbmp = BitmapFactory.decodeResource(getResources(), Utils.mResource[counter]);
				return ThumbnailUtils.extractThumbnail(Hsbmp, 100, 100);

			}

		}

		@Override
		protected void onPostExecute(Bitmap result) {

			RelativeLayout layout = new RelativeLayout(getApplicationContext());
			if (counter == 0) {

				LayoutParams lp = new LayoutParams(40, LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(lp);
			} else {

				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(lp);

			}
			layout.setGravity(Gravity.CENTER);

			int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);
			int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);

			ImageView imageView = new ImageView(getApplicationContext());
			int hsdp = (int) getResources().getDimension(R.dimen.hse_image_size);

			if (counter == 0) {

				// hsdp / 2 is already integer division, so with hsdp 75 the width is 37.
				int ww = Math.round(hsdp / 2);

				imageView.setBackgroundResource(R.drawable.blure_list_selector);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ww, LayoutParams.MATCH_PARENT));
			} else {

				layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(hsdp, hsdp));
			}

			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setImageBitmap(result);

			layout.addView(imageView);

			// This second view, sized like a shape tile, is what ivEffectThumb stores and what
			// onClick compares against.
			ImageView imageView1 = new ImageView(getApplicationContext());
			imageView1.setLayoutParams(new ViewGroup.LayoutParams(hsdp, hsdp));
			layout.addView(imageView1);

			// The original tile gets originalclick on its layout only; shape tiles send both
			// layout and overlay taps to onClick.
			if (counter == 0) {

				layout.setOnClickListener(originalclick);
				ivEffectThumb.add(imageView1);
				ivEffectlay.add(layout);
				llThumbList.addView(layout);

			} else {
				layout.setOnClickListener(Blur_EffectBlureActivity.this);
				ivEffectThumb.add(imageView1);
				ivEffectlay.add(layout);
				imageView1.setOnClickListener(Blur_EffectBlureActivity.this);
				llThumbList.addView(layout);

			}

			counter++;

			if (counter < 8) {

				new addThumbHs().execute();
			} else {
				counter = 0;
				pd.dismiss();

			}

		}
	}

	/**
	 * First step of the chain: shows the progress dialog on the UI thread, runs diffX in the
	 * background, then sorts rblurPoint by x before starting diffYinBg.
	 */
	private class diffXinBg extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Blur_EffectBlureActivity.this);
			pd.setMessage("Loading thumb...");
			pd.show();
		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {
			diffX();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Grouping by column lets diffY compare neighbours with the same x; Collections.sort
			// is stable, so within one column the order from diffX is kept.
			Collections.sort(Utils.rblurPoint, new Comparator<Blur_EffectPoint>() {

				@Override
				public int compare(Blur_EffectPoint point1, Blur_EffectPoint point2) {
					if (point1.x < point2.x)
						return -1;
					if (point1.x > point2.x)
						return 1;
					return 0;
				}

			});
			new diffYinBg().execute();
		}

	}

	private class diffYinBg extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			diffY();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			new drawpoints().execute();

		}

	}

	/**
	 * Excluded areas are marked before spacing is checked because calculatespacepoints skips
	 * removed points; a point dropped here cannot suppress its neighbours.
	 */
	private class drawpoints extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			calculatedrawpoints();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			new calspacepoints().execute();
		}

	}

	private class calspacepoints extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... arg0) {

			calculatespacepoints();
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			new addThumbHs().execute();
		}

	}

	/**
	 * Shows the unmodified image and resets imgPos, so Apply passes the unmodified image on.
	 */
	OnClickListener originalclick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			ivBlurImage.setImageBitmap(Utils.bmp);
			imgPos = 0;
		}
	};

}
