/*
 * Builds two centered, wrap-content dialogs from one shared message layout. Each has a go-to
 * button, a close icon, and a checkbox row whose icon mirrors a flag stored in
 * RemoteAccessibilityCache. Tapping the row flips the flag and redraws the icon, so the stored
 * value and the picture stay in step. Neither method calls show(), so the caller must show the
 * returned dialog.
 */
package com.xa.heard.utils.remotecontrol.accessibility

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.xa.heard.R
import org.greenrobot.eventbus.EventBus

object RemoteAccessibilityDialog {

    /**
     * Returns an unshown dialog asking the user to enable the accessibility service; because a
     * Dialog needs a window, an Activity context is expected.
     */
    @JvmStatic
    fun startRemoteAccessibility(context: Context): Dialog {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val layout: View = layoutInflater.inflate(R.layout.dialog_show_message_to_do, null)
        val dialog = Dialog(context, R.style.dialogTransparent)
        layout.findViewById<TextView>(R.id.tv_label2).setText(R.string.control_manage)
        layout.findViewById<TextView>(R.id.tv_content).setText(R.string.accessibility_service_message)
        layout.findViewById<TextView>(R.id.tv_sub_content).setText(R.string.accessibility_service_tips)
        val ivCheckBoxIcon = layout.findViewById<ImageView>(R.id.iv_check_box_icon)
        // The icon is icon_select while needTipsRemoteAccessibility is true and icon_selected1
        // otherwise; the click handler below repeats this expression, so the two must change
        // together.
        ivCheckBoxIcon.setImageResource(if (RemoteAccessibilityCache.needTipsRemoteAccessibility) R.mipmap.icon_select else R.mipmap.icon_selected1)
        layout.findViewById<View>(R.id.tv_go_to).setOnClickListener {
            // Opens the system accessibility settings, where only the user can switch the service
            // on, then dismisses.
            RemoteAccessibilityService.startRemoteAccessibilityService(context)
            dialog.dismiss()
        }
        layout.findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            // Closing posts StopRemoteAccessibilityServiceEvent, which a running
            // RemoteAccessibilityService handles by disabling itself on API 24+ or by reopening
            // settings on older versions; if no service is registered, nothing receives it.
            dialog.dismiss()
            EventBus.getDefault().post(StopRemoteAccessibilityServiceEvent())
            ToastUtils.showLong(R.string.accessibility_service_no_more_tips)
        }
        val cbSubText = layout.findViewById<TextView>(R.id.tv_check_box_text)
        cbSubText.setText(R.string.accessibility_service_no_more_dialog)
        cbSubText.visibility = View.VISIBLE
        val viewCheck = layout.findViewById<View>(R.id.view_check)
        viewCheck.setOnClickListener {
            RemoteAccessibilityCache.needTipsRemoteAccessibility = !RemoteAccessibilityCache.needTipsRemoteAccessibility
            ivCheckBoxIcon.setImageResource(if (RemoteAccessibilityCache.needTipsRemoteAccessibility) R.mipmap.icon_select else R.mipmap.icon_selected1)
        }
        viewCheck.visibility = View.VISIBLE
        ivCheckBoxIcon.visibility = View.VISIBLE
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setContentView(layout)
        // The attributes are edited and then assigned back, because the window applies layout
        // changes only through that setter; with a null window all of this is skipped.
        val lp: WindowManager.LayoutParams? = dialog.window?.attributes
        lp?.width = LinearLayout.LayoutParams.WRAP_CONTENT
        lp?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.3f
        dialog.window?.attributes = lp
        return dialog
    }

    @JvmStatic
    fun startRemoteGuide(context: Context, jumpTo: () -> Unit): Dialog {
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val layout: View = layoutInflater.inflate(R.layout.dialog_show_message_to_do, null)
        val dialog = Dialog(context, R.style.dialogTransparent)
        layout.findViewById<TextView>(R.id.tv_label2).setText(R.string.control_manage)
        layout.findViewById<TextView>(R.id.tv_content).setText(R.string.tips_remote_guide)
        layout.findViewById<TextView>(R.id.tv_sub_content).setText(R.string.message_remote_guide)
        val ivCheckBoxIcon = layout.findViewById<ImageView>(R.id.iv_check_box_icon)
        ivCheckBoxIcon.setImageResource(if (RemoteAccessibilityCache.needTipsGuide) R.mipmap.icon_select else R.mipmap.icon_selected1)
        layout.findViewById<View>(R.id.tv_go_to).setOnClickListener {
            jumpTo()
            dialog.dismiss()
        }
        layout.findViewById<ImageView>(R.id.iv_close_dialog).setOnClickListener {
            dialog.dismiss()
        }
        val cbSubText = layout.findViewById<TextView>(R.id.tv_check_box_text)
        cbSubText.setText(R.string.accessibility_service_no_more_dialog)
        cbSubText.visibility = View.VISIBLE
        val viewCheck = layout.findViewById<View>(R.id.view_check)
        viewCheck.setOnClickListener {
            RemoteAccessibilityCache.needTipsGuide = !RemoteAccessibilityCache.needTipsGuide
            ivCheckBoxIcon.setImageResource(if (RemoteAccessibilityCache.needTipsGuide) R.mipmap.icon_select else R.mipmap.icon_selected1)
        }
        viewCheck.visibility = View.VISIBLE
        ivCheckBoxIcon.visibility = View.VISIBLE
        dialog.window?.setGravity(Gravity.CENTER)
        dialog.setContentView(layout)
        val lp: WindowManager.LayoutParams? = dialog.window?.attributes
        lp?.width = LinearLayout.LayoutParams.WRAP_CONTENT
        lp?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        lp?.dimAmount = 0.3f
        dialog.window?.attributes = lp
        return dialog
    }
}
