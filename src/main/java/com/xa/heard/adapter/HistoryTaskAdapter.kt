/*
 * Binds each history task row: every bind first resets to the re-edit layout, then shows a
 * continue/ignore bar instead when the task has a half-listened resource. Each row holds a nested
 * list of the task's sources, and expansion uses an open flag stored on the item itself, so the
 * state survives rebinding. Re-edit sends text-to-speech tasks to a chat or broadcast screen and
 * resource tasks to PushToAudioActivity. Ignoring posts the task id with the adapter's deviceId;
 * on success it clears last_play_res_id and rebinds, which switches the row to the re-edit layout.
 */
package com.xa.heard.adapter

import android.content.Intent
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.activity.BroadcastActivity
import com.xa.heard.activity.BroadcastSingleSpeakerActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.activity.SpeakerChatActivity
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.HistoryTaskListResponse
import com.xa.heard.utils.shared.User

import org.jetbrains.anko.startActivity

/**
 * 历史任务Adapter
 * */
class HistoryTaskAdapter(layoutResId: Int, data: MutableList<HistoryTaskListResponse.DataBean.ItemBean>,
                         val deviceId: Long,
                         val resumePush: (itemBean: HistoryTaskListResponse.DataBean.ItemBean) -> Boolean = { false })
    : BaseQuickAdapter<HistoryTaskListResponse.DataBean.ItemBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: HistoryTaskListResponse.DataBean.ItemBean) {
        // With this library's setGone, false means GONE and true means VISIBLE, so the edit frame
        // and push progress are hidden and re-edit is shown before the half-listen check adjusts
        // it.
        helper
                .setGone(R.id.fl_edit, false)
                .setGone(R.id.tv_push_progress, false)
                .setGone(R.id.tv_edit_again, true)


        // A non-empty last_play_res_id marks a task played partway; because rows are recycled,
        // both branches set both views explicitly.
        if (item.last_play_res_id.isNotEmpty()) {
            helper.getView<View>(R.id.ll_half_listen).setVisibility(View.VISIBLE)
            helper.getView<View>(R.id.tv_edit_again).setVisibility(View.GONE)

            helper.getView<View>(R.id.tv_continue).setOnClickListener {
                // resumePush reports whether resuming happened, and only on true is the task
                // ignored, without a toast, so the bar disappears; the default lambda returns
                // false, so nothing is sent.
                if (resumePush(item)) {
                    ignoreTask(item, false)
                }
            }
            helper.getView<View>(R.id.tv_ignore).setOnClickListener {
                // An explicit ignore uses the default showToast, so success is announced.
                ignoreTask(item)
            }
        } else {
            helper.getView<View>(R.id.ll_half_listen).setVisibility(View.GONE)
            helper.getView<View>(R.id.tv_edit_again).setVisibility(View.VISIBLE)
        }


        //默认隐藏
        helper.getView<View>(R.id.tvExpand).setVisibility(if (item.more) View.VISIBLE else View.GONE)
        helper.setText(R.id.tvExpand, if (item.open) R.string.put_away else R.string.click_expand)
        val rvSession = helper.getView<RecyclerView>(R.id.rvSession)
        RvUtil.initRvLinear(rvSession, mContext)
        // TTS text is shown as an extra source entry named by the text; the name check stops
        // repeated binds from appending it again, since currentList lives on the item.
        if (item.tts_text.isNotEmpty()) {
            val bean = HistoryTaskListResponse.DataBean.ItemBean.TaskSourceListBean()
            bean.res_name = item.tts_text
            if (item.currentList.count { it.res_name == bean.res_name } < 1) {
                item.currentList.add(bean)
            }
        }
        // A fresh child adapter is built on every bind over the same currentList, so it includes
        // any TTS entry added above.
        val adapter = HistoryTaskItemAdapter(R.layout.adapter_task_item, item.currentList, item.last_play_res_id)
        rvSession.setAdapter(adapter)
        helper.getView<View>(R.id.tvExpand).setOnClickListener {
            // Flips the stored flag and rebinds the whole list so the label and nested content
            // match the new state.
            item.open = !item.open
            helper.setText(R.id.tvExpand, if (item.open) R.string.put_away else R.string.click_expand)
            notifyDataSetChanged()
        }
        helper.getView<View>(R.id.iv_push_user).setOnClickListener {
            // The '*' in the template is replaced by the pushing user's name.
            ToastUtil.show(mContext.getString(R.string.hist_play_push_for_user).replace("*", item.user_name), Gravity.CENTER)
        }
        //添加广播内容
        if (item.tts_text.isEmpty()) {
            // '*' becomes the source count, e.g. 3 sources fill it with 3; TTS tasks show a fixed
            // instant-message label instead.
            helper.setText(R.id.tvNumberSong, mContext.getString(R.string.total_of_a_song).replace("*", item.task_source_list.size.toString()))
        } else {
            helper.setText(R.id.tvNumberSong, R.string.instant_text_message)
        }

        // A timestamp with a T separator and trailing Z becomes space separated, leaving a
        // trailing space where the Z was.
        helper.setText(R.id.tvStartTime, item.task_start_time.replace("T", " ").replace("Z", " "))
        val bean = GetPlayStatusRespBean.TaskListBean()
        bean.controlLock = item.control_lock
        bean.createUser = item.create_user_id.toLong()
        helper.getView<View>(R.id.tv_edit_again).setOnClickListener {
            // The re-edit path is chosen by whether the task carries TTS text.
            if (item.tts_text.isNotEmpty()) {
                pushTts(item)
            } else {
                pushResList(item)
            }
        }
    }

    // Copies each task source into a ResBean item and passes the list through
    // PushToAudioActivity's static mTempResList rather than the intent.
    private fun pushResList(item: HistoryTaskListResponse.DataBean.ItemBean) {
        val resList = mutableListOf<ResBean.ItemsBean>()
        for (it in item.task_source_list) {
            val srcBean = ResBean.ItemsBean()
            srcBean.res_id = it.res_id
            srcBean.name = it.res_name
            srcBean.poster = it.poster
            srcBean.duration = it.duration
            srcBean.md5 = it.md5
            resList.add(srcBean)
        }
        // With no sources there is nothing to push, so no screen opens.
        if (resList.isEmpty()) {
            return
        }
        // Device entries are joined with a trailing comma, e.g. entries 5 and 9 give "5,9,".
        var macs = ""
        for (it in item.task_device_list) {
            macs += "$it,"
        }
        // Cleared first so entries from an earlier launch don't mix in, and filled before the
        // launch below.
        PushToAudioActivity.mTempResList.clear()
        PushToAudioActivity.mTempResList.addAll(resList)
        // Reopens in edit mode with the task's repeat, name, play mode and volume; the schedule
        // fields are passed blank.
        mContext.startActivity<PushToAudioActivity>("resList" to "resList", "macs" to macs, "playTimeLong" to 0, "loopType" to item.task_repeat,
                "task_name" to item.task_name, "order" to item.play_mode, "task_type" to 0, "play_day" to "", "play_time" to "", "volume" to item.play_volume, "task_week" to "", "currentTaskId" to "", "isEdit" to true,
                "device_ids" to "", "device_groups" to "")
    }

    private fun pushTts(item: HistoryTaskListResponse.DataBean.ItemBean) {
        // When User.toNewMessagePush() is true the text goes to the chat screen; otherwise exactly
        // one device opens the single-speaker screen with full schedule extras, and any other
        // count, including zero, opens BroadcastActivity.
        if (User.toNewMessagePush()) {
            mContext.startActivity<SpeakerChatActivity>("tts" to item.tts_text)
        } else {
            if (DeviceCache.getDeviceCount() == 1) {
                val intent = Intent(mContext, BroadcastSingleSpeakerActivity::class.java)
                intent.putExtra("txt", item.tts_text)
                intent.putExtra("loop", item.task_repeat)
                intent.putExtra("type", item.task_type)
                intent.putExtra("play_day", item.play_day)
                intent.putExtra("play_time", item.play_time)
                intent.putExtra("volume", item.play_volume)
                intent.putExtra("isEdit", true)
                mContext.startActivity(intent)
            } else {
                mContext.startActivity(BroadcastActivity.intent(mContext, "", item.tts_text, item.task_repeat, item.task_type, item.play_volume))
            }
        }
    }

    private fun ignoreTask(item: HistoryTaskListResponse.DataBean.ItemBean, showToast: Boolean = true) {
        // over() is empty, so a failed request leaves the row unchanged with no feedback.
        Request.request(HttpUtil.device().historyIgnore(item.task_id, deviceId.toString()), "忽略历史任务", object : Result<HttpResponse>() {
            override fun over(success: Boolean) {
            }

            override fun get(response: HttpResponse) {
                // Only a true ret clears last_play_res_id and rebinds, moving the row to the
                // re-edit layout.
                if (response.ret) {
                    if (showToast) {
                        ToastUtil.show(R.string.ignore_task_success)
                    }
                    item.last_play_res_id = ""
                    notifyDataSetChanged()
                }
            }
        })
    }

}
