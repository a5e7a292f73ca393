/*
 * Shows the About screen: the activity hosts AboutFragment, which lists app and device details,
 * offers cache clearing and an update check, and shows a web page. The fragment stores its WebView
 * in the static webView field and first loads the configured fallback page. About 100 ms after
 * onCreate, the activity sends an UpdateProtocol request on a Timer thread. If that request
 * succeeds with a usable download URL, the activity loads it into the same WebView. A broadcast
 * receiver registered by the fragment restores the update button when a download reports it has
 * not finished.
 */
package com.zalveno.qdguanghan.activity;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalveno.appbase.ProtocolCallback;
import com.zalveno.appbase.ProtocolRequester;
import com.zalveno.appbase.ProtocolResult;
import com.zalveno.appbase.net.api.update.UpdateProtocol;
import com.zalveno.appbase.protocol.upgrade.config.AppInfoProvider;
import com.zalveno.appbase.protocol.upgrade.config.UpgradeConfig;
import com.zalveno.appbase.updater.UpdateChecker;
import com.zalveno.appbase.updater.UpdateInfo;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.ui.UpdateDialog;
import com.zalveno.tvui.widget.FocusRelativeLayout;
import com.zalveno.utils.AppUtils;
import com.jyg.shop.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 关于
 * 
 */
public class AboutActivity extends BaseActivity implements ProtocolCallback {
	/**
	 * Shared between the activity and its fragment: AboutFragment.onCreateView sets it and
	 * onProtocolSucceed reads it, so a successful response relies on the fragment view already
	 * existing.
	 */
	private static WebView webView;
	private ProtocolRequester appHelper;
	/**
	 * Used for a single delayed run of the update request on its own background thread; see
	 * onCreate.
	 */
	private Timer timer = new Timer();

	/**
	 * Runs on the Timer thread. The requester is built around this activity, which implements
	 * ProtocolCallback.
	 */
	private void startUpdateTask() {
		UpdateProtocol pageRequester = new UpdateProtocol(getBaseContext(),
				AppConfig.getInstance());
		pageRequester.execute(appHelper);
	}

	@Override
	public void onProtocolSucceed(ProtocolResult result) {
		// Only UpdateProtocol results are handled, and the download URL replaces the fallback page
		// only when it is neither null nor empty; otherwise the fallback stays shown.
		if (result instanceof UpdateProtocol) {
			String url = ((UpdateProtocol) result).getData().getDownloadUrl();
			if (url != null && !"".equals(url)) {
				webView.loadUrl(url);
			}
		}
	}

	/**
	 * This and onHttpFailed do nothing, so on any failure the WebView keeps the fallback page the
	 * fragment loaded.
	 */
	@Override
	public void onProtocolFailed(ProtocolResult result) {
	}

	@Override
	public void onHttpFailed(ProtocolResult result) {
	}

	@Override
	protected String getPageName() {
		return "AboutActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		// Only on a fresh start: after recreation the fragment manager restores the existing
		// fragment, and adding another would stack a second copy in the container.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.container, new AboutFragment()).commit();
		}
		appHelper = new ProtocolRequester(this);

		TimerTask updateTask = new TimerTask() {
			@Override
			public void run() {
				startUpdateTask();
			}
		};
		// One-shot with a 100 ms delay, so startUpdateTask runs on the Timer's thread, not the
		// main thread.
		timer.schedule(updateTask, 100L);

	}

	/**
	 * Shows device info and offers cache clearing and update checking.
	 */
	public static class AboutFragment extends Fragment {
		/**
		 * Built when the first update is found and reused for later checks.
		 */
		private UpdateDialog updateDialog;
		private DownloadReceiver receiver;
		/**
		 * Kept as a field so DownloadReceiver can rewire it after a download reports it is not
		 * finished.
		 */
		private Button updateButton;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_about,
					container, false);
			FocusRelativeLayout layout = (FocusRelativeLayout) rootView
					.findViewById(R.id.id_layout_ad);
			layout.setFocusHighlightDrawable(R.drawable.new_focus_highlight);
			layout.setFocusScale(1.02f, 1.02f);
			layout.setDrawFocusOnTop(false);
			layout.setSelectedViewIndex(2);

			/* set the title */
			TextView title = (TextView) rootView.findViewById(R.id.title);
			title.setText("关于");
			ViewGroup infoListGroup = (ViewGroup) rootView
					.findViewById(R.id.infoList);
			addDeviceInfo(infoListGroup);

			// update
			Button clearCache = (Button) rootView
					.findViewById(R.id.id_bt_about_clear_cache);
			updateButton = (Button) rootView
					.findViewById(R.id.id_bt_about_update);
			updateButton.requestFocus();

			// Explicit D-pad links so left and right move between the two buttons.
			clearCache.setNextFocusRightId(R.id.id_bt_about_update);
			updateButton.setNextFocusLeftId(R.id.id_bt_about_clear_cache);

			// While UpdateChecker reports a check in progress, the button shows a busy label and
			// gets no click listener. In this fragment it only becomes clickable again when
			// DownloadReceiver receives an unfinished download status.
			if (UpdateChecker.checking) { // 检测升级中
				updateButton.setText("检测升级中.....");
				updateButton.setBackgroundResource(R.drawable.windon_background);
			} else {
				updateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkForUpdate(getActivity());
					}
				});
			}

			clearCache.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "缓存已清除，请退出应用后重新进入",
							Toast.LENGTH_SHORT).show();
					clearCache(getActivity());
				}
			});
			webView = (WebView) rootView.findViewById(R.id.webview);
			WebSettings settings = webView.getSettings();

			settings.setSupportZoom(false);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// On devices AppUtils reports as Android 4.2 the page is drawn at a fixed 100 percent
			// scale; otherwise it uses the page's wide viewport and is zoomed out to fit the view
			// width.
			if (AppUtils.isAndroid42()) {
				webView.setInitialScale(100);

			} else {
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);
			}

			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setHorizontalFadingEdgeEnabled(false);
			webView.setVerticalFadingEdgeEnabled(false);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					// Falls back to the configured page unless the failing URL is that page
					// itself; without this check a failing fallback would keep reloading itself.
					if (!TextUtils.equals(AppConfig.getInstance().getFallbackUrl(), failingUrl)) {
						view.loadUrl(AppConfig.getInstance().getFallbackUrl());
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links load inside this WebView; returning true marks the URL as handled, so
					// the system does not open another app for it.
					view.loadUrl(url);
					return true;
				}
			});
			webView.setFocusable(false);
			// A color value of 0 is fully transparent, so the layout behind the page shows
			// through.
			webView.setBackgroundColor(0); // 设置背景
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			// This is the initial content; a successful update response from the activity later
			// replaces it with the download URL.
			webView.loadUrl(AppConfig.getInstance().getFallbackUrl());

			// view download result
			listenDownloads();
			return rootView;
		}

		/**
		 * Registers on the activity; onDestroy unregisters the same receiver from the activity.
		 */
		private void listenDownloads() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.example.DOWNLOAD_BROADCAST");
			receiver = new DownloadReceiver();
			getActivity().registerReceiver(receiver, filter);
		}

		/**
		 * Deletes regular files directly in the cache directory and the direct children of each
		 * subdirectory, but keeps the subdirectories themselves. File.delete fails on a non-empty
		 * nested directory, so deeper files stay. Example: cache/a.tmp and cache/img/b.png are
		 * removed, while cache/img remains.
		 */
		public static void clearCache(Context context) {
			File cacheDir = context.getCacheDir();
			if (cacheDir != null) {
				String path = cacheDir.getAbsolutePath() + File.separator;
				File cache = new File(path);
				if (cache.isDirectory()) {
					File[] files = cache.listFiles();
					for (File f : files) {
						if (f.isDirectory()) {
							File[] children = f.listFiles();
							if (children != null) {
								for (File child : children) {
									child.delete();
								}
							}
						} else {
							if (f.exists()) {
								f.delete();
							}
						}
					}
				}
			}
		}

		/**
		 * If the package lookup fails, the method returns before adding any rows. Otherwise rows
		 * are added in display order: version, user ID, model, device, OS release, build
		 * increment, wired MAC, wireless MAC, then the IP line.
		 */
		private void addDeviceInfo(ViewGroup infoListGroup) {
			Resources resource = getActivity().getResources();
			PackageManager pm = getActivity().getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pm.getPackageInfo(getActivity().getPackageName(),
						0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (packageInfo == null) {
				return;
			}
			infoListGroup.addView(createInfoItem("软件版本："
					+ resource.getString(R.string.app_name) + " "
					+ packageInfo.versionName));

			infoListGroup
					.addView(createInfoItem("用户ID："
							+ AppConfig.getInstance().getUserId()));

			infoListGroup.addView(createInfoItem("设备型号：" + Build.MODEL));
			infoListGroup.addView(createInfoItem("芯片型号：" + Build.DEVICE));

			infoListGroup.addView(createInfoItem("系统版本："
					+ Build.VERSION.RELEASE));
			infoListGroup.addView(createInfoItem("固件版本："
					+ Build.VERSION.INCREMENTAL));
			infoListGroup.addView(createInfoItem("有线MAC："
					+ NetworkUtils.getMacAddress("eth0")));

			infoListGroup.addView(createInfoItem("无线MAC："
					+ NetworkUtils.getMacAddress("wlan0")));
			// carrierName comes from the context overload and ip from the boolean overload. If
			// carrierName is empty and ip is not, the line gets the wired-network label. If both
			// are empty, it gets the no-network label. If carrierName is non-empty, ip is followed
			// by carrierName in parentheses.
			String carrierName = NetworkUtils.getIpAddress(getActivity());
			String ip = NetworkUtils.getIpAddress(true);
			String networkType = "";
			if (TextUtils.isEmpty(carrierName)) {
				if (!TextUtils.isEmpty(ip)) {
					networkType = "IP地址：" + ip + " （有线网络）";
				} else {
					networkType = "IP地址：无网络";
				}
			} else {
				networkType = "IP地址：" + ip + " （" + carrierName + "）";
			}
			infoListGroup.addView(createInfoItem(networkType));
		}

		/**
		 * The item is inflated with no parent, so layout_ attributes on its root are not applied.
		 * The returned view is the TextView found by id, and that view is what the list adds.
		 */
		private View createInfoItem(String str) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View infoItem = inflater.inflate(
					R.layout.fragment_about_text_item, null);
			TextView rootView = (TextView) infoItem
					.findViewById(R.id.about_text_item);
			rootView.setText(str);
			return rootView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Pairs with listenDownloads and unregisters through the same activity the receiver
			// was registered with.
			getActivity().unregisterReceiver(receiver);
		}

		/**
		 * Acts only on the download broadcast action, and a missing status extra counts as
		 * finished, leaving the button unchanged. A false status restores the normal label,
		 * background and click listener, undoing the busy state set in onCreateView.
		 */
		class DownloadReceiver extends BroadcastReceiver {
			private boolean downloadFinished = true;

			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.example.DOWNLOAD_BROADCAST".equals(intent.getAction())) {
					downloadFinished = intent.getBooleanExtra(
							"DownloadStatusReceiver", true);
					if (downloadFinished == false) {
						updateButton.setText("检查更新");
						updateButton
								.setBackgroundResource(R.drawable.ic_about_button_bg);
						updateButton
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkForUpdate(getActivity());
									}
								});
					}
				}
			}
		}

		/**
		 * Builds an upgrade request from AppConfig values and runs it through UpdateChecker. The
		 * callback shows the update dialog when an update exists and a toast otherwise.
		 */
		private void checkForUpdate(final Context context) {
			final UpgradeConfig task = new UpgradeConfig(context,
					new AppInfoProvider() {
						@Override
						public String getAppKey() {
							return AppConfig.getInstance().getAppId();
						}

						@Override
						public int getType() {
							return 0;
						}
					});
			task.setUrl(AppConfig.getInstance().getUpdateUrl());

			// Joins channel, package name and an optional sub-channel with underscores. For
			// example, channel c1, package a.b and sub-channel s give c1_a.b_s, and without a
			// sub-channel the result is c1_a.b.
			task.setCustomId(AppConfig.getInstance().getChannelId()
					+ "_"
					+ context.getPackageName()
					+ (AppConfig.getInstance().hasSubChannel() ? "_"
							+ AppConfig.getInstance().getSubChannel() : ""));
			final UpdateChecker checker = new UpdateChecker(context, task);
			checker.setCallback(new UpdateChecker.Callback() {

				@Override
				public void onUpdate(UpdateInfo info) {
					if (checker.hasUpdate()) {
						// The dialog is built once, with the message from the first update info,
						// and reused on later checks. In either branch, a finishing activity skips
						// showing it.
						if (updateDialog == null) {

							// Literal backslash-n sequences in the description become real line
							// breaks.
							updateDialog = new UpdateDialog.Builder(getActivity())
									.setTitle(getString(R.string.is_update))
									.setIcon(getResources().getDrawable(R.drawable.update_dialog_icon))
									.setMessage(info.getDescription().replace("\\n", "\n"))
									.setPositiveButton(
											getString(R.string.update_dialog_confirm_button_text),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Starts the download on the checker captured when
													// this dialog was built.
													checker.startDownload();
													updateDialog.dismiss();
												}
											}).setNegativeButton("稍后再说",
											new  DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													updateDialog.dismiss();
												}
											}).create();

							if (getActivity().isFinishing()) {
								return;
							}
						} else if (getActivity().isFinishing()) {
							return;
						}
						updateDialog.show();
					} else {
						// No update: shows a short toast with the app name filled into the tips
						// string.
						String string = getString(R.string.update_info_tips,
								getString(R.string.app_name));
						Toast.makeText(getActivity(), string,
								Toast.LENGTH_SHORT).show();

					}
				}

				// Returns fixed answers to the checker: false from onError and true from
				// shouldShowDialog. UpdateChecker decides how they are used.
				@Override
				public boolean onError(String url, String message) {
					return false;
				}

				@Override
				public boolean shouldShowDialog() {
					return true;
				}
			});

			checker.check();

		}
	}
}
