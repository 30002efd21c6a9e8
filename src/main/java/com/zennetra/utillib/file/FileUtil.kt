/*
 * Groups storage helpers: resolving app and external paths, saving bitmaps as PNG, splitting path
 * strings, recursive delete, name search, MD5 checksums and building .pcm recording paths. The
 * bitmap savers all funnel into saveBitmap, which checks the bitmap, then the free space, then the
 * compression, and reports the outcome as a FileSaveResult instead of throwing. Most paths are
 * computed anew on each call, but tempCaptureDir is fixed on first use. getFileMd5 formats the raw
 * digest from createChecksum, and the recursive search keeps its result in the shared curPath
 * field.
 */
package com.zennetra.utillib.file

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.os.StatFs
import com.blankj.utilcode.util.FileUtils
import com.zennetra.utillib.app.AppUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest

object FileUtil {
    private const val rootPath = "zm"

    private const val AUDIO_PCM_BASE_PATH = "/zm/pcm/"
    private const val AUDIO_WAV_BASE_PATH = "/zm/wav/"

    /**
     * Computed once, when FileUtil is first touched, from the Application that AppUtil.getApp()
     * returns at that moment; the two getters below are instead re-read on every access.
     */
    private val tempCaptureDir = AppUtil.getApp().applicationContext.cacheDir.absolutePath + "/tempCapture"

    val localSDCard: String get() = Environment.getExternalStorageDirectory().absolutePath
    val localFileDir get() =  Environment.getExternalStorageDirectory().absolutePath + "/itc"
    fun getTempCaptureDir() = tempCaptureDir
    fun getTemplateDir() = AppUtil.getApp().applicationContext.filesDir.toString() + "/itc/Template"
    /**
     * Returns the parent directory's absolute path, or null when the path has no parent, e.g.
     * "/x/y.txt" gives "/x" and "a.txt" gives null.
     */
    fun getFileDirPath(filePath: String): String? {
        return try {
            var result: String? = null
            val parent = File(filePath).parentFile
            if (parent != null) {
                result = parent.absolutePath
            }
            result
        } catch (e: Exception) {
            null
        }
    }

    fun checkSpace(dir: String, dataSize: Long): Boolean {
        val stat = StatFs(dir)
        // Compares the bytes available to the app on the file system that holds dir against the
        // requested size.
        val available = stat.availableBytes
        return available >= dataSize

    }

    fun saveBitmapLocal(name: String, bitmap: Bitmap?): FileSaveResult = saveBitmap(localSDCard,localFileDir,name,bitmap)

    fun saveBitmapTemp(name: String, bitmap: Bitmap?): FileSaveResult = saveBitmap(localSDCard,tempCaptureDir,name,bitmap)

    fun saveBitmapUsb(root:String,usbPath:String,name: String, bitmap: Bitmap?): FileSaveResult = saveBitmap(root,usbPath,name,bitmap)

    fun saveBitmap(root:String,dir:String, name: String, bitmap: Bitmap?): FileSaveResult {
        try {
            // A null bitmap yields a failure result before any file is touched.
            if (bitmap == null) {
                return FileSaveResult(false, "图片异常")
            }
            val file = File(dir, name)
            FileUtils.createOrExistsFile(file)
            // Estimates the uncompressed size at 4 bytes per pixel, e.g. a 100 by 50 bitmap needs
            // 20,000 bytes free on root.
            if (!checkSpace(root, bitmap.width * bitmap.height * 4L)) {
                return FileSaveResult(false, "空间不足")
            }
            // Returning from inside use still closes the stream, so a failed compress leaves no
            // open handle; PNG is lossless, so the quality value of 100 has no effect.
            FileOutputStream(file).use { fos ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    return FileSaveResult(false, "压缩失败")
                }
                fos.flush()
            }
            return FileSaveResult(true, file.absolutePath)
        } catch (e: Exception) {
            // Any exception, including one raised while creating the file, is printed and becomes
            // the generic failure result below.
            e.printStackTrace()
        }
        return FileSaveResult(false, "未知错误")
    }

    fun createOrExistsDir(path: String){
        // Creates the parent of path, not path itself, e.g. "/a/b/c.txt" makes "/a/b"; a path with
        // no parent does nothing.
        val parent = File(path).parentFile?:return
        FileUtils.createOrExistsDir(parent)
    }

    /**
     * Always the same pic.jpg in internal storage, so every caller shares and overwrites one file.
     */
    fun getSaveFile(context: Context) =
        File(context.filesDir,"pic.jpg")

    /**
     * 获取手机的缓存目录
     *
     * @param uniqueName 二级目录
     * @return 该项目的缓存目录
     */
    fun getDiskCacheDir(uniqueName: String): String {
        //判断sd卡是否存在
        val cachePath: String? = if ((Environment.MEDIA_MOUNTED
                == Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()
        ) {
            //若存在则用getExternalCacheDir()方法获取SD中手机的缓存目录
            AppUtil.getApp().applicationContext.externalCacheDir?.path
        } else {
            //不存在则用getCacheDir()方法获取SD中手机的缓存目录
            AppUtil.getApp().applicationContext.cacheDir.path
        }
        //加上并返回二级目录
        return cachePath + File.separator + uniqueName
    }


    fun getDiskFilesDir(uniqueName: String): String {
        val cachePath: String? = if ((Environment.MEDIA_MOUNTED
                == Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()
        ) {
            //若存在则用getExternalFilesDir()方法获取SD中手机的files目录
            AppUtil.getApp().applicationContext.getExternalFilesDir(null)?.path
        } else {
            //不存在则用getFilesDir()方法获取SD中手机的files目录
            AppUtil.getApp().applicationContext.filesDir.path
        }
        //加上并返回二级目录
        return cachePath + File.separator + uniqueName
    }

    /**
     * 获取文件后缀格式
     */

    fun getSuffix(str: String): String =
        str.substring(str.lastIndexOf(".") + 1)

    /**
     * 获取文件名带格式
     */

    fun getAllFilename(str: String): String =
        str.substring(str.lastIndexOf("/") + 1)



    /**
     * 获取文件名
     */

    fun getFilename(str: String): String =
        if (str.isNotEmpty()) {
            // A dot before the last slash belongs to a directory name, so only a dot after it ends
            // the name.
            str.substring(if (str.contains("/")) str.lastIndexOf("/") + 1 else 0, if (str.lastIndexOf(".") > str.lastIndexOf("/")) str.lastIndexOf(".") else str.length)
        } else {
            ""
        }

    //删除文件
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            if (file.isFile) {
                file.delete()
            } else {
                //递归清空
                val files = file.list()
                // Children are removed first because File.delete removes a directory only once it
                // is empty; each entry is rebuilt as a full path and passed back through
                // deleteFile.
                for (file1 in files!!) {
                    deleteFile(filePath + File.separator + file1)
                }
                //自己清空
                file.delete()
            }
        }
    }

    /**
     * Shared across calls; each search resets it, so a search with no match returns null.
     */
    private var curPath: String? = null   //未找到路径
    /**
     * 读取该目录下的文件名字
     *
     * @param currentFilePath 文件路径
     * @param keyName 文件名字
     * @return 文件路径 或者 null
     */
    fun getFileSearchPaths(currentFilePath: File?, keyName: String?): String? {
        if (currentFilePath == null) return null
        curPath = null
        val files = currentFilePath.listFiles()
        if (files != null) {
            for (file in files) {
                val dirName = file.name
                // Matches when the name contains keyName anywhere, whether file or directory, e.g.
                // "log" matches "app.log" and "logs"; a direct match ends this level's scan.
                if (dirName.contains(keyName!!)) {
                    curPath = file.absolutePath
                    break
                } else if (file.isDirectory) {
                    // The loop keeps scanning siblings after a match in a subdirectory; a
                    // subdirectory without one, whose search resets the field, gives back the
                    // match found before it.
                    val found = curPath
                    if (getFileSearchPaths(file, keyName) == null) curPath = found
                }
            }
        }
        // Following the loop, children [D1 holding m1, D2 holding m2] return m2, while [D1 holding
        // m1, then a file whose name matches] return that file.
        return curPath
    }


    /**
     * 获取SD卡根路径
     * @return  返回路径
     */
    fun getSDPath(): String? {
        // Stays null unless external storage is mounted read-write, in which case the storage
        // root's path is returned.
        var sdPath: String? = null
        //判断sd卡是否存在
        val sdCardExist = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        if (sdCardExist) {
            //获取跟目录
            val sdDir = Environment.getExternalStorageDirectory()
            sdPath = sdDir.toString()
        }
        return sdPath
    }

    /**
     * @param filename 获取文件Md5
     */
    @Throws(Exception::class)
    fun getFileMd5(filename: String): String {
        val checksum = createChecksum(filename)
        val builder = StringBuilder()
        for (b in checksum) {
            // Adding 0x100 forces a three-digit hex string whose first digit is then dropped,
            // which keeps the leading zero, e.g. byte 0x0A gives 266, then "10a", then "0a"; 16
            // digest bytes make 32 characters.
            builder.append(Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1))
        }
        return builder.toString()
    }

    @Throws(Exception::class)
    fun createChecksum(filename: String): ByteArray {
        val fis = FileInputStream(filename)
        val buffer = ByteArray(1024)
        val complete = MessageDigest.getInstance("MD5")
        var numRead: Int
        do {
            // Reads 1024-byte chunks until read returns -1 at end of file, feeding only the bytes
            // actually read into the digest.
            numRead = fis.read(buffer)
            if (numRead > 0) {
                complete.update(buffer, 0, numRead)
            }
        } while (numRead != -1)
        fis.close()
        return complete.digest()
    }



    /**
     * 获取存储pcm文件绝对路径
     *
     * @param fileName 文件名
     * @return 录音文件绝对路径
     */
    fun getPcmFileAbsolutePath(fileName: String): String {
        var fileName = fileName
        var filePath = ""

        // An empty name throws NullPointerException, and unmounted storage makes check throw
        // IllegalStateException, before any folder is made.
        if (fileName.isEmpty()) {
            throw NullPointerException("fileName isEmpty")
        }
        check(isSdcardExit()) { "sd card no found" }
        if (isSdcardExit()) {
            // e.g. "rec" becomes "rec.pcm", while "rec.pcm" is kept as it is.
            if (!fileName.endsWith(".pcm")) {
                fileName += ".pcm"
            }

            // The base path starts and ends with a slash, so plain concatenation joins the name,
            // giving <external root>/zm/pcm/rec.pcm.
            val fileBasePath = Environment.getExternalStorageDirectory().absolutePath + AUDIO_PCM_BASE_PATH
            //文件路径
            val file = File(fileBasePath)
            //如果pcm文件夹不存在，则新建sdcard/zm/pcm文件夹
            if (!file.exists()) {
                file.mkdirs()
            }
            //文件绝对路径
            filePath = fileBasePath + fileName

        }
        return filePath
    }
    /**
     * 判断sdcard卡是否存在
     *
     * @return true 表示sdcard卡存在 false 表示sdcard卡不存在
     */
    private fun isSdcardExit():Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED


    }
}
