package com.telmebex.myphotoblurbackground;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Walks the app as its user does: from the launcher, screen to screen through the real buttons.
 */
final class Flow {

	static final Uri GALLERY_URI = Uri.parse("content://media/external/images/media/7");

	/**
	 * Writes a w x h JPEG of 16 px black and white vertical stripes with the given EXIF
	 * orientation.
	 */
	static void writePhoto(File f, int w, int h, int orientation) throws IOException {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.BLACK);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		for (int x = 0; x < w; x += 32) {
			canvas.drawRect(x, 0, x + 16, h, white);
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ExifInterface exif = new ExifInterface(f.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
	}

	static Blur_StartActivity launcher() {
		return Robolectric.buildActivity(Blur_StartActivity.class).setup().get();
	}

	/**
	 * btnCamera; the camera writes the photo where the launcher asked and answers OK. Returns the
	 * intent that the launcher starts next.
	 */
	static Intent takePhoto(int w, int h, int orientation) throws IOException {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		Blur_StartActivity launcher = launcher();
		launcher.findViewById(R.id.btnCamera).performClick();
		ShadowActivity start = shadowOf(launcher);
		Intent camera = start.getNextStartedActivity();
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(output.getPath()), w, h, orientation);
		start.receiveResult(camera, Activity.RESULT_OK, null);
		return start.getNextStartedActivity();
	}

	/**
	 * btnGallery; the gallery answers with GALLERY_URI, behind which lies photo. Returns the intent
	 * that the launcher starts next.
	 */
	static Intent pickPhoto(File photo, int resultCode) throws IOException {
		Blur_StartActivity launcher = launcher();
		launcher.findViewById(R.id.btnGallery).performClick();
		ShadowActivity start = shadowOf(launcher);
		Intent pick = start.getNextStartedActivity();
		byte[] bytes = Files.readAllBytes(photo.toPath());
		shadowOf(launcher.getContentResolver()).registerInputStreamSupplier(GALLERY_URI,
				() -> new ByteArrayInputStream(bytes));
		start.receiveResult(pick, resultCode, new Intent().setData(GALLERY_URI));
		return start.getNextStartedActivity();
	}

	/**
	 * Opens the screen that intent names; its AsyncTask chains then run whole at each idle().
	 */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static View drawView(Blur_EditorActivity editor) {
		return ((ViewGroup) editor.findViewById(R.id.llDraw)).getChildAt(0);
	}

	/**
	 * btnNext; returns the intent with which the editor opens the effect screen.
	 */
	static Intent next(Blur_EditorActivity editor) {
		editor.findViewById(R.id.btnNext).performClick();
		idle();
		return shadowOf(editor).getNextStartedActivityForResult().intent;
	}

	/**
	 * The editor on a 240 x 320 camera photo, with a brush stroke across it at y 150 and an
	 * eraser stroke at y 250, the eraser still on.
	 */
	static Blur_EditorActivity paintedEditor() throws IOException {
		Blur_EditorActivity editor = open(Blur_EditorActivity.class, takePhoto(240, 320, ExifInterface.ORIENTATION_NORMAL));
		drag(drawView(editor), 60, 150, 200, 150);
		editor.findViewById(R.id.btneraser).performClick();
		drag(drawView(editor), 60, 250, 200, 250);
		return editor;
	}

	static Blur_EffectBlureActivity effectScreen() throws IOException {
		return open(Blur_EffectBlureActivity.class, next(paintedEditor()));
	}

	/**
	 * btnApply; returns the share screen that the effect screen opens.
	 */
	static Blur_SaveShareMoreActivity apply(Blur_EffectBlureActivity effect) {
		effect.findViewById(R.id.btnApply).performClick();
		idle();
		return open(Blur_SaveShareMoreActivity.class, shadowOf(effect).getNextStartedActivity());
	}

	/**
	 * The device's media provider, which the host lacks; the camera intent asks it to scan its
	 * file:// output. It answers with the file's own URI, which the camera then writes.
	 */
	public static class MediaProvider extends ContentProvider {

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static Bitmap shown(Activity screen, int imageViewId) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(imageViewId)).getDrawable()).getBitmap();
	}
}
