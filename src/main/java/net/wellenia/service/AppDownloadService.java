/*
 * Downloads an app package through the download manager, reports its progress, checks the finished
 * file's MD5 and opens the system installer, then cleans up once the package is installed.
 * onStartCommand enqueues the URI from the intent, adds a database record and stores the id under
 * "currentDownloadID". The completion broadcast then leads to onDownloadCompleted, which hands off
 * to completeDownload on a worker thread. Listener callbacks fire only for the download whose id
 * matches that stored id, and the listener turns them into a broadcast with a success flag. A
 * read/write lock orders file moves, record updates and record deletion. When the package is
 * reported installed, its file and record are removed and the status is sent through a
 * PackageStatusRequest.
 */
package net.wellenia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.app.AppManager;
import com.zalveno.appbase.app.PackageListener;
import com.zalveno.appbase.protocol.api.model.PackageStatus;
import com.zalveno.appbase.protocol.api.request.PackageStatusRequest;
import com.zalveno.appbase.util.Md5Util;
import com.zalveno.download.DownloadManager;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.Wellenia;
import com.zalveno.qdguanghan.db.DownloadInfo;
import com.zalveno.utils.FileUtils;
import com.zalveno.utils.TongJi;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@SuppressLint("NewApi")
public class AppDownloadService extends Service implements PackageListener, ProtocolCallback {
	private final String tag = "AppDownloadService";
	private Context context;
	private DownloadManager downloadManager;
	private ProtocolRequester helper;

	/**
	 * Writers (completing a download, deleting a record) exclude each other and every reader.
	 * recordDownloadedApk takes the read side, which ReentrantReadWriteLock lets the current
	 * write-lock holder acquire too.
	 */
	private ReentrantReadWriteLock fileLock = new ReentrantReadWriteLock();

	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing id extra defaults to 0 and is still passed on.
			long id = intent.getLongExtra("zalveno_extra_download_id", 0);
			if (intent.getAction().equals("com.zalveno.action.DOWNLOAD_COMPLETE")) {
				onDownloadCompleted(id);
			}
		}
	};
	private DownloadProgressThread progressThread;

	/**
	 * While downloadId is set, it polls the download manager about once a second and reports the
	 * percentage to listener. While it is -1, it closes any open cursor and blocks in wait() on
	 * itself until it is notified or interrupted.
	 */
	class DownloadProgressThread extends Thread {

		private long downloadId = -1;
		private boolean running = true;

		private void setRunning(boolean running) {
			this.running = running;
		}

		int totalBytes = -1;
		int currentBytes = 0;
		int percent = 0;
		DownloadManager.Query query = null;
		Cursor cursor = null;

		public DownloadProgressThread() {
			query = new DownloadManager.Query();
		}

		@Override
		public void run() {
			// onDestroy clears running and then interrupts. The InterruptedException from wait()
			// or sleep() is caught below, so the loop re-reads running and ends.
			while (running) {
				try {
					if (downloadId != -1) {

						cursor = downloadManager.query(query);
						if (null != cursor && cursor.moveToFirst()) {
							currentBytes = cursor.getInt(cursor
									.getColumnIndex("current_bytes"));
							totalBytes = cursor.getInt(cursor
									.getColumnIndex("total_bytes"));
							// A total of 0 leaves percent at its previous value instead of
							// dividing by zero; for example, 512 of 2048 bytes gives
							// (512/2048)*100 = 25.
							if (totalBytes != 0) {
								percent = (int) (((float) currentBytes / totalBytes) * 100);
							}
							if (percent >= 0) {
								listener.onProgress(percent);
							}

							Thread.sleep(1000);
						}
					} else {
						if (cursor != null) {
							cursor.close();
							cursor = null;
						}
						synchronized (this) {
							wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// The cursor is closed after every pass, so each iteration runs a fresh query.
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				}

			}
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}

	private static int noId = -1;

	private long getCurrentDownloadId() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return preferences.getLong("currentDownloadID", -1);
	}

	/**
	 * Runs on a new thread so the query and the file work stay off the receiver's thread. If the
	 * status column parses to 198, the listener gets 198 with the file path and processing stops
	 * there, with no MD5 check or install. Any other status goes to completeDownload with the path
	 * from the _data column and needCopy false.
	 */
	private void onDownloadCompleted(final long id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Cursor cursor = null;
				String filePath = null;
				try {
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(id);

					cursor = downloadManager.query(query);
					cursor.moveToFirst();
					filePath = cursor.getString(cursor.getColumnIndex("_data"));

					String statusString = cursor.getString(cursor
							.getColumnIndex("status"));
					if (!TextUtils.isEmpty(statusString)
							&& 198 == Integer
							.parseInt(statusString)) {

						if (null != listener
								&& id == getCurrentDownloadId()) {
							listener.onStatusChanged(
									198, filePath);
						}
						return;
					}

				} finally {
					if (null != cursor) {
						cursor.close();
					}
				}
				completeDownload(id, filePath, false, null);
			}
		}).start();
	}

	/**
	 * 记录下载完成的安装包状态
	 */
	private void recordDownloadedApk(final long id, final String filePath,
			final int status) {
		// The thread is invoked with run() rather than start(), so the body executes on the
		// calling thread, inside completeDownload's write lock, before installApk is reached.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileLock.readLock().lock();
				String packageName = "";
				try {
					// If the archive cannot be parsed, packageName stays empty, and the record is
					// still updated with the status and path.
					try {
						PackageInfo packageInfo = Wellenia
								.getInstance()
								.getApplicationContext()
								.getPackageManager()
								.getPackageArchiveInfo(filePath,
										PackageManager.GET_ACTIVITIES);
						packageName = packageInfo.packageName;
					} catch (Exception e) {
						e.printStackTrace();
					}

					DownloadInfo.updateDownload(id, status, filePath, packageName);


					// When statistics are on, the first record matching the package name supplies
					// the name and app id for the "downloadComplete" event.
					if (AppConfig.getInstance().isStatisticsEnabled()) {
						List<DownloadInfo> result = DownloadInfo.findByPackageName(packageName);
						if (result != null && !result.isEmpty()) {
							DownloadInfo downloadInfo = result.get(0);
							if (null != downloadInfo) {
								TongJi.onEvent(getBaseContext(), "downloadComplete", downloadInfo.getName(), downloadInfo.getAppId());
							}
						}
					}
				} finally {
					fileLock.readLock().unlock();
				}
			}
		}).run();
	}

	/**
	 * Holds the write lock for the whole sequence, so a record cannot be deleted while it is being
	 * checked. With needCopy set, the file is copied to the path passed as packageName, the
	 * original is deleted, and that path is used from then on. If the MD5 does not match the first
	 * record for this id, -2 is reported and the method returns without recording or installing.
	 * With no record for the id, the check is skipped. Otherwise it reports 2, records status 2
	 * and opens the installer.
	 */
	private void completeDownload(final long id, String filePath,
			boolean needCopy, String packageName) {
		fileLock.writeLock().lock();
		try {
			if (needCopy) {
				FileUtils.copyFile(filePath, packageName);
				new File(filePath).delete();
				filePath = packageName;
			}
			List<DownloadInfo> result = DownloadInfo.findByDownloadId(id);
			if (null != result && result.size() > 0) {
				if (false == isMd5Valid(result.get(0).getMd5(), filePath)) {
					if (listener != null && id == getCurrentDownloadId()) {
						listener.onStatusChanged(-2, filePath);
					}
					Log.w(tag, filePath + " download file md5 不一致,下载失败");
					return;
				}
			}

			if (listener != null && id == getCurrentDownloadId()) {
				listener.onStatusChanged(2, filePath);
			}
			recordDownloadedApk(id, filePath, 2);
			installApk(filePath);
		} finally {
			fileLock.writeLock().unlock();
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Each bind returns a new binder that declares no methods, so binding exposes nothing to
		// callers.
		return new DownloadBinder();
	}

	public class DownloadBinder extends Binder {

	}

	@Override
	public void onCreate() {
		context = getBaseContext();
		downloadManager = new DownloadManager(getContentResolver(), getPackageName());
		IntentFilter downloadCompleteIntentFilter = new IntentFilter(
				"com.zalveno.action.DOWNLOAD_COMPLETE");
		registerReceiver(completeReceiver, downloadCompleteIntentFilter);
		startProgressThread();
		// 设置被动安装回调
		AppManager.setPackageListener((PackageListener) this);
		helper = new ProtocolRequester(this);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getData() != null) { // 下载 intent 所指的安装包，完成后安装
			long id = downloadManager.enqueue(intent.getData());
			DownloadInfo.add(id, AppConfig.getInstance().getAppId(), intent.getData().getLastPathSegment(), null);
			// commit() writes synchronously, so the id is stored before onStartCommand returns and
			// is available to getCurrentDownloadId for the listener checks.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("currentDownloadID", id).commit();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (progressThread != null) {
			// The flag is cleared before the interrupt, so the woken thread leaves the loop
			// instead of going back into wait().
			progressThread.setRunning(false);
			progressThread.interrupt();
			progressThread = null;
		}
		unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public interface DownloadListener {

		/**
		 * 下载进度发生变化时调用
		 * 
		 * @param progress
		 *            下载进度百分比
		 */
		public void onProgress(int progress);

		/**
		 * 下载状态发生变化时调用
		 * 
		 * @param status
		 *            下载状态
		 * @param localPath
		 *            文件在本地的路径
		 */
		public void onStatusChanged(int status, String localPath);

	}

	private DownloadListener listener = new DownloadListener() { // 当前下载的结果告知关于页
		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onStatusChanged(int status, String localPath) {
			// Only status 2 maps to a true extra; -2, 198 and any other code send false.
			sendBroadcast(new Intent("com.example.DOWNLOAD_BROADCAST").putExtra("DownloadStatusReceiver", status == 2));
		}
	};

	/**
	 * 应用安装后删除,删除数据库中的下载记录和sdcard中下载的安装文件
	 */

	@Override
	public void onPackageInstalled(Intent paramIntent, final String paramPackageName) {
		// For every record of the package, the file is deleted, InstallSucc is reported and the
		// record is removed. An exception on one record is logged, and the loop moves on to the
		// next.
		List<DownloadInfo> result = DownloadInfo
				.findByPackageName(paramPackageName);
		for (DownloadInfo info : result) {
			try {
				File file = new File(info.getFilePath());
				if (file.exists()) {
					file.delete();
				}
				sendInstallStatus(info.getAppId(), PackageStatus.Status.InstallSucc);
				deleteDownloadRecord(info.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deleteDownloadRecord(final String id) {
		// Deletion runs on its own thread under the write lock, so it waits for any
		// completeDownload already in progress.
		new Thread(new Runnable() {
			@Override
			public void run() {
				fileLock.writeLock().lock();
				try {
					DownloadInfo.deleteById(id);
				} finally {
					fileLock.writeLock().unlock();
				}
			}
		}).start();
	}

	/**
	 * 上报安装状态
	 */
	private void sendInstallStatus(String paramString,
			PackageStatus.Status paramStatus) {
		PackageStatusRequest packageStatusRequest = new PackageStatusRequest(
				this, AppConfig.getInstance());
		// helper was built with this service as its callback, so the outcome arrives in
		// onProtocolSucceed, onProtocolFailed or onHttpFailed, and each of these does nothing.
		packageStatusRequest.setStatus(paramString, paramStatus).execute(helper);
	}

	@Override
	public void onPackageRemoved(Intent paramIntent, String paramString) {

	}

	@Override
	public void onPackageReplaced(Intent paramIntent, String paramString) {

	}

	@Override
	public void onProtocolSucceed(ProtocolResult protocolResult) {
	}

	@Override
	public void onProtocolFailed(ProtocolResult protocolResult) {

	}

	@Override
	public void onHttpFailed(ProtocolResult protocolResult) {

	}

	/**
	 * md5验证
	 * 
	 * @param mMd5
	 *            文件md5
	 * @param filePath
	 *            本地文件路径
	 */
	private boolean isMd5Valid(String mMd5, String filePath) {
		Log.i(tag, "checkMd5" + " filePath= " + filePath);

		if (filePath == null || "".equals(filePath)) {
			return false;
		}

		File file = new File(filePath);
		if (!file.exists() || !file.isFile()) {
			return false;
		}

		// With no expected hash, any existing regular file is accepted, so records without an MD5
		// are never rejected here.
		if (mMd5 == null || mMd5.equals("")) {
			return true;
		}

		String fileMd5 = Md5Util.getFileMd5(new File(filePath));
		// The comparison ignores case, so upper- and lower-case hex digests match.
		if (fileMd5.equalsIgnoreCase(mMd5)) {
			return true;
		} else {
			return false;
		}
	}

	private void startProgressThread() {
		if (progressThread == null) {
			progressThread = new DownloadProgressThread();
			progressThread.start();
		}
	}

	private void installApk(String filePath) {
		File apkFile = new File(filePath);

		// The file is made readable by everyone and writable by its owner only, so the installer
		// can read it.
		apkFile.setReadable(true, false);
		apkFile.setWritable(true, true);

		Uri uri = Uri.parse("file://" + filePath);

		Intent intent = new Intent(Intent.ACTION_VIEW);

		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// A service has no activity task of its own, so NEW_TASK is needed to start an activity
		// from it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

}
