/*
 * Starts or stops a drawable only when it is an AnimationDrawable; null and other drawables are
 * ignored.
 */
package com.xa.heard.extension

import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable

/**
 * 开启动画
 */
fun Drawable?.startAnim() {
    if (this != null && this is AnimationDrawable && !this.isRunning) this.start()
}

/**
 * 关闭动画
 */
fun Drawable?.stopAnim() {
    if (this != null && this is AnimationDrawable && this.isRunning) {
        this.stop()
        // Stopping leaves the current frame showing, so this rewinds to the first frame.
        this.selectDrawable(0)
    }
}
