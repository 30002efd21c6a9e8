/*
 * Picks a storage base directory and builds folders under it, creating each one with mkdirs when
 * it is missing. packageDirInSd and appDir append a name to sdCard's result, and logFile adds a
 * "log" folder inside packageDirInSd.
 */
package com.zennetra.utillib.file

import android.content.Context
import android.os.Build
import android.os.Environment
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

fun sdCard(context: Context): File? {
  // When external storage is not mounted this falls back to the app's internal files directory.
  return (if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
    // From Android 10 up, the app-specific external directory is used in place of the storage
    // root.
    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
      context.getExternalFilesDir(null)
    }else{
      Environment.getExternalStorageDirectory()
    }
  }else{
    context.filesDir
  })
}

fun Context.packageDirInSd():File {
  return  File(sdCard(this),packageName).also{
    if(!it.exists()){
      it.mkdirs()
    }
  }
}

fun Context.logFile():File {
  return File(packageDirInSd(),"log").also{
    if(!it.exists()){
      it.mkdirs()
    }
  }
}

fun Context.appDir(appName:String):File {
  return File(sdCard(this),appName).also{
    if(!it.exists()){
      it.mkdirs()
    }
  }
}

@Throws(IOException::class)
fun String.toFile(file:File,charset: Charset = Charsets.UTF_8){
  // Text is appended only when the file already exists; a missing file is not created, and nothing
  // is written.
  if(file.exists()){
    file.appendText(this,charset)
  }
}
