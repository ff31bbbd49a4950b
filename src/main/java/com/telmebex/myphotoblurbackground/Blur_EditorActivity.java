/*
 * Shows the temporary photo, decoded to display size with its orientation corrected, under a
 * DrawingEditorView where the user paints a mask in Utils.RED_TRAN_COLOR or erases it, using
 * stroke sizes from tiles built by HorizontalBound. Next starts a chain of AsyncTasks that pass
 * data through static Utils fields: getFramedImage snapshots flEditor into Utils.bmp and blurs it
 * into Utils.tempbmp, then starts calculatePoint and collects bright pixels with drawCircle.
 * calculatePoint runs EffectBlur.calculateGesturePoint, then getGestureBitmp draws lines into
 * Utils.bmp. callIntent then deletes the temp photo and opens Blur_EffectBlureActivity.
 */
package com.telmebex.myphotoblurbackground;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telmebex.gesturedraw.DrawingEditorView;
import com.telmebex.gesturedraw.EffectBlur;
import com.telmebex.gesturedraw.HorizontalBound;
import com.telmebex.utils.ImageCompression;
import com.telmebex.utils.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Blur_EditorActivity extends Activity implements View.OnClickListener  {
	
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private File mFileTemp;

	/**
	 * Tiles in creation order; because initStroke starts at entry 1, tile i stands for stroke
	 * entry i + 1.
	 */
	ArrayList<LinearLayout> llStroke;
	Bitmap croppedImage;
	Button btnBrush,btnStroke,btnEraser,btnNext,btnBack;
	LinearLayout llDraw,llStrokeList,layoutBrush,layoutStroke;
	DisplayMetrics dm;
	DrawingEditorView drawView;
	public static ImageView ivPhotoImages;
	/**
	 * True while the brush panel shows; the stroke button clears it and a back press sets it
	 * again.
	 */
	boolean isllBrush=true;
	HorizontalBound hsRuntime;
	/**
	 * Request code for Blur_EffectBlureActivity; a cancelled return with it restores the drawing
	 * overlay.
	 */
	public static final int BACK_FROM_BLUREDITOR = 99;
	private InterstitialAd iad;
	FrameLayout flEditor;
	RelativeLayout border;

	LinearLayout ll;
	LinearLayout.LayoutParams lp;

	View.OnClickListener onclickbtnbrush=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Leaves erase mode and paints the mask again; the eraser below paints transparent
			// with erase mode on.
			drawView.setPaintColor(Utils.RED_TRAN_COLOR);
			drawView.isRemoveDraw(false);
			
		}
	};
	
	View.OnClickListener onclickbtnstroke=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Only the first tap switches panels; later taps keep the stroke panel.
			if(isllBrush)
			{
				layoutBrush.setVisibility(View.GONE);
				layoutStroke.setVisibility(View.VISIBLE);
			}
			isllBrush=false;
		}
	};
	
	View.OnClickListener onclickbtneraser=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
				drawView.setPaintColor(Color.TRANSPARENT);
				drawView.isRemoveDraw(true);
		}
	};
	
	View.OnClickListener onclickbtnnext=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The ad shows only if it finished loading by now; otherwise nothing shows and no new
			// load is made.
			new getFramedImage().execute();
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	};

	View.OnClickListener onclickbtnback=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			finish();
		}
	};
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while editing; onStop and onDestroy clear the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.photochooser);

        iad=new InterstitialAd(this);
        iad.setAdUnitId(this.getString(R.string.advertisemententryadd));
        AdRequest adRequest=new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		
		llStroke=new ArrayList<>();
    	
		// imagesetPreview reads this file, so it must be set first.
		mFileTemp = tempPhotoFile(this);
    	
	    findByID();
	    imagesetPreview();
	    llDraw.setVisibility(View.VISIBLE);
		// Needs llDraw, so it comes after findByID.
		drawView=new DrawingEditorView(this);
		llDraw.addView(drawView);
		drawView.isRemoveDraw(false);
		drawView.setPaintColor(Utils.RED_TRAN_COLOR);
		// Each creation of the activity starts with an empty Utils.PointBuffer.
		Utils.PointBuffer=new ArrayList<>();
	    initStroke();
		
    }
	
	/**
	 * The temporary photo, under the same file name in either place. The launcher writes it and
	 * imagesetPreview reads it.
	 */
	static File tempPhotoFile(Context context) {
		// A mounted external store wins; otherwise the same name under getFilesDir() is used.
		String state = Environment.getExternalStorageState();
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		return new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
    	}
    	else {
    		return new File(context.getFilesDir(), TEMP_PHOTO_FILE_NAME);
    	}
	}

	/**
	 * Must run before any method that touches these views, since every field here starts null.
	 */
	private void findByID(){
		border=findViewById(R.id.border);
		flEditor=findViewById(R.id.flEditor);
	    ivPhotoImages=findViewById(R.id.ivPhotoImage);
	    llDraw=findViewById(R.id.llDraw);
	    llStrokeList=findViewById(R.id.llStrokeList);
	    layoutBrush=findViewById(R.id.layoutBrush);
	    layoutStroke=findViewById(R.id.layoutStroke);
	    btnBrush=findViewById(R.id.btnbrush);
	    btnStroke=findViewById(R.id.btnStroke);
	    btnEraser=findViewById(R.id.btneraser);
	    btnNext=findViewById(R.id.btnNext);
	    btnBack=findViewById(R.id.btnBack);
	    
	    btnBrush.setOnClickListener(onclickbtnbrush);
	    btnStroke.setOnClickListener(onclickbtnstroke);
	    btnEraser.setOnClickListener(onclickbtneraser);
	    btnNext.setOnClickListener(onclickbtnnext);
	    btnBack.setOnClickListener(onclickbtnback);
	}

	
	
	public void imagesetPreview()
    {
    	Display display = getWindowManager().getDefaultDisplay(); 
        int reqWidth = display.getWidth();
        int reqHeight = display.getHeight();
        // Decoded against the display size to limit the bitmap's memory.
        croppedImage=ImageCompression.decodeFile(mFileTemp,reqWidth,reqHeight);
        Utils.gallaryPath=getIntent().getStringExtra("imgUri");
        // The literal string "null" marks a camera photo, whose orientation comes from the temp
        // file itself; any other value is parsed as a URI and read for orientation, and
        // Utils.isGallary records which path ran.
        if(Utils.gallaryPath.equals("null"))
        {
        	croppedImage=ImageCompression.adjustImageOrientation(mFileTemp,croppedImage);
        	Utils.isGallary=false;
        }
        else
        {
        	croppedImage=ImageCompression.adjustImageOrientationUri(this,Uri.parse(Utils.gallaryPath),croppedImage);
        	Utils.isGallary=true;
        }
        
        ivPhotoImages.setImageBitmap(croppedImage);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  
		// Only cancelled returns are handled: llDraw, hidden by getFramedImage, is shown again and
		// brush mode restored.
		if( resultCode == RESULT_CANCELED ) {
			switch (requestCode) {
			
				case BACK_FROM_BLUREDITOR:
					llDraw.setVisibility(View.VISIBLE);
					drawView.isRemoveDraw(false);
					drawView.setPaintColor(Utils.RED_TRAN_COLOR);

					break;
			}
		}
		
	}
	
	public Bitmap getFrameBitmap()
    {
		flEditor.postInvalidate();
		
		flEditor.setDrawingCacheEnabled(true);
        flEditor.buildDrawingCache();
        // A bitmap is created from the cache before destroyDrawingCache releases it.
        Bitmap bm = Bitmap.createBitmap(flEditor.getDrawingCache());
        flEditor.destroyDrawingCache();
        return bm;
    }
    
    private void initStroke() {
    	 HorizontalBound hscall=new HorizontalBound(this);
    	 int strokeSize=Utils.mStrokeSizer.length;
		// Entry 0 gets no tile; with six entries, tiles are built for entries 1 to 5 and stored at
		// llStroke 0 to 4.
		for (int i = 1; i < strokeSize; i++) {
			llStrokeList.addView(hscall.HSBlurStroke(i,llStroke));
		}
		
    }
    
    /**
     * True only if the file existed and was deleted; a null path makes new File throw
     * NullPointerException, which yields false.
     */
    private boolean deleteFileNoThrow(String path) {
    	boolean res = false;

    	try {
    		File file = new File(path);
    		if (file.exists()) {
    			res = file.delete();
    		}
    	} catch (NullPointerException npe) {

    		return res;
    	}
    	
    	return res;
    }

	@Override
	public void onBackPressed() 
	{
		// The ad can show on every back press, even one that only switches panels.
		if (iad.isLoaded()) {
			iad.show();
		}
		// From the stroke panel, back returns to the brush panel; from the brush panel it
		// finishes.
		if(!isllBrush)
		{
			layoutBrush.setVisibility(View.VISIBLE);
			layoutStroke.setVisibility(View.GONE);
			isllBrush=true;
		}
		else
		{
			finish();
		}
	}

	@Override	
	protected void onStop() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
    
	@Override
	protected void onDestroy() {
		
		// The scan after deletion lets the media store learn the file is gone.
		if (mFileTemp != null) 
    	{    
	    	if (mFileTemp.exists()) 
	    	{  
	    		mFileTemp.delete();    
	    	}
	    	MediaScannerConnection.scanFile(this, new String[] { mFileTemp.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
    	}
		
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
    
public void callIntent()
{
	// Same deletion as onDestroy, done before the next screen opens; its result returns through
	// onActivityResult.
	if (mFileTemp != null) 
	{   
		if (mFileTemp.exists()) 
		{  
			mFileTemp.delete();    
		}
		MediaScannerConnection.scanFile(this, new String[] { mFileTemp.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
	}
    
    Intent in = new Intent(this,Blur_EffectBlureActivity.class);
    this.startActivityForResult(in, BACK_FROM_BLUREDITOR);
}

@Override
@SuppressLint("NewApi")
public void onClick(View v) {
	
		// Tiles are matched by identity: the tapped one is highlighted and sets the width, every
		// other tile is deselected.
		for (int i = 0; i < llStroke.size(); i++) {
			if (v == llStroke.get(i)) {
				llStroke.get(i).setBackgroundResource(R.drawable.bott_selector);
				// Tiles start at entry 1 (see initStroke), so tile i has size i + 1.
				Utils.Stroke_Width =Utils.mstrokeWidth[i + 1];
				
				drawView.setStroke();
			} else {
				llStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
			}
		}
}



public void drawCircle() {

		// Scans Utils.bmp and adds a Blur_EffectPoint (column, row) for each pixel whose luminance
		// is above 215.
		int width = Utils.bmp.getWidth();
		int height = Utils.bmp.getHeight();
		int R;
		int G;
		int B;
		// Holds the whole image at once; 1080 by 1920 needs 2,073,600 ints.
		int[] src = new int[width*height];
		Utils.bmp.getPixels(src, 0, width, 0, 0, width, height);
		final float greyPoint=215;
		
		for(int k1=0;k1<height;k1++)
		{
			for(int j=0;j<width;j++)
			{
					R = (src[k1*width+j]>>16) & 0xff;
					G = (src[k1*width+j]>>8) & 0xff;
					B = src[k1*width+j] & 0xff;
					// Rec. 709 luminance weights: white (255,255,255) gives 255 and is kept, grey
					// (128,128,128) gives 128 and is skipped; alpha is ignored.
					float gray=(float) (0.2126*R+0.7152*G+0.0722*B);
					if(gray>greyPoint)
					{
						Utils.blurPoint.add(new Blur_EffectPoint(j,k1,false,0));
					}
			}
		}

}

/**
 * Runs calculateGesturePoint off the UI thread, then hands on to getGestureBitmp.
 */
private class calculatePoint extends AsyncTask<Void, Void, String>
{

	@Override
	protected void onPreExecute() {
		
		
	}

	@Override
	protected String doInBackground(Void... params) {
		EffectBlur.calculateGesturePoint();
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
		new getGestureBitmp().execute();
	}
	
}


private class getFramedImage extends AsyncTask<Void, Void, String>
{

	@Override
	protected void onPreExecute() {
		// The snapshot draws the views, so it is taken here on the UI thread.
		llDraw.setVisibility(View.GONE);
		// llDraw is hidden before the snapshot and made visible again only by onActivityResult.
		Utils.bmp = getFrameBitmap();
	}

	@Override
	protected String doInBackground(Void... params) {
		
			// The blurred copy goes to Utils.tempbmp while Utils.bmp keeps the snapshot.
			Utils.tempbmp=EffectBlur.fastblur(Utils.bmp,Blur_EditorActivity.this);
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		
			new calculatePoint().execute();
		// The three lists are cleared only when blurPoint holds points; drawCircle then refills
		// blurPoint.
		if(Utils.blurPoint.size()>0)
		{
			Utils.blurPoint.clear();
			Utils.mblurPoint.clear();
			Utils.rblurPoint.clear();
		}
		drawCircle();
		
	}
	
}

private class getGestureBitmp extends AsyncTask<Void, Void, Bitmap>
{
	/**
	 * Shown while drawline runs and dismissed when its bitmap arrives.
	 */
	ProgressDialog pd=null;
	@Override
	protected void onPreExecute() {
		pd=new ProgressDialog(Blur_EditorActivity.this);
		pd.setMessage("Working..");
		pd.show();
		
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		
		return EffectBlur.drawline();
		
	}
	
	@Override
	protected void onPostExecute(Bitmap result) {
		pd.dismiss();
		// The drawn result replaces the snapshot in Utils.bmp before callIntent opens the next
		// screen.
		Utils.bmp=result;
		callIntent();
		
	}
	
}
	
}
