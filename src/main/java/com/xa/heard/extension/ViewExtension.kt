/*
 * Kotlin extension helpers for Android views. They cover visibility and click shortcuts, unit
 * conversion, EditText input filters, and Glide-based image loading. There is also a PopupWindow
 * placement helper. The two EditText helpers append an InputFilter to the existing filters rather
 * than replacing them, so each call adds another filter to the chain. Image loading hands off to
 * ImageLoadUtils, except for GIFs, which use Glide directly.
 */
package com.xa.heard.extension

import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.text.InputFilter
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.target.ImageViewTarget
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.ToastUtil

/**
 * 描述：安卓控件的kt扩展方法
 */

/**
 * 隐藏
 */
fun View.gone() {
    this.visibility = View.GONE
}

/**
 * 显示
 */
fun View.vis() {
    this.visibility = View.VISIBLE
}

/**
 * 点击
 */
@JvmOverloads
fun View.click(click: () -> Unit = {}) {
    // The listener ignores the clicked View and only invokes the lambda; with the default empty
    // lambda the view still becomes clickable.
    setOnClickListener {
        click()
    }
}

/**
 * 字体样式：加粗或斜体
 */
fun TextView.style(bold: Boolean) {
    // false gives italic, not normal, so there is no way to reset to the plain style here.
    this.typeface = Typeface.defaultFromStyle(if (bold) Typeface.BOLD else Typeface.ITALIC)
}

/**
 * sp转px
 */
fun spToPx(sp: Float): Int {
    // Uses the system display metrics, not a specific context's, and toInt truncates toward zero.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics).toInt()
}

/**
 * dp转px
 */
fun dpToPx(dp: Float): Int {
    // For example, at density 2.0, 1.3dp gives 2.6, which becomes 2.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics).toInt()
}

/**
 * The JVM name is needed because this extension and the top-level dpToPx(Float) would otherwise
 * both compile to the same static method signature.
 */
@JvmName("dpToPxOf")
fun Float.dpToPx(): Int = dpToPx(this)





/**
 * 过滤EditTxt表情
 */
@JvmOverloads
fun EditText.filterEmoji(onInputEmoji: ((CharSequence) -> Unit) = {
    ToastUtil.warn("不支持emoji表情", Gravity.CENTER)
}) {
    val emojiFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            if (end - start > 1) {
                val p =
                    "[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\ud83e\\udc00-\\ud83e\\udfff]|[\\u0030-\\u007f][\\u20d0-\\u20ff]" + "|[\\u0080-\\u00ff]"
                val s = Regex(p).replace(source, "")
                // A shorter result means something matched, so the callback receives the original
                // unfiltered source.
                if (s.length < source.length) {
                    onInputEmoji(source)
                }
                s
            } else {
                // Returning null keeps the input unchanged.
                null
            }
        }
    val old = filters
    // Appending keeps any earlier filters, such as a length limit, in effect.
    filters = old + emojiFilter
}

/**
 * EditText输入长度限制
 */
@JvmOverloads
fun EditText.setMaxLength(
    maxLength: Int, onLengthExceed: ((Int) -> Unit) = {}, onLengthChange: ((Int, Int) -> Unit) = {a,b->}
) {
    val emojiFilter =
        InputFilter { source, start, end, dest, dstart, dend ->
            //拿到的最大可能的长度 想对于整个EditText
            val max = maxLength - (dest.length - (dend - dstart))
            if (max < end - start) {
                //提示超出长度
                onLengthExceed(maxLength)
                // On overflow the reported length is clamped to maxLength, because the filter
                // truncates below.
                onLengthChange(maxLength, maxLength)
            } else {
                // Reports the length the text would have after this edit.
                onLengthChange((end - start) + (dest.length - (dend - dstart)), maxLength)
            }
            //返回null表示同意输入 返回“”表示不同意 返回其他表示同意输入部分文字
            when {
                // When there is no room left, the whole insertion is rejected.
                max <= 0 -> ""
                max >= end - start -> null
                else -> source.subSequence(start, start + max)
            }
        }
    val old = filters
    filters = old + emojiFilter
}

/************************************The .gif***************************************/


/**
 * 加载gif
 */
fun ImageView.loadGif(resId: Int, loadFinish:(GifDrawable)->Unit = {}) {
    try {
        // Clearing first stops an earlier pending request from overwriting this view later.
        Glide.with(context).clear(this)
        Glide.with(context).asGif().load(resId).into(object : ImageViewTarget<GifDrawable>(this) {
            override fun setResource(resource: GifDrawable?) {
                // loadFinish only runs once a non-null drawable is actually set.
                if(resource != null){
                    view.setImageDrawable(resource)
                    loadFinish(resource)
                }
            }

        })

    } catch (e: Exception) {
        // Failures are only printed, so the view keeps whatever it showed before.
        e.printStackTrace()
    }
}


/**
 * 加载圆形图片资源
 */
fun ImageView.loadRoundIcon(imageRes: Int) {
    ImageLoadUtils.loadRoundIcon(context, imageRes, this)
}
/**
 * 加载圆形图片Url
 */
fun ImageView.loadRoundIcon(imageUrl: String) {
    ImageLoadUtils.loadRoundIcon(context, imageUrl, this)
}

/**
 * 加载圆形图片Uri
 */
fun ImageView.loadRoundIcon(imageUri: Uri) {
    ImageLoadUtils.loadRoundIcon(context, imageUri, this)
}



/**
 * 加载图片
 */
fun ImageView.loadIcon(imageRes: Int) {
    ImageLoadUtils.loadImage(context, imageRes, this)
}
/**
 * 加载图片
 */
fun ImageView.loadIcon(imageUrl: String) {
    ImageLoadUtils.loadImage(context, imageUrl, this)
}
/**
 * 加载图片
 */
fun ImageView.loadIcon(imageUri: Uri) {
    ImageLoadUtils.loadImage(context, imageUri, this)
}



/**
 * 加载模糊图片
 */
@JvmOverloads
fun ImageView.loadBlur(imageUrl: String, placeHolder : Int = R.drawable.img_recording_poster) {
    ImageLoadUtils.loadBlurImage(context, imageUrl, this, placeHolder)
}
/**
 * 加载模糊图片
 */
@JvmOverloads
fun ImageView.loadBlur(imageUri: Uri, placeHolder : Int = R.drawable.img_recording_poster) {
    ImageLoadUtils.loadBlurImage(context, imageUri, this, placeHolder)
}
/**
 * 加载模糊图片
 */
@JvmOverloads
fun ImageView.loadBlur(imageRes: Int, placeHolder : Int = R.drawable.img_recording_poster) {
    ImageLoadUtils.loadBlurImage(context, imageRes, this, placeHolder)
}



/**
 * popupWindow显示在View的上方，支持子View为ScrollView
 * @param maxHeight 最大高度
 */
fun PopupWindow.showAbove(target: View, maxHeight: Int = -1) {
    //PopupWindow无法获取 宽度以及高度  重新测量
    contentView.measure(0, 0)
    // measure(0, 0) passes UNSPECIFIED specs, so the measured size is the content's natural size.
    val w = contentView.measuredWidth

    val h = contentView.measuredHeight
    // A maxHeight of -1 means no limit.
    val finalMeasureHeight =if ((maxHeight == -1 ||  h<= maxHeight)) {
        h
    } else {
        /* Adjust the height of the content view */
        val lay = (contentView.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, maxHeight)).apply {
            // Clamps the content view to maxHeight; the returned height is then used for
            // positioning.
            height = maxHeight
        }
        contentView.layoutParams = lay
        contentView.invalidate()
        maxHeight
    }

    val array = IntArray(2)
    if(background == null){
        // Sets an empty drawable when no background has been given.
        val color = BitmapDrawable()
        setBackgroundDrawable(color)
    }
    target.getLocationOnScreen(array)

    // The popup's left edge is placed at the target's horizontal center, with its bottom at the
    // target's top. For example, a target at (100, 500) that is 200 wide, with a 300-high popup,
    // shows at (200, 200).
    showAtLocation(target, Gravity.NO_GRAVITY, array[0] + target.width / 2, array[1] - finalMeasureHeight)
}
