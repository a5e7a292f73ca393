/*
 * Helpers for Android bitmaps. One scales a bitmap to an exact width and height, one writes a
 * bitmap into the app's private file storage and picks JPEG or PNG from the path's extension, and
 * one masks a bitmap to rounded corners. Each method stands alone, and the class keeps no shared
 * state.
 */
package com.zalveno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	public static String getFileName(String path) {
		return path != null ? path.replaceAll("/", "").replaceAll(":", "") : null;
	}
	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 *            源位图文件
	 * @param w
	 *            缩放后的宽度
	 * @param h
	 *            缩放后的高度
	 * @return 缩放后的位图
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();

		Matrix matrix = new Matrix();
		// The two factors are computed independently, so the aspect ratio is not kept: 200x100
		// scaled to 100x100 gives factors 0.5 and 1.0.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		// Passing true turns on filtering, which smooths the result when the scale factors are not
		// whole numbers.
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}

	public static void saveBitmap(Context context, String path, Bitmap bitmap) {
		if (path != null && bitmap != null && !bitmap.isRecycled()) {
			FileOutputStream fos = null;

			try {
				// Opening in MODE_PRIVATE creates or truncates the file under the flattened name
				// before any format check runs.
				fos = context.openFileOutput(ImageUtils.getFileName(path),
						Context.MODE_PRIVATE);
				// The extension test is case-sensitive. For any other ending, the file is opened
				// but nothing is written to it.
				if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {

					// Quality 90 applies to JPEG. PNG is lossless, so Android ignores the quality
					// value for it.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} else if (path.endsWith(".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The stream is flushed and closed in every case, including when compress returns
				// false or opening threw.
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * The method draws a rounded-rectangle mask and then draws the source with SRC_IN, so source
	 * pixels survive only where the mask is opaque. The mask's colour matters only for its full
	 * alpha. The output is a new ARGB_8888 bitmap of the same size, and pixels is the corner
	 * radius.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		int color = 0xff424242;
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPx = pixels;

		paint.setAntiAlias(true);
		// Clearing to fully transparent leaves the area outside the rounded corners transparent
		// after the SRC_IN draw.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}
}
