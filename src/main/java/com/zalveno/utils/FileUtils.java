/*
 * File and device helpers. Static methods check free external storage, mount state and
 * connectivity, copy, move and delete files, and decode a local image. Instance methods create
 * folders and files under the SDPATH prefix and write streams into them. SDPATH is empty with no
 * setter, so those paths are used exactly as passed. The write methods call creatSDDir and then
 * creatSDFile before streaming, and they return the File even if copying stopped partway. Most
 * errors are logged and turned into a return value rather than thrown.
 */
package com.zalveno.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
  /**
   * Prefix for creatSDDir and creatSDFile, empty here.
   */
  private String SDPATH = "";
  private static String TAG = "FileUtils";

  /**
   * 检查外部存储空间是否至少有10M可用空间。
   */
  public static boolean checkAvailableStorage() {
    Log.d(TAG, "checkAvailableStorage E");
    long avaliableBytes = getAvailableStorage();
    // 10 * 1024 * 1024 = 10,485,760 bytes. A failed query returns 0, so the result is false.
    if (avaliableBytes >= 10 * 1024 * 1024) {
      return true;
    }
    return false;
  }

  public static void copyFile(String oldPath, String newPath) { 
    try { 
        int bytesum = 0; 
        int byteread = 0; 
        File oldfile = new File(oldPath); 
        // A missing source leaves newPath untouched and returns silently. An existing target is
        // overwritten.
        if (oldfile.exists()) { //文件存在时 
            InputStream inStream = new FileInputStream(oldPath); //读入原文件 
            try {
              FileOutputStream fs = new FileOutputStream(newPath); 
              try {
                // Copies in chunks of this buffer and prints the running byte total. The nested
                // finally blocks close the output before the input, even on failure.
                byte[] buffer = new byte[1444]; 
                while ( (byteread = inStream.read(buffer)) != -1) { 
                    bytesum += byteread; //字节数 文件大小 
                    System.out.println(bytesum); 
                    fs.write(buffer, 0, byteread); 
                } 
              } finally {
                fs.close();
              }
            } finally {
              inStream.close(); 
            }
        } 
    } catch (Exception e) { 
        System.out.println("复制单个文件操作出错"); 
        e.printStackTrace(); 
    } 
  } 
  /**
   * 获取外部存储空间的剩余容量
   */
  public static long getAvailableStorage() {

    String sdcardPath = Environment.getExternalStorageDirectory().toString();
    Log.d(TAG,"getAvailableStorage. storageDirectory : " + sdcardPath);

    try {
      StatFs stat = new StatFs(sdcardPath);
      long blockSize = stat.getBlockSize();
      long availableBlocks = stat.getAvailableBlocks();
      // The product is computed in long. For example, 3,000,000 blocks of 4096 bytes is
      // 12,288,000,000, which is beyond the int range.
      long avaliableSize = availableBlocks * blockSize;
      Log.d(TAG, "getAvailableStorage. avaliableSize : " + avaliableSize);
      return avaliableSize;
    } catch (RuntimeException ex) {
      Log.e(TAG, "getAvailableStorage - exception. return 0");
    }

    return 0;
  }

  /**
   * 加载本地图片
   */
  public static Bitmap getLoacalBitmap(String url) {
    try {
      FileInputStream fis = new FileInputStream(url);
      try {
        // decodeStream returns null for data it cannot decode, and a missing file also gives null.
        // The stream is closed after decoding either way.
        return BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
      } finally {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }

    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * 检查网络连接
   */
  public static boolean isNetworkAvailabel(Context context) {
    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivity == null) {
      return false;
    } else {
      NetworkInfo[] info = connectivity.getAllNetworkInfo();
      if (info != null) {
        for (int i = 0; i < info.length; i++) {
          // CONNECTING counts as available, so true can come back before a link is usable.
          if (info[i].getState() == NetworkInfo.State.CONNECTED || info[i].getState() == NetworkInfo.State.CONNECTING) {
            return true;
          }
        }
      }
    }
    return false;
  }
  
  /**
   * 检查存储卡存在与否
   */
  public static boolean isSDCardPresent() {
    String state = Environment.getExternalStorageState();

    // Only MEDIA_MOUNTED counts. Read-only mounts and every other state give false.
    if (state.equals(Environment.MEDIA_MOUNTED)) {
      return true;
    }
    return false;
  }
  
  /*
   * 校验SD卡是否可以写
   */
  public static  boolean isSdCardWrittenable() {
    // Same test as isSDCardPresent. MEDIA_MOUNTED is the read-write mounted state.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
          return true;
    } else
           return false;
  }

  /**
   * 移动文件
   */
  public static  boolean moveFile(String src, String dstdir) {
    File fromFile = new File(src);
    if (fromFile.exists() && fromFile.isFile()) {
      // dstdir is used as the full destination file path, not a folder. Missing parent folders are
      // created first.
      File dst = new File(dstdir);
      if (!dst.getParentFile().exists()) {
        dst.getParentFile().mkdirs();
      }
      // Returns the result of renameTo, which is false when the rename cannot be done, for example
      // across mount points.
      return fromFile.renameTo(new File(dstdir));
    }
    return false;
  }

  /**
   * 移除缓存；若为文件夹则清空其中文件，但不删除文件夹本身
   */
  public static  void removeCache(Context contex, String cacheName) {
    File dir = contex.getCacheDir();
    if (dir != null) {
      String path = dir.getAbsolutePath() + File.separator + cacheName;
      File file = new File(path);
      // Only direct children are deleted, and a non-empty subfolder stays because delete fails on
      // it. A plain file with that name is itself deleted, and a missing name does nothing.
      if (file.isDirectory()) {
        File[] files = new File(path).listFiles();
        if (files != null) {
          for (File deletedFile : files) {
            deletedFile.delete();
          }
        }
      } else if (file.exists())
        file.delete();
    }
  }

  /** 在SDPATH下创建文件夹 */
  public File creatSDDir(String dirName) {
    File dir = new File(SDPATH + dirName);
    // mkdir creates only the last path level and its result is ignored, so an existing folder is
    // returned as is.
    dir.mkdir();
    return dir;
  }

  public File creatSDFile(String fileName) throws IOException {
    File file = new File(SDPATH + fileName);
    // The File is returned even if it already existed.
    file.createNewFile();
    return file;
  }

  public boolean deleteFile(String fileName) {
    File file = new File(fileName);
    // Returns false if the file is missing or is a non-empty folder.
    return file.delete();
  }

  public String getSDPATH() {
    return SDPATH;
  }

  public boolean isFileExist(String fileName) {
    File file = new File(fileName);
    return file.exists();
  }

  public File write2SDFromInput(String path, String fileName, InputStream input) {
    File file = null;
    OutputStream output = null;
    try {
      // path is joined to fileName directly, so it needs a trailing separator: "dl/" and "a.bin"
      // give "dl/a.bin". The input stream is not closed here; the caller owns it.
      creatSDDir(path);
      file = creatSDFile(path + fileName);
      output = new FileOutputStream(file);
      // Copies in 4 KiB chunks. FileOutputStream truncates an existing file first.
      byte buffer[] = new byte[4 * 1024];
      int len = 0;
      while ((len = input.read(buffer)) != -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        output.close();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    return file;
  }

  public File writeFromBufInput(String path, String fileName, BufferedInputStream input) {
    File file = null;
    OutputStream output = null;
    try {
      creatSDDir(path);
      file = creatSDFile(path + fileName);
      output = new FileOutputStream(file);
      // Same flow as write2SDFromInput, but with an 8 KiB buffer.
      byte buffer[] = new byte[4 * 1024 * 2];
      int len = 0;
      while((len = input.read(buffer)) != -1){
        output.write(buffer,0,len);
      }
      output.flush();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        output.close();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    return file;
  }
}
