/*
 * Shrinks bitmaps by re-encoding them as JPEG until the encoded data is about 32 KB at most, then
 * decodes the result back into a Bitmap. compressBitmapTo32BitGlide loads an image with Glide and
 * hands it to compressBitmapTo32Bit, which keeps a fixed quality and downscales by 0.9 on each
 * pass. compressImage first lowers the quality in steps and only then downscales.
 */
package com.xa.heard.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.math.sqrt

object BitmapCompressUtil {
    /**
     * The callback gets the bitmap compressed at quality 50 when the load succeeds, and null when
     * Glide clears the load.
     */
    fun compressBitmapTo32BitGlide(context: Context,imgUrl: String, onResponse: (Bitmap?) -> Unit = {}) {
        Glide.with(context).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                onResponse(compressBitmapTo32Bit(resource,50))
            }
            override fun onLoadCleared(placeholder: Drawable?) {
                super.onLoadCleared(placeholder)
                onResponse(null)
            }
        })
    }

    /**  获取原图小于32k ,否则质量压缩
     * @param options  质量压缩的百分比
     * */
    fun compressBitmapTo32Bit(image: Bitmap, options:Int): Bitmap? {
        val baos = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos) //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        val tag = 32 //设置固定的图片值为32k左右
        //计算固定比例值
        val scale = sqrt(32 * 1024f / baos.toByteArray().size)
        //创建操作图片用的 Matrix 对象
        val matrix = Matrix()
        //缩放图片操作
        matrix.setScale(scale, scale)
        baos.reset()
        //质量压缩
        image.compress(Bitmap.CompressFormat.JPEG, options, baos)
        var bitmap = image
        // Integer division means the loop stops once the size is under 33 KB: for example, 33,791
        // bytes gives 32 and passes. Each pass scales both sides by 0.9, which cuts the pixel
        // count to about 81 percent.
        while (baos.toByteArray().size / 1024 > tag) {
            //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            matrix.setScale(0.9f, 0.9f)
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
        }
        // decodeStream returns null if the bytes cannot be decoded, hence the nullable result.
        return BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()), null, null)
    }

    fun compressImage(image: Bitmap): Bitmap? {
        val baos = ByteArrayOutputStream()
        //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // The size in KB of the quality-100 encoding picks a starting quality; at 2000 KB or less,
        // the quality-100 bytes are kept as they are.
        val sy = baos.toByteArray().size / 1024
        //判断如果图片大于5M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        var options = 90
        val matrix = Matrix()
        if (sy > 5000) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 10, baos)
        } else if (sy > 4000) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 20, baos)
        } else if (sy > 3000) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos)
        } else if (sy > 2000) {
            baos.reset()
            image.compress(Bitmap.CompressFormat.JPEG, 70, baos)
        }
        val tag = 32 //设置固定的图片值为32k左右
        var bitmap = image
        // Passes encode at 90, 80 and so on down to 0, starting from 90 whatever tier was used
        // above, so the tier only sets the first size check. After those 11 passes options is
        // negative, and each further pass downscales by 0.9 at quality 0.
        while (baos.toByteArray().size / 1024 > tag) {
            //循环判断如果压缩后图片是否大于32kb,大于继续压缩
            baos.reset()
            if (options >= 0) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
            } else {
                matrix.setScale(0.9f, 0.9f)
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                baos.reset()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos)
            }
            options -= 10
        }
        //此处用来把内存中的Bitmap对象，转换为流数据
        val isBm = ByteArrayInputStream(baos.toByteArray())
        //读取和生成图片
        return BitmapFactory.decodeStream(isBm, null, null)
    }
}
