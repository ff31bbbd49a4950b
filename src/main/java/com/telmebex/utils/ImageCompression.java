package com.telmebex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the photo for the editor at the display's size and turns it upright from its EXIF
 * orientation.
 */
public class ImageCompression {

	/**
	 * Decodes f with the largest power-of-two inSampleSize that still leaves both sides at least
	 * reqWidth x reqHeight.
	 */
	public static Bitmap decodeFile(File f, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);

		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	public static Bitmap adjustImageOrientation(File f, Bitmap bmp) {
		try {
			return rotate(bmp, new ExifInterface(f.getAbsolutePath()));
		} catch (IOException e) {
			return bmp;
		}
	}

	public static Bitmap adjustImageOrientationUri(Context context, Uri uri, Bitmap bmp) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return rotate(bmp, new ExifInterface(in));
		} catch (IOException e) {
			return bmp;
		}
	}

	/**
	 * Returns bmp turned by the orientation that exif gives, or bmp itself when it is normal or
	 * unknown.
	 */
	private static Bitmap rotate(Bitmap bmp, ExifInterface exif) {
		int degrees;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		default:
			return bmp;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}
}
