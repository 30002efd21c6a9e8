/*
 * A SurfaceView whose attribute-set constructor, the one used when inflated from XML, makes its
 * surface translucent; the other two constructors keep the default format.
 */
package com.xa.heard.utils.audiorecord

import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class SurfaceV : SurfaceView {
    private val mSurfaceHolder: SurfaceHolder by lazy {
        holder
    }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

}
