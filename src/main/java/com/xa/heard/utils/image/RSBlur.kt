/*
 * Runs RenderScript's intrinsic blur over a bitmap and copies the result back into that same
 * bitmap, which is returned.
 */
package com.xa.heard.utils.image

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/** Blurs a bitmap in place with RenderScript's blur (radius 1 to 25); throws RSRuntimeException where RenderScript fails. */
@Suppress("DEPRECATION")
object RSBlur {
    @JvmStatic
    fun blur(context: Context, bitmap: Bitmap, radius: Int): Bitmap {
        val rs = RenderScript.create(context)
        try {
            val input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            // The intrinsic needs an output separate from its input, of the same type.
            val output = Allocation.createTyped(rs, input.type)
            val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            script.setInput(input)
            script.setRadius(radius.coerceIn(1, 25).toFloat())
            script.forEach(output)
            output.copyTo(bitmap)
            return bitmap
        } finally {
            // In finally, so the RenderScript context is destroyed even when a step throws.
            rs.destroy()
        }
    }
}
