/*
 * Builds the app's small choice, input and confirm dialogs on three private helpers. choose shows
 * a list, input shows a prefilled EditText and returns its trimmed text, and confirm shows a
 * message with OK and cancel. Each public function maps the caller's values to list positions,
 * shows the dialog and turns the tapped position back into a value for the caller's listener. Some
 * also act directly: createGroup sends a request and posts ChangeGroup on EventBus,
 * dialogChooseHost stores a host, and homeMore starts activities.
 */
package com.xa.heard.utils.rxjava.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.PopupMenu
import com.xa.heard.R
import com.xa.heard.ble.BleUtil
import com.xa.heard.ble.WifiItem
import com.xa.heard.device.DeviceCommonActivity
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.listner.ChoosePayTypeOver
import com.xa.heard.listner.ChoosedSex
import com.xa.heard.listner.CreateStudentGroup
import com.xa.heard.listner.GetHourAndMinute
import com.xa.heard.listner.MyStudentItemMore
import com.xa.heard.listner.OnAudioModeChanged
import com.xa.heard.listner.StudentMore
import com.xa.heard.model.network.OrgThemePage
import com.xa.heard.ui.pay.constant.PayConstant
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.ManagerManageResponse
import com.xa.heard.utils.shared.User
import com.xa.heard.utils.zxing.activity.CaptureActivity
import com.xa.heard.viewmodel.OrgThemeViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The small choice and input dialogs of the screens: each is a plain AlertDialog (homeMore a
 * PopupMenu on its anchor) that hands what was chosen to the caller's callback.
 */
object DialogUtil {

    /**
     * Gets the chosen count, from 1 to 11 with 11 meaning endless, and the label that was shown
     * for it.
     */
    interface OnDialogChosTimesCallBack {
        fun setLoopTimes(times: Int, timesName: String)
    }

    /**
     * A checked index of 0 or more shows radio rows with that row marked. A negative one, such as
     * indexOf's -1 for an unknown value, gives a plain list. Either way a tap dismisses this
     * dialog before onChoose runs, so a follow-up dialog (dialogCloseOnTime, myStudentBottom)
     * opens after the list has gone.
     */
    private fun choose(context: Context, items: List<String>, checked: Int = -1, onChoose: (Int) -> Unit) {
        val builder = AlertDialog.Builder(context)
        val labels = items.toTypedArray()
        if (checked >= 0) {
            builder.setSingleChoiceItems(labels, checked) { di, which -> di.dismiss(); onChoose(which) }
        } else {
            builder.setItems(labels) { di, which -> di.dismiss(); onChoose(which) }
        }
        // Cancel has no listener: it only closes the dialog, and onChoose is not called.
        builder.setNegativeButton(R.string.cancel, null).show()
    }

    /**
     * The text is trimmed before onSure, so input made only of blanks arrives as an empty string;
     * dialogCreateGroup and dialogChooseHost treat that as nothing entered.
     */
    private fun input(context: Context, title: Int, text: String, onSure: (String) -> Unit) {
        val edit = EditText(context)
        edit.setText(text)
        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(edit)
            .setPositiveButton(R.string.sure) { _, _ -> onSure(edit.text.toString().trim()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun confirm(context: Context, message: Int, onSure: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.sure) { _, _ -> onSure() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Hands on PayConstant.ALI_PAY or PayConstant.WE_CHAR_PAY. */
    @JvmStatic
    fun dialogPayType(context: Context, over: ChoosePayTypeOver) {
        // Position 0 maps to Alipay and any other position to WeChat, so the label order here must
        // match the branch below.
        choose(context, listOf(context.getString(R.string.pay_type_alipay), context.getString(R.string.pay_type_wechat))) {
            over.over(if (it == 0) PayConstant.ALI_PAY else PayConstant.WE_CHAR_PAY)
        }
    }

    @JvmStatic
    fun chooseSex(context: Context, choosed: ChoosedSex) {
        // The label itself, not its index, is handed back, so the callback receives localized
        // text.
        val sexes = listOf(context.getString(R.string.sex_male), context.getString(R.string.sex_female))
        choose(context, sexes) { choosed.sex(sexes[it]) }
    }

    @JvmStatic
    fun waitAgree(context: Context, onSure: View.OnClickListener) {
        AlertDialog.Builder(context)
            .setMessage(R.string.apply_wait_agree)
            .setCancelable(false)
            .setPositiveButton(R.string.sure) { _, _ -> onSure.onClick(null) }
            .show()
    }

    /**
     * Offers once (1), 2 to 10 times and endless (11); loopType is the caller's current value
     * (0 once, 1 endless, else the count).
     */
    @JvmStatic
    fun dialogChooseTimes(context: Context, loopType: Int, callBack: OnDialogChosTimesCallBack) {
        // Counts 1 to 11 sit at positions 0 to 10, so a count's position is count minus 1.
        val times = (1..11).toList()
        val names = times.map {
            when (it) {
                1 -> context.getString(R.string.play_times_once)
                11 -> context.getString(R.string.play_times_endless)
                else -> context.getString(R.string.play_times_n).replace("*", "$it")
            }
        }
        // loopType 0 (once) and 1 (endless) map to positions 0 and 10. Other values are looked up
        // as counts, e.g. 5 gives position 4, and 12 gives -1, which shows an unmarked list. The
        // callback then reports 1 for once and 11 for endless, not loopType's 0 and 1.
        val current = when (loopType) {
            0 -> 0
            1 -> 10
            else -> times.indexOf(loopType)
        }
        choose(context, names, current) { callBack.setLoopTimes(times[it], names[it]) }
    }

    /** Hours 0-23 and minutes 0-59; setHour is called before setMinute. */
    @JvmStatic
    fun dialogChooseHourAndMinute(context: Context, hourAndMinute: GetHourAndMinute) {
        // No current time is passed in, so both pickers start at 0.
        val hour = NumberPicker(context).apply { minValue = 0; maxValue = 23 }
        val minute = NumberPicker(context).apply { minValue = 0; maxValue = 59 }
        val layout = LinearLayout(context)
        layout.addView(hour)
        layout.addView(minute)
        AlertDialog.Builder(context)
            .setView(layout)
            .setPositiveButton(R.string.sure) { _, _ ->
                hourAndMinute.setHour(hour.value)
                hourAndMinute.setMinute(minute.value)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Timed close: mode 0 off, 1 after one of the given minutes, 2 after minutes the user sets,
     * 3 at the end of the current item. The callback gets the mode and the time in seconds.
     */
    @JvmStatic
    fun dialogCloseOnTime(context: Context?, minutes: IntArray, mode: Int, minute: Int, onChoose: (Int, Int) -> Unit) {
        // With a null context nothing is shown and onChoose is never called.
        context ?: return
        // With n = minutes.size the rows are: 0 off, 1..n the preset minutes, n+1 custom, n+2 end
        // of the current item. For example, minutes {15, 30, 60} gives 6 rows, with custom at 4
        // and end-of-item at 5.
        val names = arrayListOf(context.getString(R.string.un_open))
        minutes.forEach { names.add(context.getString(R.string.close_after_minutes).replace("*", "$it")) }
        names.add(context.getString(R.string.close_custom_time))
        names.add(context.getString(R.string.close_after_current))
        // Mode 1 with a minute missing from the array gives -1 + 1 = 0, so the off row is marked;
        // an unknown mode gives -1 and an unmarked list.
        val current = when (mode) {
            0 -> 0
            1 -> minutes.indexOf(minute) + 1
            2 -> minutes.size + 1
            3 -> minutes.size + 2
            else -> -1
        }
        choose(context, names, current) {
            // The else branch covers rows 1..n: row i reports minutes[i-1] in seconds, e.g. row 2
            // of {15, 30, 60} gives onChoose(1, 1800).
            when (it) {
                0 -> onChoose(0, 0)
                minutes.size + 1 -> {
                    // The custom picker spans 0 to 180 minutes and starts at the caller's minute
                    // only when custom mode is already on; choosing 0 still reports mode 2 with 0
                    // seconds.
                    val picker = NumberPicker(context).apply { minValue = 0; maxValue = 180; value = if (mode == 2) minute else 0 }
                    AlertDialog.Builder(context)
                        .setView(picker)
                        .setPositiveButton(R.string.sure) { _, _ -> onChoose(2, picker.value * 60) }
                        .setNegativeButton(R.string.cancel, null)
                        .show()
                }
                minutes.size + 2 -> onChoose(3, 0)
                else -> onChoose(1, minutes[it - 1] * 60)
            }
        }
    }

    /** The server address the app talks to (User.host()). */
    @JvmStatic
    fun dialogChooseHost(activity: Activity) {
        // The field is prefilled with the current host. An empty entry keeps the stored host, and
        // any other text is saved unchecked.
        input(activity, R.string.server_host, User.host()) {
            if (it.isNotEmpty()) User.editHost(it)
        }
    }

    /** Creates a collect group under the given name, then posts ChangeGroup. */
    @JvmStatic
    fun dialogCreateGroup(context: Context, name: String) {
        input(context, R.string.please_input_group_name, name) {
            // An empty name only shows a warning; the input dialog is already closed, so the user
            // has to open it again.
            if (it.isEmpty()) {
                ToastUtil.warn(context.getString(R.string.please_input_group_name))
                return@input
            }
            createGroup(it)
        }
    }

    /** Creates a collect group under the given name, then posts ChangeGroup and calls done. */
    @JvmStatic
    fun createGroup(name: String, done: () -> Unit = {}) {
        // ChangeGroup and done run inside the callback handed to Request.request, not right after
        // the call is built, so listeners learn of the change only when that callback fires.
        Request.request(HttpUtil.res().collectGroupSave(name, "", ""), "新建收藏分组") {
            EventBus.getDefault().post(ChangeGroup())
            done()
        }
    }

    @JvmStatic
    fun dialogCreateStudentGroup(context: Context, isCreate: Boolean, group: CreateStudentGroup) {
        // Unlike dialogCreateGroup, the field starts empty even for a rename; isCreate picks which
        // of the listener's two methods gets the name.
        input(context, R.string.please_input_group_name, "") {
            if (it.isEmpty()) {
                ToastUtil.warn(context.getString(R.string.please_input_group_name))
            } else if (isCreate) {
                group.create(it)
            } else {
                group.rename(it)
            }
        }
    }

    @JvmStatic
    fun dialogDeleteStudent(activity: Activity, onSure: () -> Unit) {
        confirm(activity, R.string.sure_delete_student, onSure)
    }

    /** Rename, allot resources or delete the student group groupId. */
    @JvmStatic
    fun myStudentBottom(groupId: String, activity: Activity, more: MyStudentItemMore) {
        // Delete (position 2) asks again through confirm before more.delete runs, while rename and
        // allot call the listener at once.
        choose(activity, listOf(activity.getString(R.string.rename_group), activity.getString(R.string.allot_res_permission), activity.getString(R.string.delete))) {
            when (it) {
                0 -> more.rename()
                1 -> more.allow()
                else -> confirm(activity, R.string.sure_delete_group) { more.delete() }
            }
        }
    }

    @JvmStatic
    fun studentMore(activity: Activity, more: StudentMore) {
        choose(activity, listOf(activity.getString(R.string.move_to_group), activity.getString(R.string.delete))) {
            // Any position other than 0 counts as delete, and here delete needs no second
            // confirmation.
            if (it == 0) more.move2Group() else more.delete()
        }
    }

    @JvmStatic
    fun currentUsers(activity: Activity, users: List<ManagerManageResponse.DataBean.ItemsBean.UserinfosBean>) {
        // The rows have no click listener, so this dialog only lists the usernames.
        AlertDialog.Builder(activity)
            .setTitle(R.string.device_current_users)
            .setItems(users.map { it.username }.toTypedArray(), null)
            .setPositiveButton(R.string.sure, null)
            .show()
    }

    /** mode is one of LOCAL, BT, JACK. */
    @JvmStatic
    fun audioMode(context: Context, changed: OnAudioModeChanged, mode: String) {
        // modes and names must keep the same order, since the tapped position indexes modes. A
        // mode not in the list gives -1 and an unmarked list.
        val modes = listOf("LOCAL", "BT", "JACK")
        val names = listOf(context.getString(R.string.audio_mode_local), context.getString(R.string.audio_mode_bt), context.getString(R.string.audio_mode_jack))
        choose(context, names, modes.indexOf(mode)) { changed.getMode(modes[it]) }
    }

    /** Sends the network and its password to the BLE device (ADD_WIFI, ssid and password in hex). */
    @JvmStatic
    fun inputWifiSecret(context: Context, item: WifiItem) {
        // The password field starts empty. On OK the network name and the typed password go out
        // hex-encoded through BleUtil.strTo16, with the item's passwordFormat between them.
        val edit = EditText(context)
        AlertDialog.Builder(context)
            .setTitle(item.ssid)
            .setView(edit)
            .setPositiveButton(R.string.sure) { _, _ ->
                BleUtil.write("$,CALL,ADD_WIFI,3,${BleUtil.strTo16(item.ssid ?: "")},${item.passwordFormat},${BleUtil.strTo16(edit.text.toString())}\r\n")
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Each run time of a task, its strings joined. */
    @JvmStatic
    fun dialogTimeList(context: Context, times: List<List<String>>) {
        // Each inner list becomes one non-clickable row, with its strings joined by single spaces.
        AlertDialog.Builder(context)
            .setTitle(R.string.task_time_list)
            .setItems(times.map { it.joinToString(" ") }.toTypedArray(), null)
            .setPositiveButton(R.string.sure, null)
            .show()
    }

    /** The home pop-up picture; a tap on it runs onClick and closes the dialog. */
    @JvmStatic
    fun dialogHomePopup(context: Context, pic: String?, onClick: Runnable) {
        val image = ImageView(context)
        ImageLoadUtils.loadImage(context, pic, image)
        val dialog = AlertDialog.Builder(context).setView(image).setNegativeButton(R.string.cancel, null).show()
        // The listener is set after show() so it can dismiss this very dialog before onClick runs.
        image.setOnClickListener {
            dialog.dismiss()
            onClick.run()
        }
    }

    /** The "+" menu of the main tabs: scan (unless the org theme hides it) and add a device. */
    @JvmStatic
    fun homeMore(context: Context?, orgThemeViewModel: OrgThemeViewModel?, anchor: View?) {
        context ?: return
        anchor ?: return
        val menu = PopupMenu(context, anchor)
        // Scan is hidden only when some page of the current org theme has a QR_CODE action with
        // status "hidden". With no view model, theme value or pages, scanHidden is false.
        val scanHidden = orgThemeViewModel?.orgTheme?.value?.pages?.any { page ->
            page.actions.any { it.module == OrgThemePage.Action.QR_CODE && it.status == "hidden" }
        } ?: false
        // Item ids 0 and 1 are what the click listener below tells apart.
        if (!scanHidden) menu.menu.add(0, 0, 0, R.string.home_more_scan)
        menu.menu.add(0, 1, 1, R.string.home_more_add_device)
        menu.setOnMenuItemClickListener {
            if (it.itemId == 0) {
                context.startActivity(Intent(context, CaptureActivity::class.java))
            } else {
                context.startActivity(DeviceCommonActivity.initIntent(context))
            }
            // Returning true marks the click as handled.
            true
        }
        menu.show()
    }
}
