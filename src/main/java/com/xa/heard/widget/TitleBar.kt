/*
 * Builds a three-part title bar by inflating R.layout.title_bar into this LinearLayout. Its
 * setters find the left, middle and right child views by id and change their text, colour, image
 * or visibility. Clicks on the three frames go to the leftClick, middleClick and rightClick
 * lambdas, which onClick replaces. When leftClickBack is on, the left frame instead closes the
 * hosting Activity. setRightOnclick and setLeftOnclick install separate listeners that work
 * alongside those lambdas or replace them. Every lookup relies on initData having inflated the
 * layout, which each constructor does first.
 */
package com.xa.heard.widget

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.extension.loadIcon
import com.xa.heard.utils.DeviceUtils

/**
 *  类的说明 : TitleBar
 */
class TitleBar : LinearLayout {

    /**
     * Elevation is given in pixels, since View.elevation takes pixels, and initData applies it
     * only on Lollipop and later.
     */
    companion object {
        //标题栏的 Z 轴高度
        private const val M_ELEVATION: Float = 4.0f
    }

    /**
     * The left frame's listener reads this at click time, so a change made after initData still
     * takes effect. It is false by default, so left clicks go to leftClick.
     */
    private var mIsLeftClickBack: Boolean = false

    /**
     * This lookup runs on first access and finds the spinner only after initData has inflated the
     * layout, which every constructor does before returning.
     */
    val middleSpinner: Spinner by lazy { findViewById<Spinner>(R.id.sp_middle_title) }

    constructor(context: Context) : super(context) {
        initData(context)
    }

    /** Property forms of setTitle/getTitle, setRightText, setLeftClickBack and setRightOnclick. */
    var title: CharSequence
        @JvmName("titleText") get() = getTitle()
        @JvmName("changeTitle") set(value) = setTitle(value)

    var rightText: CharSequence
        get() = findViewById<TextView>(R.id.tv_title_bar_right).text
        @JvmName("changeRightText") set(value) = setRightText(value)

    var leftClickBack: Boolean
        get() = mIsLeftClickBack
        @JvmName("changeLeftClickBack") set(value) = setLeftClickBack(value)

    /**
     * Setting null only stores null. The listener that setRightOnclick put on the right TextView
     * stays attached.
     */
    var rightOnclick: RightCallBack? = null
        @JvmName("changeRightOnclick") set(value) {
            field = value
            if (value != null) setRightOnclick(value)
        }

    /**
     * The frame listeners from initData run these handlers. They are no-ops until an onClick
     * overload replaces all three together.
     */
    private var leftClick: () -> Unit = {}
    private var middleClick: () -> Unit = {}
    private var rightClick: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initData(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initData(context)
    }

    fun initData(context: Context) {
        // attachToRoot is true, so the inflated views become children of this bar and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this, true)
        //透明
        setBackgroundResource(R.color.color_clear)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Z轴偏移值
            elevation = M_ELEVATION
        }

        findViewById<FrameLayout>(R.id.frame_title_bar_left).setOnClickListener {
            //指定左边点击为返回时直接关闭页面,否则走左侧回调
            if (mIsLeftClickBack && context is Activity) {
                context.setResult(Activity.RESULT_CANCELED)
                context.finish()
            } else {
                leftClick()
            }
        }

        findViewById<FrameLayout>(R.id.frame_title_bar_mid).setOnClickListener { middleClick() }

        // rightClick only runs for taps on the frame outside a clickable child. Once
        // setRightOnclick makes the right TextView clickable, taps on that text go to its own
        // listener instead.
        findViewById<FrameLayout>(R.id.frame_title_bar_right).setOnClickListener { rightClick() }

    }

    /**
     * 设置背景颜色
     */
    fun setBackgroundC(resId: Int) {
        setBackgroundResource(resId)
    }

    /**
     * 设置title颜色
     */
    fun setTitleTextC(resId: Int) {
        findViewById<TextView>(R.id.tv_title_bar_title).setTextColor(
                resources.getColor(resId))
    }

    /**
     * 设置左文颜色
     */
    fun setLeftTextC(resId: Int) {
        findViewById<TextView>(R.id.tv_title_bar_left).setTextColor(resources.getColor(resId))
    }

    /**
     * 设置右文颜色
     */
    fun setRightTextC(resId: Int) {
        findViewById<TextView>(R.id.tv_title_bar_right)?.setTextColor(resources.getColor(resId))
    }

    /**
     * 设置右侧点击
     */
    fun setRightOnclick(callBack: RightCallBack) {
        // The listener goes on the right TextView, not the frame, so it works in addition to
        // rightClick for the rest of the frame. Calling this again replaces the earlier listener.
        findViewById<TextView>(R.id.tv_title_bar_right).setOnClickListener {
            callBack.onClick()
        }
    }

    /**
     * 点击右边回调
     */
    fun interface RightCallBack {
        fun onClick()
    }


    /**
     * 设置左侧点击
     */
    fun setLeftOnclick(callBack: LeftCallBack) {
        // This replaces the frame listener installed in initData. After the call, left clicks no
        // longer run the leftClickBack check or the leftClick lambda.
        findViewById<FrameLayout>(R.id.frame_title_bar_left).setOnClickListener {
            callBack.onClick()
        }
    }

    /**
     * 点击左侧回调
     */
    fun interface LeftCallBack {
        fun onClick()
    }

    /**
     * 是否显示扩展选择
     */
    fun setMiddleSpinner(isVisible: Boolean) {
        findViewById<Spinner>(R.id.sp_middle_title)?.apply {
            if (isVisible) {
                visibility = VISIBLE
                // The drop-down list is widened to the full screen width reported by
                // DeviceUtils.getScreenWidthInt.
                dropDownWidth = DeviceUtils.getScreenWidthInt(context)
            } else {
                visibility = GONE
            }
        }
    }

    /**
     * 设置右、左、中的点击回调
     */
    fun onClick(right: () -> Unit = {}, left: () -> Unit = {}, middle: () -> Unit = {}) {
        // Parameters are ordered right, left, middle, and any handler not passed is reset to a
        // no-op. For example, onClick({ save() }) also clears a left handler set earlier.
        leftClick = left
        middleClick = middle
        rightClick = right
    }


    /**
     * Resets all three handlers to no-ops.
     */
    fun onClick() {
        onClick({ }, { }, { })
    }

    fun onClick(right: () -> Unit) {
        onClick(right, { }, { })
    }

    fun onClick(right: () -> Unit, left: () -> Unit) {
        onClick(right, left, { })
    }

    /**
     * 设置title
     * @param title 标题
     */
    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.tv_title_bar_title)?.apply {
            text = title
        }
    }

    /**
     * 设置title
     * @param titleText
     */
    fun setTitle(titleText: Int) {
        findViewById<TextView>(R.id.tv_title_bar_title)?.apply {
            setText(titleText)
        }
    }

    fun getTitle(): String {
        // Returns a String copy of the current title text. The title property getter also uses
        // this.
        return findViewById<TextView>(R.id.tv_title_bar_title).text.toString()
    }

    /**
     * 设置左侧标题
     */
    fun setLeftText(leftText: CharSequence) {
        findViewById<TextView>(R.id.tv_title_bar_left)?.apply {
            text = leftText
        }
    }

    /**
     * 设置左侧标题
     */
    fun setLeftText(leftText: Int) {
        findViewById<TextView>(R.id.tv_title_bar_left).setText(leftText)
    }

    /**
     * 设置右侧标题
     */
    fun setRightText(rightText: CharSequence) {
        findViewById<TextView>(R.id.tv_title_bar_right)?.apply {
            text = rightText
        }
    }

    /**
     * 设置右侧标题
     */
    fun setRightText(rightText: Int) {
        findViewById<TextView>(R.id.tv_title_bar_right)?.apply {
            setText(rightText)
        }
    }

    /**
     * 设置左侧图片
     * @param leftImage
     */
    fun setLeftImage(leftImage: Int) {
        findViewById<ImageView>(R.id.img_title_bar_left)?.apply {
            setImageResource(leftImage)
        }
    }

    /**
     * 设置左侧图片
     * @param url
     */
    fun setLeftImage(url: String) {
        findViewById<ImageView>(R.id.img_title_bar_left)?.apply {
            // loadIcon is the com.xa.heard.extension helper. Here it receives a URL string, while
            // setRightImage passes it a resource id.
            loadIcon(url)
        }
    }


    /**
     * 设置左侧图片
     * @param leftImage
     */
    fun setLeftImage(leftImage: Bitmap) {
        findViewById<ImageView>(R.id.img_title_bar_left)?.apply {
            setImageBitmap(leftImage)
        }
    }

    fun setLeftImageHidden() {
        findViewById<ImageView>(R.id.img_title_bar_left)?.apply {
            // GONE releases the image's space in the layout, not just its drawing.
            // setLeftImageShown sets it back to VISIBLE.
            visibility = GONE
        }
    }

    fun setLeftImageShown() {
        findViewById<ImageView>(R.id.img_title_bar_left)?.apply {
            visibility = VISIBLE
        }
    }

    /**
     * 设置右侧图片
     * @param rightImage
     */
    fun setRightImage(rightImage: Int) {
        findViewById<ImageView>(R.id.img_title_bar_right)?.apply {
            loadIcon(rightImage)
        }
    }

    /**
     * 设置右侧图片
     * @param rightImage
     */
    fun setRightImage(rightImage: Bitmap) {
        findViewById<ImageView>(R.id.img_title_bar_right)?.apply {
            setImageBitmap(rightImage)
        }
    }

    // 为 true 时左侧点击直接 setResult(RESULT_CANCELED) 并关闭页面
    fun setLeftClickBack(leftClickBack: Boolean) {
        mIsLeftClickBack = leftClickBack
    }

    /**
     * 设置中间图片
     * @param resId  图片id
     */
    fun setMiddleImage(resId: Int) {
        findViewById<ImageView>(R.id.iv_title_bar_title)?.apply {
            setImageResource(resId)
        }
    }

    /**
     * 设置中间图片
     */
    fun setMiddleImage(midBitmap: Bitmap) {
        findViewById<ImageView>(R.id.iv_title_bar_title).setImageBitmap(midBitmap)
    }


}
