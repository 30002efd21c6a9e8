/*
 * Wraps Toasty and plain Android Toast in one-call helpers that mostly use the application
 * context. Most helpers post their work to a main-looper Handler, so they can be called from
 * background threads. The hintPhoneRectangleToast pair instead inflate and show on the calling
 * thread with the context passed in. The init block sets the shared Toasty configuration once,
 * when the object is first used, before any helper runs. The CharSequence wrappers and the
 * top-level String and Int extensions only convert their argument and forward to show, warn, error
 * and info.
 */
package com.xa.heard.utils.rxjava

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.xa.heard.AApplication
import com.xa.heard.extension.dpToPx
import es.dmoral.toasty.Toasty
import kotlin.jvm.JvmStatic

object ToastUtil {
    /**
     * Runs on the first access to ToastUtil, so this global Toasty setup applies to every Toasty
     * toast the helpers create afterwards.
     */
    init {
        Toasty.Config.getInstance()
            .tintIcon(true) // optional (apply to all other types of toast)
            .setTextSize(14) // optional
            .allowQueue(true) // optional (lets several Toastys queue)
            .apply() // required
    }

    @JvmStatic
    fun show(msg: String) {
        // Each call creates a new main-looper Handler. The toast is built inside the posted block,
        // so both creation and display happen on the UI thread even when the caller is a worker
        // thread.
        Handler(Looper.getMainLooper()).post {
            Toasty.normal(AApplication.context, msg).show()
        }
    }

    @JvmStatic
    fun show(msgRes: Int) {
        // The string resource is resolved at once on the caller's thread; only the display is
        // posted.
        val msg = AApplication.context.getString(msgRes)
        show(msg)
    }

    @JvmStatic
    fun show(msg: String, gravity: Int = Gravity.NO_GRAVITY) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toasty.normal(AApplication.context, msg)
            // Both offsets are 0, so the gravity alone decides where the toast sits, and
            // NO_GRAVITY leaves the default position.
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun warn(msg: String, gravity: Int = Gravity.NO_GRAVITY) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toasty.warning(AApplication.context, msg)
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun error(msg: String, gravity: Int = Gravity.NO_GRAVITY) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toasty.error(AApplication.context, msg)
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    @JvmStatic
    @JvmOverloads
    fun info(msg: String, gravity: Int = Gravity.NO_GRAVITY) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toasty.info(AApplication.context, msg)
            toast.setGravity(gravity, 0, 0)
            toast.show()
        }
    }

    /**
     * Shows a long Toasty custom toast with a tinted icon, always centered, and rearranges its
     * layout so the icon sits above the text.
     */
    fun tip(msg: String, iconRes: Int) {
        Handler(Looper.getMainLooper()).post {
            val toast = Toasty.custom(
                AApplication.context,
                msg,
                AApplication.context.resources.getDrawable(iconRes),
                Toasty.LENGTH_LONG,
                true
            ).apply {
                // When the toast has no view, the layout change is skipped and Toasty's default
                // horizontal layout is shown.
                view?.let { v ->
                    val toastLayout = v.findViewById<View>(es.dmoral.toasty.R.id.toast_root) as LinearLayout
                    // Switching Toasty's root row to VERTICAL stacks the icon over the message.
                    // The icon then gets new WRAP_CONTENT params with an 8dp margin on each side,
                    // and requestLayout applies them.
                    toastLayout.orientation = LinearLayout.VERTICAL
                    val toastImage = v.findViewById<ImageView>(es.dmoral.toasty.R.id.toast_icon)
                    val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    params.setMargins(8f.dpToPx(), 8f.dpToPx(), 8f.dpToPx(), 8f.dpToPx())
                    toastImage.layoutParams = params
                    toastImage.requestLayout()
                }
            }
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
        }
    }

    fun collectTopicTip(msg: String, iconRes: Int) {
        Handler(Looper.getMainLooper()).post {
            // The layout is inflated with a null parent, so it becomes the toast's custom view
            // without any container.
            val collectView =
                LayoutInflater.from(AApplication.context)
                    .inflate(
                        com.xa.heard.R.layout.toast_collect_type_topic_layout,
                        null
                    )
            val collectTv: TextView =
                collectView.findViewById(com.xa.heard.R.id.tv_collect_title)
            collectTv.text = msg
            val imgResource = collectView.findViewById<ImageView>(com.xa.heard.R.id.img_collect)
            imgResource.setImageResource(iconRes)
            val toast = Toast(AApplication.context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = collectView
            toast.show()
        }
    }

    /**
     * The toast is shown directly instead of being posted, so the caller must be on a thread with
     * a Looper, normally the main thread. The layout keeps its own text.
     */
    fun hintPhoneRectangleToast(context: Context) {
        val layout = LayoutInflater.from(context)
            .inflate(com.xa.heard.R.layout.my_toast_layout, null)
        val toast = Toast(context)
        // The offset of 20 pixels on the y-axis moves the toast vertically away from the exact
        // center.
        toast.setGravity(Gravity.CENTER, 0, 20)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }


    /**
     * Works like the one-argument version but first replaces the text of tv_msg with msg.
     */
    fun hintPhoneRectangleToast(context: Context, msg: String) {
        val layout = LayoutInflater.from(context)
            .inflate(com.xa.heard.R.layout.my_toast_layout, null)
        val toast = Toast(context)
        val tvMsg = layout.findViewById<TextView>(com.xa.heard.R.id.tv_msg)
        tvMsg.text = msg
        toast.setGravity(Gravity.CENTER, 0, 20)
        toast.duration = Toast.LENGTH_SHORT
        toast.view = layout
        toast.show()
    }

    fun roundedTip(msg: String, colorRes: Int?) {
        Handler(Looper.getMainLooper()).post {
            val tipView =
                LayoutInflater.from(AApplication.context)
                    .inflate(
                        com.xa.heard.R.layout.toast_rounded_topic_layout,
                        null
                    )
            val msgTv: TextView =
                tipView.findViewById(com.xa.heard.R.id.tv_show_msg)
            msgTv.text = msg
            // With a null colorRes the layout's own text color stays; any other value goes
            // straight to setTextColor.
            if (colorRes != null) {
                msgTv.setTextColor(colorRes)
            }
            val toast = Toast(AApplication.context)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = tipView
            toast.show()
        }
    }

    /**
     * These wrappers turn CharSequence input into String and forward it. Among them, only the
     * first twarn passes a gravity through.
     */
    fun toast(message: CharSequence) {
        show(message.toString())
    }

    fun toast(message: Int) {
        show(message)
    }

    fun twarn(message: CharSequence, gravity: Int = Gravity.NO_GRAVITY) {
        warn(message.toString(), gravity)
    }

    fun terror(message: CharSequence) {
        error(message.toString())
    }

    fun tinfo(message: CharSequence) {
        info(message.toString())
    }

    /**
     * This overload uses warn's default Gravity.NO_GRAVITY.
     */
    fun twarn(message: CharSequence) {
        warn(message.toString())
    }


}

/** The string as a toast ([ToastUtil.show]). */
fun String.show() = ToastUtil.show(this)

/** The string resource as a toast ([ToastUtil.show]). */
fun Int.show() = ToastUtil.show(this)

/** The string as a warning toast ([ToastUtil.warn]). */
fun String.warn() = ToastUtil.warn(this)
