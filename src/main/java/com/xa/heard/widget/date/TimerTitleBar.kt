/*
 * A title bar that inflates title_timer_bar into itself, with left and right slots, a center title
 * and two arrow images for stepping a calendar back and forward. Every constructor stores the
 * context and then calls initData, which registers the click listeners once. Those listeners call
 * lambda fields, so the date setters only swap a lambda and the change applies at the next click.
 * setLeftTextOnClick and setRightTextOnClick instead attach new listeners directly. Each setter
 * looks up its view by id on every call.
 */
package com.xa.heard.widget.date

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.loadIcon
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener

/** 用来显示标题栏, 包括标题、左边图片、左边文字、右侧图片、右侧文字等 */
class TimerTitleBar : LinearLayout {
    /**
     * When true, a left-frame click finishes an Activity context with RESULT_CANCELED and skips
     * mLeftClick.
     */
    private var mIsLeftClickBack = false
    var mLeftClick: () -> Unit = {}
    private var mRightClick: () -> Unit = {}
    /**
     * Replaced by setDateLastBtnOnClick; it runs on clicks on img_title_l.
     */
    private var mDateLeftClick: () -> Unit = {}
    /**
     * Replaced by setDateNextBtnOnClick; it runs on clicks on img_title_r.
     */
    private var mDateRightClick: () -> Unit = {}

    /**
     * Assigned in every constructor before initData reads it.
     */
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
        initData()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mContext = context
        initData()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        mContext = context
        initData()
    }

    fun initData() {
        // attachToRoot is true, so the inflated children join this LinearLayout and findViewById
        // on this view finds them.
        LayoutInflater.from(mContext).inflate(R.layout.title_timer_bar, this, true)
        setBackgroundResource(R.color.color_clear)
        // Use elevation attribute on API 21 and higher.
        if (Build.VERSION.SDK_INT >= 21) {
            // setElevation takes pixels, so this is 4 px whatever the screen density.
            setElevation(M_ELEVATION)
        }
        findViewById<FrameLayout>(R.id.frame_title_bar_left).setOnClickListener {
            if (mIsLeftClickBack) {
                // A context that is not an Activity falls through to mLeftClick even when back
                // mode is on.
                if (mContext is Activity) {
                    val activity: Activity = mContext as Activity
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                    return@setOnClickListener
                }
            }
            mLeftClick()
        }

        findViewById<FrameLayout>(R.id.frame_title_bar_right).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(view: View?) {
                mRightClick.invoke()
            }
        })

        // The left arrow steps back and the right arrow steps forward; both read their lambda at
        // click time.
        findViewById<ImageView>(R.id.img_title_l).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(view: View?) {
                mDateLeftClick()
            }
        })
        findViewById<ImageView>(R.id.img_title_r).setOnClickListener(object : OnNoDoubleClickListener() {
            override fun onNoDoubleClickListener(view: View?) {
                mDateRightClick()
            }
        })
    }

    /** 设置title背景颜色 */
    fun setTitleBarBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    /** 设置title的字体颜色 */
    fun setTitleTextColor(resId: Int) {
        findViewById<TextView>(R.id.tv_title_bar_title).setTextColor(getResources().getColor(resId))
    }

    /** 设置左文字按钮的颜色 */
    fun setLeftTextColor(resId: Int) {
        findViewById<TextView>(R.id.tv_title_bar_left).setTextColor(getResources().getColor(resId))
    }

    /** 设置右文字按钮的颜色 */
    fun setRightTextColor(resId: Int) {
        // The safe call makes this do nothing when the layout lacks the id.
        val rightTextView: TextView? = findViewById<TextView>(R.id.tv_title_bar_right)
        rightTextView?.setTextColor(getResources().getColor(resId))
    }

    /** 设置右边文字的点击事件 */
    fun setRightTextOnclick(onClick: () -> Unit) {
        // The listener goes on the text view, not the right frame. A clickable child takes the
        // touches inside its own bounds, so the frame's mRightClick no longer fires there.
        findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener { onClick() }
    }

    /** 设置左边文字的点击事件 */
    fun setLeftTextOnClick(onClick: () -> Unit) {
        // This replaces the frame's listener from initData, so back mode and mLeftClick stop
        // applying to the left frame.
        findViewById<FrameLayout>(R.id.frame_title_bar_left).setOnClickListener { onClick() }
    }

    /** 设置日历下一月的点击触发事件 */
    fun setDateNextBtnOnClick(onClick: () -> Unit) {
        // Only the stored lambda changes, so calling this before or after initData both work.
        mDateRightClick = onClick
    }

    /** 设置日历上一月的点击触发事件 */
    fun setDateLastBtnOnClick(onClick: () -> Unit) {
        mDateLeftClick = onClick
    }

    /** 设置中间标题 */
    fun setTimerTitle(title: CharSequence) {
        val titleView: TextView? = findViewById<TextView>(R.id.tv_title_bar_title)
        titleView?.setText(title)
    }

    fun setTimerTitle(title: Int) {
        val titleView: TextView? = findViewById<TextView>(R.id.tv_title_bar_title)
        titleView?.setText(title)
    }

    /**
     * Returns the title's current text, including text set through the Int overload.
     */
    fun getTimerTitle(): String = findViewById<TextView>(R.id.tv_title_bar_title).text.toString()

    /** 设置左边文字 */
    fun setLeftText(leftText: CharSequence) {
        val titleView: TextView? = findViewById<TextView>(R.id.tv_title_bar_left)
        titleView?.setText(leftText)
    }

    /** 设置左边文字 */
    fun setLeftText(leftText: Int) {
        findViewById<TextView>(R.id.tv_title_bar_left).setText(leftText)
    }

    /** 设置右边文字 */
    fun setRightText(rightText: CharSequence) {
        val titleView: TextView? = findViewById<TextView>(R.id.tv_title_bar_right)
        titleView?.setText(rightText)
    }

    /** 设置右边文字 */
    fun setRightText(rightText: Int) {
        val titleView: TextView? = findViewById<TextView>(R.id.tv_title_bar_right)
        titleView?.setText(rightText)
    }

    /** 设置左边图片 */
    fun setLeftImage(leftImage: Int) {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_left)
        imageView?.setImageResource(leftImage)
    }

    /** 设置左边图片 */
    fun setLeftImage(url: String) {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_left)
        imageView?.loadIcon(url)
    }

    /** 设置左边图片 */
    fun setLeftImage(leftImage: Bitmap) {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_left)
        imageView?.setImageBitmap(leftImage)
    }

    /** 隐藏左边图片 */
    fun setLeftImageHidden() {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_left)
        imageView?.setVisibility(View.GONE)
    }

    /** 显示左边图片 */
    fun setLeftImageShown() {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_left)
        imageView?.setVisibility(View.VISIBLE)
    }

    /** 设置右边图片 */
    fun setRightImage(rightImage: Int) {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_right)
        // Unlike setLeftImage(Int), this goes through the loadIcon extension rather than
        // setImageResource.
        imageView?.loadIcon(rightImage)
    }

    /** 设置右边图片 */
    fun setRightImage(rightImage: Bitmap) {
        val imageView: ImageView? = findViewById<ImageView>(R.id.img_title_bar_right)
        imageView?.setImageBitmap(rightImage)
    }

    /** 设置左侧按钮的点击事件 Activity直接finish */
    fun setLeftClickBack(leftClickBack: Boolean) {
        // Read inside the click listener, so a change applies at the next click. It has no effect
        // after setLeftTextOnClick has replaced that listener.
        mIsLeftClickBack = leftClickBack
    }

    /** 设置时间后移的图标 */
    fun setDateNextBackground(image: Int) {
        // Sets the background, so any image drawable already on the view stays drawn on top.
        findViewById<ImageView>(R.id.img_title_r).setBackgroundResource(image)
    }

    /** 设置时间前移的图标 */
    fun setDateProBackground(image: Int) {
        findViewById<ImageView>(R.id.img_title_l).setBackgroundResource(image)
    }

    companion object {
        private const val M_ELEVATION = 4f
    }
}
