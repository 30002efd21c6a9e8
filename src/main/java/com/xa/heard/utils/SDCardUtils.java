/*
 * Static helpers for external storage: checking mount state, resolving the base directory,
 * measuring total and free bytes, and deleting a file.
 */
package com.xa.heard.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.xa.heard.AApplication;

import java.io.File;

public class SDCardUtils {
    /**
     * The throwing constructor keeps the class static-only, including against reflection.
     */
    private SDCardUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 判断SDCard是否可用
     *
     * @return
     */
    public static boolean isSDCardEnable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD卡路径
     *
     * @return
     */
    public static String getSDCardPath() {
        // getSDCard can return null when getExternalFilesDir fails; the system root directory is
        // then used instead. The result always ends with a separator.
        File sdcardDir = getSDCard();
        if (sdcardDir != null) {
            return sdcardDir.getAbsolutePath() + File.separator;
        }
        return Environment.getRootDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * 获取SD卡目录，不可用时返回系统目录
     *
     * @return
     */
    public static File getSDCard() {

        // On Android Q and later, the app-specific external directory is used rather than the
        // shared storage root. If storage is not mounted, the system root directory is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                sdCardDir = AApplication.getContext().getExternalFilesDir(null);
            } else {
                sdCardDir = Environment.getExternalStorageDirectory();
            }
            return sdCardDir;
        }
        return Environment.getRootDirectory();
    }

    /***
     * 获取sd卡总空间
     * @return
     */
    public static long getSDCardAllSize() {
        if (isSDCardEnable()) {
            StatFs stat = new StatFs(getSDCardPath());
            // 获取数据块的总数量及每块大小
            long blockCount = stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            // Total bytes are block size times block count, for example 4096 × 1000 = 4096000.
            return blockSize * blockCount;
        }
        return 0;
    }

    /**
     * 获取指定路径所在空间的剩余可用容量字节数
     *
     * @param filePath
     * @return 容量字节 SDCard可用空间，内部存储可用空间
     */
    public static long getFreeBytes(String filePath) {
        File file;
        // 如果是sd卡的下的路径，则获取sd卡可用容量
        if (filePath.startsWith(getSDCardPath())) {
            filePath = getSDCardPath();
        } else {// 如果是内部存储的路径，则获取内存存储的可用容量
            file = Environment.getDataDirectory();
            filePath = file.getAbsolutePath();
        }
        StatFs stat = new StatFs(filePath);
        // Four blocks are held back from the available count: 100 free blocks of 4096 bytes give
        // 96 × 4096 = 393216. Fewer than four free blocks gives a negative result.
        long availableBlocks = stat.getAvailableBlocks() - 4;
        return stat.getBlockSize() * availableBlocks;
    }

    /**
     * 获取系统存储路径
     * @return
     */
    public static String getRootDirectoryPath() {
        return Environment.getRootDirectory().getAbsolutePath();
    }

    /**
     * 删除本地文件
     * @param file
     * @return
     */
    public static boolean deleteFile(String file){
        File f=new File(file);
        if(f.exists()){
          // Returns false both when the file is missing and when the delete fails.
          return   f.delete();
        }
        return false;
    }



}
