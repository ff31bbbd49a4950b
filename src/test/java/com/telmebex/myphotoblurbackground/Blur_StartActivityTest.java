/*
 * Covers the launcher's two routes. The camera route opens the editor with "null" on the photo
 * written to the temp file. The gallery route copies the pick into that file byte for byte and
 * passes the pick's URI. A cancelled pick opens nothing.
 */
package com.telmebex.myphotoblurbackground;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Blur_StartActivityTest {

	/**
	 * The path that the camera writes to and the gallery copy fills.
	 */
	private final File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(),
			Blur_EditorActivity.TEMP_PHOTO_FILE_NAME);

	@Test
	public void cameraOpensTheEditorOnTheTempPhoto() throws Exception {
		Intent editor = Flow.takePhoto(64, 48, ExifInterface.ORIENTATION_NORMAL);

		assertEquals(Blur_EditorActivity.class.getName(), editor.getComponent().getClassName());
		// "null" tells the editor to read the camera file.
		assertEquals("null", editor.getStringExtra("imgUri"));
		assertEquals(64, android.graphics.BitmapFactory.decodeFile(temp.getPath()).getWidth());
	}

	@Test
	public void galleryCopiesThePickIntoTheTempPhotoAndOpensTheEditorWithItsUri() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Flow.writePhoto(picked, 64, 48, ExifInterface.ORIENTATION_NORMAL);

		Intent editor = Flow.pickPhoto(picked, Activity.RESULT_OK);

		assertEquals(Blur_EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(Flow.GALLERY_URI.toString(), editor.getStringExtra("imgUri"));
		// The temp file must hold exactly the picked bytes.
		assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(temp.toPath()));
	}

	@Test
	public void cancelledPickOpensNothing() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		Flow.writePhoto(picked, 64, 48, ExifInterface.ORIENTATION_NORMAL);

		// With RESULT_CANCELED the launcher starts no activity, so there is no next intent.
		assertNull(Flow.pickPhoto(picked, Activity.RESULT_CANCELED));
	}
}
