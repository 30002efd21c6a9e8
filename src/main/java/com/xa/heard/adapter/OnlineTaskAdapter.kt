/*
 * Binds each online task of a device into a list row: a schedule line, a title with a resource
 * count, a nested list of the task's resources or its text, and buttons to expand, edit and
 * delete. convert does all the binding and installs click listeners that capture the bound item,
 * so each listener acts on the task shown when the row was last bound. Expanding a row changes
 * item.currentList and then rebinds every row, which rebuilds the nested adapter. Edit opens one
 * of several activities, chosen by task kind and settings. Delete calls one of two deleteTask
 * overloads, which report back through an EventBus DeleteOnlineTask event and a toast.
 */
package com.xa.heard.adapter

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.BroadcastActivity
import com.xa.heard.activity.BroadcastSingleSpeakerActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.eventbus.DeleteOnlineTask
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.OnlineTaskListResponse
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class OnlineTaskAdapter(
    layoutResId: Int,
    data: MutableList<OnlineTaskListResponse.DataBean>?,
    deviceId: String
) : BaseQuickAdapter<OnlineTaskListResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Identifies the device whose tasks are listed; it is used only when a task is deleted from
     * this device alone.
     */
    private val deviceId: String = deviceId

    /**
     * Runs on every bind, including each rebind set off by notifyDataSetChanged in the expand
     * toggle, so every view state and listener is set again here from the item's fields.
     */
    override fun convert(helper: BaseViewHolder, item: OnlineTaskListResponse.DataBean) {
        // The expand toggle appears only when item.more is set, and its label follows item.open.
        helper.getView<View>(R.id.tv_open_close).visibility =
            if (item.more) View.VISIBLE else View.GONE
        helper.setText(
            R.id.tv_open_close,
            if (item.open) "收起" else "点击展开"
        )
            .setGone(R.id.cl_task_edit, true)
        val rv = helper.getView<RecyclerView>(R.id.rv)
        RvUtil.initRvLinear(rv, mContext)

        // A text task has no resources, so its text is wrapped in one TaskSourceListBean and
        // becomes the nested list's only row. This replaces currentList on every bind, so the
        // expand toggle never changes what a text task shows.
        if (item.tts_text.isNotEmpty()) {

            val toSubList = mutableListOf<OnlineTaskListResponse.DataBean.TaskSourceListBean>()

            var newBean = OnlineTaskListResponse.DataBean.TaskSourceListBean()
            newBean.res_name = item.tts_text
            toSubList.add(newBean)

            item.currentList = toSubList

        }


        // A new nested adapter is built from currentList on each bind, which is how the toggle's
        // change to currentList reaches the screen.
        val taskItem = OnlineTaskItemAdapter(R.layout.adapter_task_item, item.currentList)
        rv.adapter = taskItem

        helper.getView<View>(R.id.tv_open_close).setOnClickListener {
            item.open = !item.open
            helper.setText(
                R.id.tv_open_close,
                if (item.open) "点击收起" else "点击展开"
            )

            // When open, all of task_source_list is shown. When closed with more set, only its
            // first three entries are shown, as a subList view backed by the full list; subList
            // throws if fewer than three exist. Otherwise the full list is shown.
            item.currentList = if (item.open) {
                item.task_source_list
            } else if (!item.open && item.more) {
                item.task_source_list!!.subList(0, 3)
            } else {
                item.task_source_list
            }


            // Rebinds all rows, not just this one; the bind then sets the toggle label again from
            // item.open.
            notifyDataSetChanged()
        }

        helper.getView<View>(R.id.iv_push_user).setOnClickListener {
            ToastUtil.show("定时任务由 ${item.user_name} 推送!", gravity = Gravity.CENTER)
        }

        // Only tasks from source 3 show the time list button (setGone shows the view on true).
        if (item.task_source == 3) {
            helper.setGone(R.id.fl_time_list, true)
        } else {
            helper.setGone(R.id.fl_time_list, false)
        }

        // The listener is set on every row, but a gone view takes no clicks, so it only fires for
        // task_source 3.
        helper.getView<View>(R.id.fl_time_list).setOnClickListener {
            DialogUtil.dialogTimeList(mContext, item.task_time_list)
        }


        // Resource tasks read 共N首资源, where N is the number of sources, so 5 sources give 共5首资源;
        // text tasks read 文本信息. A resource task whose name contains 信息推送 is relabelled 语音信息 just
        // below.
        var taskCount =
            if (item.tts_text.isEmpty()) "共" + item.task_source_list!!.size + "首资源" else "文本信息"

        if (item.tts_text.isEmpty() && item.task_name.contains("信息推送")) {
            taskCount = "语音信息"
        }



        // Type 0 shows the fixed label 立即听学, type 1 shows play_day plus the trimmed play_time, and
        // type 2 shows the weekdays from task_week. Any other value sets neither text.
        when (item.task_type) {
            0 -> helper.setText(R.id.task_time, "立即听学").setText(R.id.tv_task_type_and_count, item.task_name + "-" + taskCount)
            1 -> {
                var times = item.play_time
                // Drops the last three characters, e.g. 08:30:00 becomes 08:30. A time of three
                // characters or fewer is kept as it is.
                if (times.isNotEmpty() && times.length > 3) {
                    times = times.substring(0, times.length - 3)
                }
                helper.setText(R.id.task_time, item.play_day + " " + times)
                helper.setText(R.id.tv_task_type_and_count, item.task_name + "-" + taskCount)
            }
            2 -> {
                // Each digit 0 to 6 in task_week becomes a weekday character, with 0 as 日, so
                // 1,3,0 reads 一,三,日. Other characters pass through, and play_time is not trimmed
                // here.
                helper.setText(
                    R.id.task_time, "每周" +
                            " " + item.task_week.replace("0", "日").replace("1", "一")
                        .replace("2", "二")
                        .replace("3", "三").replace("4", "四").replace("5", "五")
                        .replace("6", "六") + "   " + item.play_time
                )

                helper.setText(R.id.tv_task_type_and_count, "重复任务" + "-" + taskCount)
            }
        }

        // Comes after the when, so it overrides any schedule text, type 0's label included,
        // whenever the task has neither a day nor a time.
        if (item.play_day.isEmpty() && item.play_time.isEmpty()) {

            helper.setText(R.id.task_time, "定时播放任务")
        }


        helper.getView<View>(R.id.fl_edit).setOnClickListener {
            // 编辑
            if (item.tts_text.isNotEmpty()) {

                // A text task opens SpeakerChatActivity when User.toNewMessagePush() is true.
                // Otherwise it opens BroadcastSingleSpeakerActivity when DeviceCache counts
                // exactly one device, and BroadcastActivity if not.
                if (User.toNewMessagePush()) {
                    mContext.startActivity<SpeakerChatActivity>(
                        "tts" to item.tts_text,
                        "taskId" to item.id,
                        "loop" to item.task_repeat,
                        "mode" to item.task_type,
                        "weeks" to item.task_week,
                        "playDay" to item.play_day,
                        "playTime" to item.play_time,
                        "volume" to item.play_volume,
                        "speakers" to item.task_device_list.joinToString(","),
                        "device_ids" to item.device_ids,
                        "device_groups" to item.device_groups,
                    )
                } else if (DeviceCache.getDeviceCount() == 1) {
                    // This editor takes its own extra keys (txt, currentTaskId, type, play_day)
                    // rather than those of the other editors, and isEdit marks the launch as an
                    // edit.
                    mContext.startActivity(
                        Intent(
                            mContext,
                            BroadcastSingleSpeakerActivity::class.java
                        ).apply {
                            putExtra("txt", item.tts_text)
                            putExtra("currentTaskId", item.id)
                            putExtra("loop", item.task_repeat)
                            putExtra("type", item.task_type)
                            putExtra("play_day", item.play_day)
                            putExtra("play_time", item.play_time)
                            putExtra("volume", item.play_volume)
                            putExtra("isEdit", true)
                        })
                } else {
                    mContext.startActivity(
                        BroadcastActivity.intent(
                            mContext,
                            item.id,
                            item.tts_text,
                            item.task_repeat,
                            item.task_type,
                            item.play_volume
                        )
                    )
                }
            } else {
                // Resource tasks are converted to ResBean.ItemsBean, and a null res_name becomes
                // an empty name.
                val itemList = mutableListOf<ResBean.ItemsBean>()
                item.task_source_list.forEach {
                    ResBean.ItemsBean().apply {
                        res_id = it.res_id
                        name = it.res_name ?: ""
                        poster = it.poster
                        duration = it.duration
                    }.let { itemList.add(it) }
                }

                // A task with no resources opens nothing.
                if (itemList.isEmpty()) return@setOnClickListener

                // Joins the task's devices with commas, so devices a and b give a,b.
                val macs = item.task_device_list.joinToString(",")
                // The resource list reaches PushToAudioActivity through its static mTempResList,
                // not through extras. It is cleared first so no earlier list remains, and it must
                // be filled before the activity starts. The resList extra carries only a marker
                // string.
                PushToAudioActivity.mTempResList.clear()
                PushToAudioActivity.mTempResList.addAll(itemList)

                mContext.startActivity<PushToAudioActivity>(
                    "resList" to "resList",
                    "macs" to macs,
                    "playTimeLong" to item.task_duration,
                    "loopType" to item.task_repeat,
                    "task_name" to item.task_name,
                    "order" to item.play_mode,
                    "task_type" to item.task_type,
                    "play_day" to item.play_day,
                    "play_time" to item.play_time,
                    "volume" to item.play_volume,
                    "task_week" to item.task_week,
                    "currentTaskId" to item.id,
                    "isEdit" to true,
                    "device_ids" to item.device_ids,
                    "device_groups" to item.device_groups,
                )

            }
        }

        // Holds the lock flag and the creator id in the form that MqttUtils.canOperate takes; the
        // delete listener checks it when clicked.
        val controlLockAndUserId = GetPlayStatusRespBean.TaskListBean()
        controlLockAndUserId.controlLock = item.control_lock
        controlLockAndUserId.createUser = item.create_user_id.toLong()
        // Edit and delete show only for task_source 1, 2 or 4, and only when
        // MqttUtils.hasPermission accepts the creator. Every other source hides both.
        if (item.task_source == 1 || item.task_source == 2 || item.task_source == 4) {
            if (MqttUtils.hasPermission(item.create_user_id.toLong())) {
                // 可删除
                helper.getView<View>(R.id.tv_delete).visibility = View.VISIBLE
                helper.getView<View>(R.id.fl_edit).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.tv_delete).visibility = View.GONE
                helper.getView<View>(R.id.fl_edit).visibility = View.GONE
            }
        } else {
            helper.getView<View>(R.id.tv_delete).visibility = View.GONE
            helper.getView<View>(R.id.fl_edit).visibility = View.GONE
        }

        // 删除任务
        helper.getView<View>(R.id.tv_delete).setOnClickListener {

            // A visible delete button still goes through canOperate, which also weighs
            // control_lock. A row can therefore show delete and then refuse it with 无权限删除.
            if (!MqttUtils.canOperate(controlLockAndUserId)) {
                ToastUtil.show("无权限删除")
                return@setOnClickListener
            }

            // A task on more than one device asks which to do. The positive button deletes it from
            // this device only, using the adapter's deviceId; the negative button deletes it from
            // all devices. A single-device task gets a plain confirm that deletes by id alone.
            if (item.task_device_list.size > 1) {
                val textView = TextView(mContext)
                textView.gravity = Gravity.CENTER
                textView.text = "是否删除任务?"
                textView.textSize = 20F
                textView.setTextColor(Color.BLACK)
                textView.setPadding(0, 20, 0, 0)
                val builder = AlertDialog.Builder(mContext)
                    .setCustomTitle(textView)
                    .setPositiveButton(
                        "当前听学机此任务"
                    ) { _, _ ->
                        deleteTask(
                            item.id,
                            deviceId,
                            item
                        )
                    }
                    .setNegativeButton("所有听学机此任务") { _, _ ->
                        deleteTask(
                            item.id,
                            item
                        )
                    }
                val dialog = builder.create()
                dialog.show()
                // Called after show, because AlertDialog creates its buttons only when shown and
                // getButton returns null before then.
                setDialogTitleAndButtonCenter(dialog)
            } else {
                AlertDialog.Builder(mContext)
                    .setTitle("是否删除该任务")
                    .setPositiveButton("删除") { _, _ ->
                        deleteTask(item.id, item)
                    }
                    .setNeutralButton("取消") { _, _ ->

                    }
                    .create().show()
            }
        }
    }

    /**
     * Sets CENTER gravity on the positive, neutral and negative buttons of a dialog that has been
     * shown. Each cast expects LinearLayout.LayoutParams and throws ClassCastException if the
     * button has other params.
     */
    private fun setDialogTitleAndButtonCenter(dialog: AlertDialog) {
        //获取按钮
        val buttonP = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        //取得按钮布局参数
        val linearParamsP = buttonP.layoutParams as LinearLayout.LayoutParams
        linearParamsP.gravity = Gravity.CENTER
        buttonP.layoutParams = linearParamsP
        //获取按钮
        val buttonNE = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        //取得按钮布局参数
        val linearParamsNE = buttonNE.layoutParams as LinearLayout.LayoutParams
        linearParamsNE.gravity = Gravity.CENTER
        buttonNE.layoutParams = linearParamsNE
        //获取按钮
        val buttonN = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        //取得按钮布局参数
        val linearParamsN = buttonN.layoutParams as LinearLayout.LayoutParams
        linearParamsN.gravity = Gravity.CENTER
        buttonN.layoutParams = linearParamsN
    }

    /**
     * Deletes the task from one device only. On success it posts DeleteOnlineTask carrying the
     * bound item. This adapter never changes its own data, so removing the row is left to
     * subscribers of that event. A toast reports success or failure either way.
     */
    private fun deleteTask(id: String, deviceId: String, dataBean: OnlineTaskListResponse.DataBean) {
        Request.request(
            HttpUtil.device().deleteDeviceTask(id, deviceId),
            "删除任务",
            object : Result<HttpResponse>() {
                // The response body is unused; only the success flag given to over matters.
                override fun get(response: HttpResponse) {}

                override fun over(success: Boolean) {
                    if (success) {
                        val deleteOnlineTask = DeleteOnlineTask()
                        deleteOnlineTask.dataBean = dataBean
                        EventBus.getDefault().post(
                            deleteOnlineTask
                        )
                    }
                    Toast.makeText(
                        mContext,
                        if (success) "删除任务成功" else "删除任务失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    /**
     * Works like the other overload but deletes by task id alone with no device. It is used for
     * the all-devices choice and for single-device tasks.
     */
    private fun deleteTask(id: String, dataBean: OnlineTaskListResponse.DataBean) {
        Request.request(
            HttpUtil.device().deleteDeviceTask(id),
            "删除任务",
            object : Result<HttpResponse>() {
                override fun get(response: HttpResponse) {}

                override fun over(success: Boolean) {
                    if (success) {
                        val deleteOnlineTask = DeleteOnlineTask()
                        deleteOnlineTask.dataBean = dataBean
                        EventBus.getDefault().post(
                            deleteOnlineTask
                        )
                    }
                    Toast.makeText(
                        mContext,
                        if (success) "删除任务成功" else "删除任务失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }


}
