/*
 * Keeps decoded images for named pictures in two layers: a memory map of soft references and files
 * in a cocos folder under the app's internal files directory, each with a sibling ".ok" marker
 * file. Loads check memory first, fall back to decoding the file, and store the result back in
 * memory; saves write memory, then the file, then the marker. Callers take the shared instance
 * from getInstance and must call init before any path or load method, because every path is built
 * from the stored context. Background variants run the same loads and saves on new threads.
 */
package com.zalveno.cocos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class CocosImageCache {
	private static final String TAG = CocosImageCache.class.getName();
	public static final String CACHE_DIR_PATH = "cocos";
	private static final String EXT_OK = ".ok";
	private static CocosImageCache mInstance;

	/**
	 * Keyed by the caller's name exactly as passed, not by the sanitized file name; a reference
	 * the collector has cleared is only removed when a later lookup finds it empty.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	/**
	 * Holds names being loaded in the background; the listener overload adds the name before
	 * starting its thread, and both overloads remove it when their thread ends, so a name already
	 * present makes a new request return at once.
	 */
	private HashMap<String, String> loadingQueue = new HashMap<String, String>();

	private Context context;

	public static String getFileName(String fileName) {
		String result = null;

		if (fileName != null) {
			result = fileName.replaceAll("/", "").replaceAll(":", "");

			// Names of 256 characters or more are cut to their first 255.
			if (result.length() >= 256)
				result = result.substring(0, 255);
		}

		return result;
	}

	/**
	 * The marker sits beside the image, e.g. ".../cocos/httpab.png.ok".
	 */
	private File getImageOkFile(String fileName) {
		return new File(getCacheFilePath(fileName) + EXT_OK);
	}

	/**
	 * Created lazily on first call; init still has to be called on it before use.
	 */
	public static CocosImageCache getInstance() {
		if (mInstance == null) {
			mInstance = new CocosImageCache();
		}
		return mInstance;
	}

	/**
	 * 删除内存缓存
	 */
	public void clearImage() {

		for (int i = 0; i < imageCache.size(); i++) {
			if (imageCache.get(i) != null) {
				imageCache.get(i).clear();
			}
		}
		imageCache.clear();
	}

	/**
	 * 删除本地缓存图片
	 */
	public void clearLocalCache() {
		File imageDir = new File(getCacheDirPath());
		File[] fileList = imageDir.listFiles();
		for (File file : fileList) {
			// The limit is 7 × 24 × 3600 × 1000 = 604,800,000 ms, seven days, which still fits in
			// an int; anything last modified earlier is deleted.
			if (System.currentTimeMillis() - file.lastModified() > 7 * 24 * 3600 * 1000) {
				file.delete();
				// The marker of a deleted image is removed with it, so isImageFileValid stops
				// reporting it.
				File okFile = new File(file.getAbsolutePath() + EXT_OK);
				if (okFile.exists() && okFile.isFile()) {
					okFile.delete();
				}
			}
		}
	}

	public void createOkFile(String fileName) {
		try {
			File imageOkFile = getImageOkFile(fileName);
			if (!imageOkFile.exists()) {
				imageOkFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取本地存储路径
	 * @return 路径
	 */
	public String getCacheDirPath() {
		// Ends with a separator so getCacheFilePath can append a file name directly.
		return context.getFilesDir().toString()
				+ File.separator + CACHE_DIR_PATH + File.separator;
	}

	/**
	 * 获取图片文件保存路径
	 * @param filename 图片名称
	 * @return 图片存储路径
	 */
	public String getCacheFilePath(String filename) {
		return getCacheDirPath() + CocosImageCache.getFileName(filename);
	}

	/**
	 * 初始化
	 * @param contxt 上下文对象
	 */
	public void init(Context contxt) {

		context = contxt;
		// Creates the cocos folder so later file writes have a parent directory.
		File file = new File(getCacheDirPath());
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Only the marker is checked, not the image file or whether it decodes.
	 */
	public boolean isImageFileValid(String filename) {
		File imageFile = getImageOkFile(filename);
		boolean valid = imageFile.exists();

		return valid;
	}

	/**
	 * 从内存缓存读取图片并返回Drawable，内存里的引用已被回收时从本地文件读取
	 * @param imageUrl 图片名称
	 * @return Drawable
	 */
	public Drawable loadLocalDrawable(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl))
			return null;

		boolean callApi = false;
		Drawable drawable = null;

		// A cached bitmap is wrapped in a new BitmapDrawable on each hit; an emptied reference is
		// dropped and the file is read instead.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> reference = imageCache.get(imageUrl);
			Bitmap b = reference.get();
			if (b == null) {
				imageCache.remove(imageUrl);
				callApi = true;
			} else {
				drawable = new BitmapDrawable(context.getResources(), b);
			}
		} else {
			callApi = true;
		}

		if (callApi) {
			String localPath = getCacheDirPath();

			// Builds the same path as getCacheFilePath, and caches the decoded bitmap under the
			// unsanitized name.
			drawable = readFileToDrawable(localPath
					+ CocosImageCache.getFileName(imageUrl));
			if (drawable != null) {
				imageCache.put(
						imageUrl,
						new SoftReference<Bitmap>(((BitmapDrawable) drawable)
								.getBitmap()));
			}
		}

		return drawable;
	}

	/**
	 * 从本地缓存读取数据并返回Bitmap，如果内存里有，从内存里取
	 * @param imageUrl 图片名称
	 * @return Bitmap
	 */
	public Bitmap loadLocalImage(String imageUrl) {

		if (TextUtils.isEmpty(imageUrl))
			return null;

		boolean callApi = false;
		Bitmap bitmap = null;
		if (imageCache.containsKey(imageUrl)) {
			bitmap = imageCache.get(imageUrl).get();
			if (bitmap == null) {
				imageCache.remove(imageUrl);
				callApi = true;
			}
		} else {
			callApi = true;
		}

		if (callApi) {
			String mPath = getCacheFilePath(imageUrl);
			bitmap = readFileToBitmap(mPath);
			if (bitmap != null) {
				imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
			}
		}

		return bitmap;
	}

	/**
	 * 异步加载图片
	 * @param imageUrl 图片地址（名称）
	 * @param imageView 图片控件
	 */
	public void loadLocalImageSync(final String imageUrl, final ImageView imageView){
		Log.i("loadLocalImageSync", "imageUrl..." + imageUrl);
		// A name already in loadingQueue skips loading; this overload never adds its own name.
		if (loadingQueue.containsKey(imageUrl)) {
			return;
		} 

		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					Log.i("loadLocalImageSync", "imageUrl...thread..." + imageUrl);
					bitmap = loadLocalImage(imageUrl);
					final Bitmap btmIcon = bitmap;
					// View.post runs the assignment on the UI thread; a null bitmap clears the
					// view's image.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(btmIcon);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadingQueue.remove(imageUrl);
			}
		}.start();
	}


	/**
	 * 异步加载图片
	 * @param imageUrl 图片地址（名称）
	 * @param listener 加载处理回调
	 */
	public void loadLocalImageSync(final String imageUrl, final ImageLoaderListener listener) {
		Log.i("loadLocalImageSync", "imageUrl..." + imageUrl);

		if (loadingQueue.containsKey(imageUrl)) {
			return;
		} else {
			// Marks the name before the thread starts, so a second call with the same name gets no
			// callback.
			loadingQueue.put(imageUrl, "0");
		}

		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					Log.i("loadLocalImageSync", "imageUrl...thread..."
							+ imageUrl);
					bitmap = loadLocalImage(imageUrl);
					if (listener != null) {
						// The callback runs on the worker thread and may receive null when no file
						// could be decoded.
						listener.onCompleted(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadingQueue.remove(imageUrl);
			}
		}.start();
	}

	/**
	 * 读取本地数据，返回Bitmap
	 * @param path 路径
	 * @return Bitmap
	 */
	public Bitmap readFileToBitmap(String path) {
		Bitmap bitmap = null;
		if (path != null && path.length() > 0) {
			File file = new File(path);
			if (file.exists()) {
				FileInputStream fis = null;
				BitmapFactory.Options bitmapOptions = null;

				bitmapOptions = new BitmapFactory.Options();
				bitmapOptions.inDither = false; // Disable Dithering mode
				bitmapOptions.inPurgeable = true; // Tell to gc that whether it
													// needs free memory, the
													// BitMap can be cleared
				bitmapOptions.inInputShareable = true; // Which kind of reference
														// will be used to
														// recover the Bitmap
														// data after being
														// clear, when it will
														// be used in the future
				bitmapOptions.inTempStorage = new byte[32 * 1024];

				try {
					fis = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				try {
					bitmap = fis != null ? BitmapFactory.decodeFileDescriptor(
							fis.getFD(), null, bitmapOptions) : null;
				} catch (OutOfMemoryError err) {
					clearImage();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// A file that could not be opened or decoded is deleted, so later loads fail fast
			// instead of decoding it again.
			if (bitmap == null) {
				file.delete();
			}
		}

		return bitmap;
	}

	/**
	 * 读取本地数据，返回Drawable
	 * @param path 路径
	 * @return Drawable
	 */
	public Drawable readFileToDrawable(String path) {
		Bitmap bitmap = readFileToBitmap(path);

		if (bitmap != null) {
			return new BitmapDrawable(context.getResources(), bitmap);
		} else {
			return null;
		}
	}

	/**
	 * 保存Bitmap
	 * @param path 路径
	 * @param bitmap 位图
	 */
	public void saveBitmap(String path, Bitmap bitmap) {
		if (path == null)
			return;
		// The memory entry is stored even for a null bitmap; an empty reference just makes the
		// next loadLocalImage remove it and read from disk.
		imageCache.put(path, new SoftReference<Bitmap>(bitmap));

		if (bitmap == null || bitmap.isRecycled())
			return;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getCacheFilePath(path));
			// The format comes from the name's suffix; quality 90 affects JPEG only, since PNG is
			// lossless.
			if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			else if (path.endsWith(".png"))
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

			// The marker is created only after compress returns without throwing.
			createOkFile(path);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 保存图片至本地、异步方式
	 * @param imageUrl 图片
	 * @param btmIcon bitmap
	 */
	public void saveBitmapSync(final String imageUrl, final Bitmap btmIcon) {
		// Starts a new thread per call and gives no completion signal.
		new Thread() {
			@Override
			public void run() {

				saveBitmap(imageUrl, btmIcon);
			}

		}.start();
	}

	/**
	 * Receives the result of the listener overload of loadLocalImageSync.
	 */
	public static interface ImageLoaderListener {
		void onCompleted(Bitmap bitmap);
	}
}
