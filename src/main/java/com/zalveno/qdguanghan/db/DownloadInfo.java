package com.zalveno.qdguanghan.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of the app downloads, kept in memory for the life of the process.
 */
public class DownloadInfo {
    private static final List<DownloadInfo> records = new ArrayList<DownloadInfo>();

    private String id;
    private long downloadId;
    private String appId;
    private String name;
    private String packageName;
    private String filePath;
    private String md5;
    private int status;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public static synchronized void add(long downloadId, String appId, String name, String md5) {
        DownloadInfo info = new DownloadInfo();
        info.id = String.valueOf(downloadId);
        info.downloadId = downloadId;
        info.appId = appId;
        info.name = name;
        info.md5 = md5;
        records.add(info);
    }

    public static synchronized void updateDownload(long downloadId, int status, String filePath, String packageName) {
        for (DownloadInfo info : records) {
            if (info.downloadId == downloadId) {
                info.status = status;
                info.filePath = filePath;
                info.packageName = packageName;
            }
        }
    }

    public static synchronized List<DownloadInfo> findByPackageName(String packageName) {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : records) {
            if (info.packageName != null && info.packageName.equals(packageName)) {
                result.add(info);
            }
        }
        return result;
    }

    public static synchronized List<DownloadInfo> findByDownloadId(long downloadId) {
        List<DownloadInfo> result = new ArrayList<DownloadInfo>();
        for (DownloadInfo info : records) {
            if (info.downloadId == downloadId) {
                result.add(info);
            }
        }
        return result;
    }

    public static synchronized void deleteById(String id) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).id != null && records.get(i).id.equals(id)) {
                records.remove(i);
            }
        }
    }
}
