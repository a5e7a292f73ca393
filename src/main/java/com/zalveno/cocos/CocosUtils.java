/*
 * Copies a raw resource, or an asset of the same name when the id is not positive, into the app's
 * internal files directory. The target path is the files directory, "/", filePath and fileName
 * joined directly.
 */
package com.zalveno.cocos;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CocosUtils {
	public static void copyResourceFile(Context contxt, int rResId,
			String fileName, String filePath, boolean deleteOldFile) {
		// 覆写方式，删除旧文件
		File file = new File(contxt.getFilesDir() + "/" + filePath + fileName);
		if (file.exists() && deleteOldFile) {
			file.delete();
		}
		try {
			OutputStream fos;

			fos = new FileOutputStream(contxt.getFilesDir() + "/" + filePath
					+ fileName);

			InputStream is = null;
			if (rResId > 0) {
				is = contxt.getResources().openRawResource(rResId);
			} else {
				is = contxt.getAssets().open(fileName);
			}
			byte[] buffer = new byte[1024];
			int count = 0;

			// Copies in 1 KB chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}

			fos.flush();
			is.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
