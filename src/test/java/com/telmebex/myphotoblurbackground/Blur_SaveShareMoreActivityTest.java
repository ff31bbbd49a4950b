/*
 * Reaches the share screen through Flow. The tests check that Save writes a JPEG of
 * Utils.tempbmp's size into the app folder, has the media scanner add it and shows a toast. They
 * check that Share saves first when nothing has been saved, and otherwise sends the latest saved
 * file. They also check that More opens a store page.
 */
package com.telmebex.myphotoblurbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import com.telmebex.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Blur_SaveShareMoreActivityTest {

	/**
	 * The folder under external storage that Save writes into.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "Photo Blur Editor-Effects");

	@Test
	public void saveWritesTheImageAsAJpegInTheAppFolder() throws Exception {
		Blur_SaveShareMoreActivity share = Flow.apply(Flow.effectScreen());

		share.findViewById(R.id.btnsave).performClick();

		File[] saved = folder.listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(Utils.tempbmp.getWidth(), jpeg.getWidth());
		assertEquals(Utils.tempbmp.getHeight(), jpeg.getHeight());
		// The media scanner must have been handed the saved file's path.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
		assertEquals("Image Saved in Photo Blur Editor-Effects Folder", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSavesFirstWhenNotSavedThenSendsTheSavedFile() throws Exception {
		Blur_SaveShareMoreActivity share = Flow.apply(Flow.effectScreen());

		// With nothing saved yet, Share writes a file first and then sends that file.
		share.findViewById(R.id.btnshare).performClick();
		Flow.idle();
		File shared = folder.listFiles()[0];
		assertEquals(shared.getPath(), sent(share).getPath());

		// The saves are a second apart, and the test expects two files after the second one.
		SystemClock.sleep(1000);
		share.findViewById(R.id.btnsave).performClick();
		share.findViewById(R.id.btnshare).performClick();
		Flow.idle();
		File[] files = folder.listFiles();
		assertEquals(2, files.length);
		assertTrue(shared.exists());
		// After an explicit Save, Share sends the new file, and the earlier one is kept.
		File saved = files[0].equals(shared) ? files[1] : files[0];
		assertEquals(saved.getPath(), sent(share).getPath());
	}

	/**
	 * Unwraps the chooser, checks for an image/jpg ACTION_SEND, and returns the stream URI it
	 * carries.
	 */
	private static Uri sent(Blur_SaveShareMoreActivity share) {
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpg", send.getType());
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void moreOpensTheStorePage() throws Exception {
		Blur_SaveShareMoreActivity share = Flow.apply(Flow.effectScreen());

		// More opens the store page with ACTION_VIEW.
		share.findViewById(R.id.btnmore).performClick();

		Intent store = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", store.getDataString());
	}
}
