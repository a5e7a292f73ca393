/*
 * Collects app events as JSON and keeps them in a static report object beside client details. It
 * saves that report to SharedPreferences after each event and posts the saved copy to the report
 * URL with Volley. All state is static, and instance(Context) or report(Context) must run first
 * because most methods use appContext. Construction builds the client block and, in the alarm mode
 * set by the static block, starts ReportService, which schedules a repeating broadcast to
 * ReportReceiver. Each broadcast sends the stored report and resets the retry counter. A
 * successful send clears stored and in-memory events, while failures retry a few times through a
 * Handler.
 */
package com.zalveno.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zalveno.appbase.utils.NetworkUtils;
import com.zalveno.qdguanghan.AppConfig;
import com.zalveno.qdguanghan.activity.EventReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BylReport {
    private static String TAG = "BylReport";
    /**
     * Milliseconds between alarm-driven reports, set to HOUR_MILLIS (3,600,000) in the static
     * block.
     */
    private static int reportInterval;
    /**
     * Read by startReporting, stopReport and ReportReceiver. Values other than 1 and 2 make the
     * first two do nothing.
     */
    private static int reportMode;
    private static String KEY_REPORT = "report";
    private static String PREFS_NAME = "byl_report";
    private static int HOUR_MILLIS = 3600 * 1000;
    private static int DAY_MILLIS = 24 * 3600 * 1000;
    private static String REPORT_URL = "http://stats.example/statistic/stat/report.do";

    private static Context appContext;
    /**
     * The payload: a "client" object plus an "events" entry holding the events array, which
     * saveReportDate serializes as a whole.
     */
    private static JSONObject reportJson;
    /**
     * Set when a send was started from addEvent. The success callback then saves the current
     * report, with the newer events, instead of clearing the store.
     */
    private static boolean reportPending;
    private static JSONArray events;
    /**
     * volatile for the double-checked locking in instance(Context).
     */
    private static volatile BylReport instance;
    private static ReportReceiver reportReceiver;
    private static RequestQueue requestQueue;

    /**
     * Retries made since the last alarm broadcast. reReport stops scheduling once it reaches 3.
     */
    private static int reportingCount = 0;

    static {
        // 1: report on boot completed | 2: report repeatedly by alarm
        reportMode = 2;
        reportInterval = HOUR_MILLIS;
        reportJson = new JSONObject();
        events = new JSONArray();
    }

    /**
     * 构造函数
     */
    public BylReport(Context context) {
        // Be Caution Memory Leak,so must use getApplicationContext
        appContext = context.getApplicationContext();
        // appContext is set first because both the client lookups and startReporting use it.
        initReportData(appContext);
        startReporting();
    }

    /**
     * 添加活动事件
     */
    public static void addEvent(String name, Date time, String type) {
        // type 1 marks a point-in-time event with a single "time" field, formatted with the same
        // pattern as AppUtils dates in the default time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", 1);
            jsonObj.put("title", name);
            jsonObj.put("time", sf.format(time));
            jsonObj.put("extra", type);

            addEvent(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加活动事件
     *
     * @param start 事件开始时间
     * @param end   事件结束时间
     * @param title 事件标题
     */
    public static void addEvent(String title, Date start, Date end,
                                String type) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JSONObject jsonObj = new JSONObject();
        try {
            // type 2 marks a span with "start" and "end" fields. Both dates must be non-null to
            // format.
            jsonObj.put("type", 2);
            jsonObj.put("title", title);
            jsonObj.put("start", sf.format(start));
            jsonObj.put("end", sf.format(end));
            jsonObj.put("extra", type);

            addEvent(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加活动事件
     */
    public static void addEvent(JSONObject event) {
        // Nothing is added if events is null. After appending, either the stored snapshot is sent
        // or the enlarged report is saved. Example: after a restart the store holds 4 events while
        // memory is empty. Adding one makes memory 1, and 4 >= 1, so the 4 stored events are sent
        // and the new one is saved on success.
        try {
            if (events != null) {
                events.put(event);
                if (isNeedToReport()) {
                    report();
                    reportPending = true;
                } else {
                    // Otherwise the whole report, older unsent events included, is rewritten to
                    // the store.
                    saveReportDate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearReportDate() {
        // clear() wipes every key in this preferences file, not only KEY_REPORT. commit writes
        // synchronously.
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear();
        editor.commit();
        Log.d(TAG, "clear date");
    }

    /**
     * 根据上报模式开始上报
     */
    private void startReporting() {
        // Mode 1 registers a runtime receiver for boot completion. Mode 2 starts ReportService,
        // which arms the repeating alarm.
        switch (reportMode) {
            case 1:
                Log.d(TAG, "to register report boot receiver");
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
                reportReceiver = new ReportReceiver();
                appContext.registerReceiver(reportReceiver, intentFilter);
                break;
            case 2:
                Log.d(TAG, "to start report service");
                Intent reportServIntent = new Intent(appContext, ReportService.class);
                appContext.startService(reportServIntent);
                break;
            default:
                break;
        }
    }

    public static String getMac() {
        // Same interface order as AppUtils.getMacAddr, but keeps the colons. This is the value
        // sent as mac_addr.
        String mac = NetworkUtils.getMacAddress("eth0");
        if (TextUtils.isEmpty(mac)) {
            mac = NetworkUtils.getMacAddress("wlan0");
            if (TextUtils.isEmpty(mac)) {
                mac = NetworkUtils.getMacAddress(null);
            }
        }
        return mac;
    }

    public static JSONObject getReport() {
        return reportJson;
    }

    public static String getShareDate() {
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns "" when nothing has been saved. report and isNeedToReport treat that as no data.
        return shared.getString(KEY_REPORT, "");
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionName = versionName.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 初始化上报的客户端数据
     */
    public static void initReportData(Context context) {
        // Any exception leaves reportJson partly filled. removeEvents later puts its replacement
        // array under the same "events" key.
        try {
            JSONObject client = new JSONObject();
            client.put("mac_addr", getMac());
            client.put("app_id", AppConfig.getInstance().getAppId());
            client.put("app_version", getVersionName(context));
            client.put("platform", "Android");
            client.put("playform_version", android.os.Build.VERSION.RELEASE);
            client.put("channel", AppConfig.getInstance().getChannelId());
            reportJson.put("client", client);
            reportJson.put("events", events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实例
     */
    public static BylReport instance(Context context) {
        // Double-checked locking: the first caller's context is used, and later contexts are
        // ignored.
        if (instance == null) {
            synchronized (BylReport.class) {
                if (instance == null) {
                    instance = new BylReport(context);
                }
            }
        }
        return instance;
    }

    public static boolean isNeedToReport() {
        // True only when memory holds events and the stored report has at least as many. A
        // malformed stored string is logged and treated as false. Example: stored 2 and memory 3
        // after a new event gives false, so the usual path is a save.
        if (events == null || events.length() <= 0) {
            return false;
        }
        try {
            String shareDate = getShareDate();
            if (TextUtils.isEmpty(shareDate) == false) {
                JSONObject shareJson;
                shareJson = new JSONObject(shareDate);
                JSONArray shareEvents = shareJson.optJSONArray("events");
                if (shareEvents != null && shareEvents.length() > 0) {
                    if (shareEvents.length() >= events.length()) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that first
     * loads BylReport.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Drops other queued retries so a burst of failures leads to a single send.
                    handler.removeMessages(0);
                    report();
                    break;
            }

        }
    };

    public static void reReport() {
        // Example: three failures raise the count 0→1→2→3, each scheduling a send 5 seconds later.
        // A fourth failure schedules nothing until ReportReceiver resets the count.
        if (reportingCount < 3) {
            handler.sendEmptyMessageDelayed(0, 5000);
            reportingCount++;
        }
    }

    public static void removeEvents() {
        try {
            if (events != null && reportJson != null) {
                // The array is replaced and put back under "events", so reportJson and the static
                // events field both refer to the new empty array.
                reportJson.remove("events");
                events = new JSONArray();
                reportJson.put("events", events);
            }
            Log.d(TAG, "clear events json array");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打点上报数据
     */
    public static void report() {
        // Sends the stored snapshot, not the live reportJson, and does nothing when the store is
        // empty.
        String shareDate = getShareDate();

        if (TextUtils.isEmpty(shareDate)) {
            Log.e(TAG, "report date id null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(shareDate);
            // The queue is created on the first send and reused afterwards.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(appContext);
            }
            Log.d(TAG, "the date report to server : " + shareDate);
            JsonObjectRequest jsonRequest =
                    new JsonObjectRequest(JsonObjectRequest.Method.POST, AppConfig.getInstance().getServerUrl(REPORT_URL),
                            jsonObject, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "report success : " + response.toString());
                            // With the pending flag set, the store is overwritten with the current
                            // report, which still holds the events added since. Otherwise both
                            // memory and store are emptied.
                            if (reportPending) {
                                reportPending = false;
                                saveReportDate();
                            } else {
                                removeEvents();
                                clearReportDate();
                            }

                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, "report error : " + error.getMessage());
                            reReport();
                        }
                    });

            requestQueue.add(jsonRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(Context context) {
        // Lets a broadcast supply appContext, so sending works even if instance(Context) has not
        // run in this process.
        appContext = context.getApplicationContext();
        report();
    }

    /**
     * 开机自动上报系统信息，或者定时上报接受者
     */
    public static class ReportReceiver extends EventReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            if (reportMode == 1) {
                Log.i(TAG, "boot completed model report");
            } else {
                Log.i(TAG, "hourly report model report");
            }
            // Sends the stored report and restores the three-retry budget, in either mode.
            report(context);
            BylReport.setReportingCount(0);
        }
    }

    /**
     * 服务，按上报间隔（每隔一小时）定时启动一次上报。
     */
    public static class ReportService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Log.i(TAG, "setting report alarm to report date");
            AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent alarmIntent = new Intent(this, ReportReceiver.class);
            // Request code 0 and an equal intent let stopReport rebuild a matching PendingIntent
            // to cancel this alarm. Setting it again replaces the earlier alarm. RTC means the
            // alarm does not wake a sleeping device.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
            // The first fire is one interval from now, an hour with the static default, and then
            // it repeats every interval.
            manager.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + reportInterval,
                    reportInterval,
                    sender);
            return super.onStartCommand(intent, flags, startId);
        }
    }

    public static void saveReportDate() {
        SharedPreferences shared = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Serializes the whole report, client block and all events, under KEY_REPORT.
        editor.putString(KEY_REPORT, getReport().toString());
        editor.commit();
        Log.d(TAG, "save date : " + getReport().toString());
    }

    public static void setReportingCount(int reportingCount) {
        // Only ReportReceiver calls this, with 0, re-enabling up to three retries.
        BylReport.reportingCount = reportingCount;
    }

    public static void stopReport() {
        switch (reportMode) {
            case 1:
                Log.d(TAG, "unregister report boot receiver");
                // Unregisters the receiver that startReporting registered, so that registration
                // must have happened first.
                appContext.unregisterReceiver(reportReceiver);
                break;
            case 2:
                Log.d(TAG, "stop report alarm");
                // Builds a PendingIntent equal to the one in ReportService so AlarmManager cancels
                // that alarm.
                Intent alarmIntent = new Intent(appContext, ReportReceiver.class);
                PendingIntent sender = PendingIntent.getBroadcast(appContext, 0, alarmIntent, 0);
                AlarmManager manager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
                manager.cancel(sender);
                break;
            default:
                break;
        }
    }
}
