/*
 * Snapshots a View into a bitmap over a fill color and, once external-storage permission is
 * granted, inserts it into the device's image store, showing a success toast when insertion
 * returns a URI. The bitmap is captured before the permission request, so it reflects the view at
 * call time, not at the moment permission arrives.
 */
package com.xa.heard.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.R
import com.xa.heard.utils.rxjava.ToastUtil

class SaveViewInBitmap {
    companion object {
        /**
         * Shared by all calls: the color overload stores its color here, and later calls without a
         * color keep drawing on that last stored value.
         */
        var bgColor=-1
        fun saveQr(view: View,context:Context,contentResolver: ContentResolver) {
            val width = view.getWidth()
            val height = view.getHeight()
            val viewConversionBitmap = viewConversionBitmap(view)


            PermissionHelper.externalStorage(context,
                object : PermissionHelper.RequestPermission {
                    override fun onRequestPermissionSuccess() {
                        // The title is the current millisecond time plus ".jpg"; a null result
                        // means insertion failed, and then no message is shown.
                        val savedUrl: String? = MediaStore.Images.Media.insertImage(contentResolver, viewConversionBitmap, System.currentTimeMillis().toString() + ".jpg", "")
                        if (savedUrl != null) {
                            ToastUtil.show(R.string.save_success)
                        }
                    }

                    override fun onRequestPermissionFailure() {
                    }

                })
        }
        fun saveQr(view: View,context:Context,contentResolver: ContentResolver,color:Int) {

            bgColor=color
            saveQr(view,context,contentResolver)
        }
        /**
         * 将一个View绘制生成图片
         */
        private fun viewConversionBitmap(v: View): Bitmap {
            val w = v.width
            val h = v.height
            // The view must already be laid out, since createBitmap throws on a zero width or
            // height.
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val c = Canvas(bmp)
            c.drawColor(bgColor)
            v.draw(c)
            return bmp
        }

    }
}
