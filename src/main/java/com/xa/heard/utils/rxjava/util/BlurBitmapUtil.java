/*
 * Blurs a bitmap with the RenderScript intrinsic Gaussian blur. The image is first scaled to the
 * requested size, then blurred from one allocation into another, and the result is copied into a
 * new bitmap. The lazily created singleton holds no state, so each call stands alone.
 */
package com.xa.heard.utils.rxjava.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurBitmapUtil {
    private BlurBitmapUtil() {
    }

    private static BlurBitmapUtil sInstance;

    public static BlurBitmapUtil instance() {
        if (sInstance == null) {
            synchronized (BlurBitmapUtil.class) {
                if (sInstance == null) {
                    sInstance = new BlurBitmapUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * The result is scaleWidth by scaleHeight, not the input's size. Scaling down first leaves
     * fewer pixels for the blur to process.
     */
    public Bitmap blurBitmap(Context context, Bitmap image, float blurRadius, int scaleWidth, int scaleHeight) {
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(image, scaleWidth, scaleHeight, false);
        Bitmap outputBitmap = Bitmap.createBitmap(scaleBitmap);

        // A new RenderScript context is created on every call and destroyed before returning.
        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, scaleBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //设置渲染的模糊程度, 25f是最大模糊度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // On API levels below 17 the radius is never set, so blurRadius has no effect there.
            theIntrinsic.setRadius(blurRadius);
        }
        theIntrinsic.setInput(tmpIn);
        //将输出数据保存到输出内存中
        theIntrinsic.forEach(tmpOut);
        //将Allocation中的数据复制到输出Bitmap
        tmpOut.copyTo(outputBitmap);
        // Both allocations, the script and the context are destroyed before returning.
        // outputBitmap already holds the copied pixels, so it stays usable.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }
}
