/*
 * Shows the rendered image from Utils.tempbmp and offers save, share and an external listing. Save
 * writes the image as a JPEG into a folder named after the app under external storage and asks the
 * media scanner to index it. Share saves first unless a save has already happened, then sends the
 * stored file URI through a chooser. The isSave flag and imgeuri link these two paths.
 */
package com.telmebex.myphotoblurbackground;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmebex.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class Blur_SaveShareMoreActivity extends Activity {

Button btnShare, btnSave, btnMore;
ImageView ivShareImage;
/**
 * Set by the Save button so that a later share reuses imgeuri instead of writing another file.
 */
boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.lay_share_image);

		findByID();
		isSave = false;

		ivShareImage.setImageBitmap(Utils.tempbmp);

	}

	private void findByID() {
		ivShareImage = findViewById(R.id.ivShareImage);

		btnShare = findViewById(R.id.btnshare);
		btnShare.setOnClickListener(onclickShare);

		btnSave = findViewById(R.id.btnsave);
		btnSave.setOnClickListener(onclickSave);

		btnMore = findViewById(R.id.btnmore);
		btnMore.setOnClickListener(onclickMore);

	}

	OnClickListener onclickMore = new OnClickListener() {

		@Override
		public void onClick(View v) {
			entryadddisplay();
		}
	};

	OnClickListener onclickSave = new OnClickListener() {

		@Override
		public void onClick(View v) {
			isSave = true;
			saveImage();

		}
	};

	OnClickListener onclickShare = new OnClickListener() {

		@Override
		public void onClick(View v) {
			new shareTask().execute();

		}
	};

	File mGalleryFolder = null;
	Uri imgeuri = null;	
	
	/**
	 * Opens an external developer listing through an ACTION_VIEW intent.
	 */
	public void entryadddisplay()
	{		
		startActivity(
			     new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
	}

	private String saveImage() {

		mGalleryFolder = createFolders();

		File file = null;

		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			file = new File(mGalleryFolder, "img_" + System.currentTimeMillis() + ".jpg");
		}

		try {

			imgeuri = Uri.parse("file://" + file.getPath());

			try (FileOutputStream fos = new FileOutputStream(file)) {
				Utils.tempbmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
			}

			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
			Toast.makeText(
					Blur_SaveShareMoreActivity.this,
					"Image Saved in Photo Blur Editor-Effects Folder",
					1000000).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Uses a subfolder named after app_name; if it is missing and cannot be created, the external
	 * storage root is used instead.
	 */
	private File createFolders() {
		File baseDir = Environment.getExternalStorageDirectory();

		File aviaryFolder;
		if (baseDir == null) {
			aviaryFolder = Environment.getExternalStorageDirectory();
		} else {
			aviaryFolder = new File(baseDir, getResources().getString(R.string.app_name));

			if (!aviaryFolder.exists() && !aviaryFolder.mkdirs()) {
				aviaryFolder = Environment.getExternalStorageDirectory();
			}
		}

		return aviaryFolder;
	}

	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		finish();
	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	private class shareTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// When run from share, saving happens here off the UI thread; onPostExecute then reads
			// imgeuri, set either by this call or by an earlier Save.
			if (isSave == false) {
				saveImage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("image/jpg");
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, imgeuri);
			startActivity(Intent.createChooser(sharingIntent, "Share Image"));
		}
	}

}
