/*
 * Supports photo capture and picking. It creates a timestamped JPEG file for a camera or crop
 * result, and it resolves content, document and file URIs back to file-system paths through the
 * MediaStore DATA column. On Android 7.0 and later createImageFile also inserts a MediaStore image
 * row and stores its URI in the shared uri field, which getUri returns, so that field reflects
 * only the latest call. getPath chooses a lookup by URI authority and scheme, then passes each
 * query to getDataColumn, which opens and closes its own cursor.
 */
package com.xa.heard.utils

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import com.xa.heard.AApplication
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class FileUtils {
    companion object{
        /**
         * 获取app数据存储根目录
         */
        private fun getAppRootDirPath(): File? {
            // Null when external storage is unavailable; createImageFile then falls back to the
            // path "/capture".
            val absoluteFile = AApplication.context.getExternalFilesDir(null)?.absoluteFile
            return absoluteFile
        }
        /**
         * Every createImageFile call on Android 7.0 and later overwrites this, and it is null
         * there if the insert fails. On earlier versions it keeps its previous value.
         */
        @get:JvmName("storedUri")
        var uri: Uri? = null

        /** The MediaStore entry of the file createImageFile made last (Android 7.0 and later). */
        @JvmStatic
        fun getUri(): Uri? = uri

        fun createImageFile(mContext: Context, isCrop: Boolean): File {
            // Names have one-second precision, so two calls in the same second with the same
            // isCrop produce the same name.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = if (isCrop) "IMG_" + timeStamp + "_CROP.jpg" else "IMG_$timeStamp.jpg"
            val path = getAppRootDirPath()?.toString() ?: File.separator + "capture"
            val storageDir = File(path)
            // The directory is created on every version but holds the file only below Android 7.0.
            if (!storageDir.exists()) {
                storageDir.mkdirs()
            }
            var imageF: File? = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Android 7.0及以上版本

                // The file goes in the shared Pictures directory. Its absolute path is stored as
                // the row's DATA, so the MediaStore entry points at this file.
                imageF = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + imageFileName)
                val contentValues = ContentValues()
                contentValues.put(MediaStore.Images.Media.DATA, imageF.absolutePath)
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, imageFileName)
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                val cr = mContext.contentResolver
                //  插入新记录,使用 ContentValues
                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            } else {
                imageF = File(storageDir.absolutePath + File.separator + imageFileName)
            }
            return imageF
        }


        /**
         * 解析获取裁剪的图片
         * @param mContext
         * @param uri 回调中所拿到的uri
         * @return File 返回裁剪后的图片文件
         */
        fun getCropFile(mContext: Context,uri: Uri): File? {
            val projection = listOf(MediaStore.Images.ImageColumns.DATA).toTypedArray()
            val cursor = mContext.contentResolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                // Reads only the first row; returns null if there is no row, no DATA column or no
                // value in it.
                try {
                    if (cursor.moveToFirst()) {
                        // The column is looked up by name, so a provider without DATA yields null
                        // here rather than throwing as getDataColumn does.
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        if (columnIndex >= 0) {
                            val cropImagePath = cursor.getString(columnIndex)
                            if (cropImagePath != null) return File(cropImagePath)
                        }
                    }
                } finally {
                    cursor.close()
                }
            }
            return null
        }

        /** ---------------------------------------------------------------获取图片路径---------------------------------------------------------------------- */


        /**
         * 获取图片路径
         * @param context
         * @param uri
         * @return
         */
        fun getPath(context: Context, uri: Uri): String? {
            // Document URIs are handled by provider authority. A document URI from any other
            // provider falls through every branch and yields null. Only non-document URIs reach
            // the content and file checks.
            val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT

            // DocumentProvider
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if (isExternalStorageDocument(uri)) {
                    // Ids take the form type:path, e.g. primary:DCIM/a.jpg becomes the external
                    // storage directory plus /DCIM/a.jpg. Any other volume gives null.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    val type = split[0]
                    return if ("primary".equals(type, ignoreCase = true)) {
                        Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    } else {
                        null
                    }
                } else if (isDownloadsDocument(uri)) {

                    // A non-numeric id returns null before any downloads URI is built.
                    val id = DocumentsContract.getDocumentId(uri)
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        id.toLongOrNull() ?: return null
                    )
                    return getDataColumn(context, contentUri, null, null)

                } else if (isMediaDocument(uri)) {
                    // For example, image:42 queries the images table with _id = 42. Any type other
                    // than image, video or audio leaves contentUri null, and getDataColumn answers
                    // that with null.
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":".toRegex()).toTypedArray()
                    var contentUri: Uri? = null
                    val type = split[0]
                    if ("image" == type) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    } else if ("video" == type) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    } else if ("audio" == type) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    val selection = "_id=?"
                    val selectionArgs = arrayOf(split[1])
                    return getDataColumn(context, contentUri, selection, selectionArgs)
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {// MediaStore (and general)

                // Any other content URI is queried directly for its DATA column.
                return getDataColumn(context, uri, null, null)

            } else if ("file".equals(uri.scheme, ignoreCase = true)) {// File

                return uri.path

            }
            return null
        }


        /**
         * Returns the DATA value of the first matching row. It returns null for a null uri, a null
         * cursor or no rows, and it throws if the provider lacks the column. The finally block
         * closes the cursor on every exit.
         */
        private fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
            var cursor: Cursor? = null
            val column = MediaStore.Images.Media.DATA
            val projection = arrayOf(column)
            if (uri == null) return null
            try {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
                if (cursor != null && cursor.moveToFirst()) {
                    val columnIndex = cursor.getColumnIndexOrThrow(column)
                    return cursor.getString(columnIndex)
                }
            } finally {
                cursor?.close()
            }
            return null
        }


        /**
         * 判断是否为外部存储文档
         * @param uri The Uri to check.
         * @return Whether the Uri authority is ExternalStorageProvider.
         */
        fun isExternalStorageDocument(uri: Uri): Boolean {
            // Each of these three checks compares only the URI authority; the scheme and path play
            // no part.
            return "com.android.externalstorage.documents" == uri.authority
        }

        /**
         * 判断是否为可下载文档
         * @param uri The Uri to check.
         * @return Whether the Uri authority is DownloadsProvider.
         */
        fun isDownloadsDocument(uri: Uri): Boolean {
            return "com.android.providers.downloads.documents" == uri.authority
        }

        /**
         * 判断是否为媒体文档
         * @param uri The Uri to check.
         * @return Whether the Uri authority is MediaProvider.
         */
        fun isMediaDocument(uri: Uri): Boolean {
            return "com.android.providers.media.documents" == uri.authority
        }

    }
}
