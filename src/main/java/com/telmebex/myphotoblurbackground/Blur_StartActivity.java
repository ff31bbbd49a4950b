/*
 * Gets a photo into the temporary photo file that Blur_EditorActivity reads, then opens that
 * editor. onCreate fixes the file before either button can be used. The camera button has the
 * camera write straight into that file. The gallery button gets back a content URI, and
 * onActivityResult copies its bytes into the same file. Only an OK result, and only a copy that
 * succeeds, leads on to the editor.
 */
package com.telmebex.myphotoblurbackground;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: takes a photo with the camera or picks one from the gallery into the temporary
 * photo file that Blur_EditorActivity reads, then opens the editor.
 */
public class Blur_StartActivity extends Activity {

	public static final int REQUEST_CODE_TAKE_PICTURE = 1;
	public static final int REQUEST_CODE_GALLERY = 2;
	/**
	 * Set in onCreate, so both routes leave the photo at this one path.
	 */
	private File mFileTemp;

	View.OnClickListener onclickbtncamera = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into the file itself, so onActivityResult reads data only for
			// gallery picks.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		}
	};

	View.OnClickListener onclickbtngallery = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_GALLERY);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main);

		mFileTemp = Blur_EditorActivity.tempPhotoFile(this);

		findViewById(R.id.btnCamera).setOnClickListener(onclickbtncamera);
		findViewById(R.id.btnGallery).setOnClickListener(onclickbtngallery);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or gallery opens nothing, and the launcher stays as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The editor reads "null" as the camera file and anything else as the gallery URI.
		String imgUri = "null";
		if (requestCode == REQUEST_CODE_GALLERY) {
			// Copies the pick into the temp file so that the editor decodes a local file on either
			// route. If the copy throws, the method returns before the editor is started.
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(mFileTemp)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			imgUri = data.getData().toString();
		}
		Intent in = new Intent(this, Blur_EditorActivity.class);
		in.putExtra("imgUri", imgUri);
		startActivity(in);
	}
}
