/*
 * Binds listening-task resources into list rows. Each row shows the poster, name, description, a
 * duration, play-count and daily-pass line, a learned count, and a marker on the resource last
 * played in the current channel. The body, play button, push-to-audio button and more-menu
 * handlers share the isClickEvent gate, one AntiShake instance and a multi-select mode in which
 * taps only toggle the item's isSelect flag. Whether the series is bought or the item is free
 * decides between full playback and detail pages or a purchase prompt. Playback runs through
 * ifContinuePlayDialog or straight into playRes, which posts an EventBus event for the host to
 * start audio.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.eventbus.ChannelContinuePlay
import com.xa.heard.eventbus.listentask.ContinuePlayResEvent
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.showSchoolOrgResMoreMenu
import com.xa.heard.extension.showStudyTaskResMoreMenu
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.rxjava.util.PlayRecords
import org.greenrobot.eventbus.EventBus

class StudentTaskInfoResAdapter(layoutResId: Int, data: List<ResBean.ItemsBean>) :
    BaseQuickAdapter<ResBean.ItemsBean, BaseViewHolder>(layoutResId, data) {
    /**
     * Runs on every checked-state change of any row's checkbox, so the host can refresh select-all
     * state; set through setOnItemChangeCheckBoxStatusChangeEvent.
     */
    private var onChangCheckBoxStatus: (() -> Unit)? = null

    /**
     * Shared by all rows; a click is dropped whenever util.check(view id) returns true.
     */
    private val util: AntiShake = AntiShake()

    var click: OnClickItem? = null
    /**
     * Picks the more-menu: null or nonzero shows the study-task menu, exactly 0 shows the
     * school-org menu.
     */
    private var mTaskId: Long? = null

    /**
     * The setter rebinds every row, so each one swaps its play button and checkbox visibility at
     * once.
     */
    var isMutiSelect = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Daily pass count shown in the status text; it starts at 1 and is replaced by
     * setAudioPlayBian.
     */
    private var mPlayB = 1

    /**
     * When false, body, play and more-menu taps are ignored; push-to-audio and checkbox taps still
     * work.
     */
    var isClickEvent = true

    override fun convert(helper: BaseViewHolder, item: ResBean.ItemsBean) {
        // Reads the current channel's latest play record from the database on every bind. If its
        // resId matches this item, the record's name is refreshed and saved back.
        val recentPlayRes = PlayRecords.getDataFromDB("${AApplication.mCurrentClickChannelId}")

        // With no record the id is empty, so no row gets the marker. The progress text built next
        // maps "45%" to " | 已学45%" and "100%" to " | 已学完".
        val currPositionResId = recentPlayRes?.resId ?: ""
        //已学进度
        val learningProgress =
            if (item.schedule.isEmpty()) "" else {
                " | 已学${item.schedule.replace("100%", "完", false)}"
            }
        // setGone(id, true) means visible here, so the divider is hidden on the first row only.
        if (helper.layoutPosition == 0) {
            helper.setGone(R.id.divider, false)
        } else {
            helper.setGone(R.id.divider, true)
        }

        // Example: with 5 rows, the matching item at index 4 with schedule "60%" has its marker
        // hidden again; at index 2 it stays visible.
        if (item.res_id == currPositionResId) {
            recentPlayRes?.also {
                it.resName = item.name
                it.saveDataToDB()
            }
            helper.setGone(R.id.tv_last_listen, true)
            if (item.schedule != "100%") {
                if (helper.layoutPosition == data.size - 1) helper.setGone(R.id.tv_last_listen, false)
            }

        } else {
            helper.setGone(R.id.tv_last_listen, false)
        }

        ImageLoadUtils.loadNotFormatIcon(
            mContext,
            PictureQuality.s100(item.poster),
            helper.getView(R.id.tv_push_icon)
        )

        helper.setText(R.id.name, item.name)
            .setText(R.id.tv_push_describ, item.descr)
            .setText(R.id.tv_push_num, getBottomAudioStatusString(item.play_times, item.duration))
            .setText(R.id.tv_listened, getListenedCountTxt(item.coll_times))


        // Computed once per bind and captured by every click lambda below.
        val isFreeOrBuy = isFreeOrBuy(item.free_flag)
        //判断是否免费
        if (isFreeOrBuy) {
            helper.setImageResource(R.id.fb_play, R.mipmap.btn_play)
        } else {
            helper.setImageResource(R.id.fb_play, R.mipmap.icon_lock)
        }
        val cbSelect = helper.getView<CheckBox>(R.id.cb_select)

        // The same click path as the item body:
        // blocked while isClickEvent is false, debounced by util, and in multi-select it only
        // toggles the checkbox. Buyers open the detail page with the listen-task channel and
        // progress arguments, others get the shorter overload.
        helper.getView<View>(R.id.ll_res_info).setOnClickListener {
            if (!isClickEvent) return@setOnClickListener
            if (util.check(it.id)) return@setOnClickListener
            if (isMutiSelect) {
                switchChecked(item, cbSelect)
                return@setOnClickListener
            }
            if (isFreeOrBuy) {
                mContext.startActivity(
                    DetailWebActivity.initListenTaskIntent(
                        mContext,
                        URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id,
                        "day_list",
                        "${AApplication.mCurrentClickChannelId}",
                        item.schedule,
                        item.channelId
                    )
                )
            } else {
                mContext.startActivity(
                    DetailWebActivity.initListenTaskIntent(
                        mContext,
                        URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id,
                        item.channelId
                    )
                )
            }
        }
        helper.getView<View>(R.id.fl_play).setOnClickListener {
            if (!isClickEvent) return@setOnClickListener
            if (util.check(it.id)) return@setOnClickListener
            if (isMutiSelect) {
                switchChecked(item, cbSelect)
                return@setOnClickListener
            }
            if (isFreeOrBuy) {
                // Progress of exactly "0%", progress containing "100%", or empty progress
                // plays from the start without asking; any other value asks whether to continue.
                if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                    // Incremented before playRes so the refreshed status text already shows the
                    // new count.
                    item.play_times++
                    item.ifContinue = false
                    playRes(helper, item, learningProgress)
                } else {
                    ifContinuePlayDialog(helper, item, learningProgress)
                }
            } else {
                // 未购买，提示购买或开通会员
                Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
            }
        }

        // Keeps the model in step with the checkbox, including the programmatic assignment at the
        // end of convert.
        cbSelect.setOnCheckedChangeListener { _, isChecked ->
            item.isSelect = isChecked
            onChangCheckBoxStatus?.invoke()
        }

        // CompoundButton toggles before calling this listener, so isChecked is already the new
        // state; click must be set by this point.
        cbSelect.setOnClickListener {
            click!!.onclick(cbSelect.isChecked)
        }

        // Not gated by isClickEvent or multi-select, unlike the other row actions.
        helper.getView<View>(R.id.iv_push_to_audio).setOnClickListener {
            if (util.check(it.id)) return@setOnClickListener
            if (isFreeOrBuy) {
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, item))
            } else {
                ToastUtil.warn(mContext.getString(R.string.this_res_is_fee_res_please_buy))
            }
        }
        helper.getView<View>(R.id.iv_device_res_more_menu).setOnClickListener {
            if (!isClickEvent) return@setOnClickListener
            // The first lambda is the menu's play action and the second its detail-page action;
            // both repeat the row's own play and body logic.
            if (mTaskId == null || 0L != mTaskId) {
                mContext.showStudyTaskResMoreMenu(item, mTaskId!!, {
                    if (isFreeOrBuy) {
                        if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                            item.play_times++
                            item.ifContinue = false
                            playRes(helper, item, learningProgress)
                        } else {
                            ifContinuePlayDialog(helper, item, learningProgress)
                        }
                    } else {
                        // 未购买，提示购买或开通会员
                        Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
                    }
                }, {
                    if (isFreeOrBuy) {
                        mContext.startActivity(
                            DetailWebActivity.initListenTaskIntent(
                                mContext,
                                URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id,
                                "day_list",
                                "${AApplication.mCurrentClickChannelId}",
                                item.schedule,
                                item.channelId
                            )
                        )
                    } else {
                        mContext.startActivity(
                            DetailWebActivity.initListenTaskIntent(
                                mContext,
                                URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id,
                                item.channelId
                            )
                        )
                    }

                })
            } else {
                // The school-org variant opens details through initIntent, which takes no item
                // channel id.
                mContext.showSchoolOrgResMoreMenu(item.asBaseRes(), {
                    if (isFreeOrBuy) {
                        if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                            item.play_times++
                            item.ifContinue = false
                            playRes(helper, item, learningProgress)
                        } else {
                            ifContinuePlayDialog(helper, item, learningProgress)
                        }
                    } else {
                        // 未购买，提示购买或开通会员
                        Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
                    }
                }, {
                    if (isFreeOrBuy) {
                        mContext.startActivity(
                            DetailWebActivity.initIntent(
                                mContext,
                                URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id,
                                "day_list",
                                "${AApplication.mCurrentClickChannelId}",
                                item.schedule
                            )
                        )
                    } else {
                        mContext.startActivity(
                            DetailWebActivity.initIntent(
                                mContext,
                                URLHelper.RES_DETIAL_PREFIX + item.res_id, item.name, item.res_id
                            )
                        )
                    }

                })
            }
        }

        // In multi-select the checkbox takes the play button's place.
        if (isMutiSelect) {
            helper.getView<View>(R.id.fb_play).visibility = View.GONE
            cbSelect.visibility = View.VISIBLE
        } else {
            helper.getView<View>(R.id.fb_play).visibility = View.VISIBLE
            cbSelect.visibility = View.GONE
        }
        // Set after the listener is attached, so a recycled checkbox in another state fires the
        // listener and onChangCheckBoxStatus during binding.
        cbSelect.isChecked = item.isSelect

    }

    /**
     * Flips the model, then pushes the state to the checkbox, which also triggers the change
     * listener, and finally reports the new state through click.
     */
    private fun switchChecked(
        item: ResBean.ItemsBean,
        cbSelect: CheckBox
    ) {
        item.isSelect = !item.isSelect
        cbSelect.isChecked = item.isSelect
        click!!.onclick(item.isSelect)
    }

    /**
     * The "update_study_pos" payload rewrites only the status and learned-count texts, so
     * listeners, poster and last-listen marker stay as bound. Any other payload falls back to the
     * full bind.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.contains("update_study_pos")) {
            var learningProgress1 =
                if (data[position].schedule.isEmpty()) "" else data[position].schedule.replace(
                    "100%",
                    "完",
                    false
                )

            holder.setText(
                R.id.tv_push_num,
                getBottomAudioStatusString(data[position].play_times, data[position].duration)
            ).setText(R.id.tv_listened, getListenedCountTxt(data[position].coll_times))
        } else
            super.onBindViewHolder(holder, position, payloads)
    }


    /**
     * 是否继续上次播放进度
     */
    internal fun ifContinuePlayDialog(
        helper: BaseViewHolder, item: ResBean.ItemsBean,
        learningProgress: String
    ) {
        // The message replaces "*" in the string resource with the schedule, such as "45%". Both
        // buttons count a play; continue sets ifContinue to true, play-from-scratch sets it to
        // false.
        val builder = AlertDialog.Builder(mContext)
            .setTitle(mContext.getString(R.string.tips))
            .setMessage(mContext.getString(R.string.is_continue_play).replace("*", item.schedule, false))
            .setPositiveButton(mContext.getString(R.string.continue_play)) { _, _ ->
                item.play_times++
                item.ifContinue = true
                playRes(helper, item, learningProgress)
            }
            .setNegativeButton(mContext.getString(R.string.play_from_scratch)) { _, _ ->
                item.play_times++
                item.ifContinue = false
                playRes(helper, item, learningProgress)
            }
        builder.create().show()
    }

    /**
     * Tags the item with the current channel before posting, then rewrites this row's status texts
     * with the updated play count.
     */
    internal fun playRes(
        helper: BaseViewHolder,
        item: ResBean.ItemsBean,
        learningProgress: String
    ) {
        item.channelId = "${AApplication.mCurrentClickChannelId}"

        // A fresh start posts ChannelContinuePlay carrying only the row position; continuing posts
        // ContinuePlayResEvent carrying the item itself.
        if (!item.ifContinue) {
            val channelContinuePlay =
                ChannelContinuePlay()
            channelContinuePlay.pos = helper.layoutPosition
            EventBus.getDefault().post(channelContinuePlay)
        } else {
            EventBus.getDefault().post(ContinuePlayResEvent(item))
        }
        helper.setText(R.id.tv_push_num, getBottomAudioStatusString(item.play_times, item.duration))
            .setText(R.id.tv_listened, getListenedCountTxt(item.coll_times))
    }

    /**
     * Read only by the more-menu handler when it picks which menu to show.
     */
    fun setTaskID(task_id: Long) {
        this.mTaskId = task_id
    }

    fun setOnclickItem(click: OnClickItem) {
        this.click = click
    }

    /**
     * Receives the new checked state from checkbox taps and from multi-select taps on the row body
     * or play button.
     */
    interface OnClickItem {
        fun onclick(isCheck: Boolean?)
    }


    /**
     * 判断是否购买或免费
     */
    private fun isFreeOrBuy(mFreeFlag: Int): Boolean {
        // A purchased value of 1 wins outright; otherwise a series price of 0.0 or an item
        // free_flag of 0 counts as free. With no series bean, purchased falls back to -1 and the
        // price is null, so only free_flag decides: 0 gives true, 1 gives false.
        return if ((AApplication.mSeriseBean?.purchased ?: -1) == 1) true else (AApplication.mSeriseBean?.price == 0.0) || mFreeFlag == 0
    }

    /**
     * 获取时长、播放次数和每日遍数的状态文本
     */
    private fun getBottomAudioStatusString(playTimes: Int, duration: Int): String {
        // Example: a play count of 3 with mPlayB 2 ends in " | 3次播放 | 每日遍数：2遍" after the formatted
        // duration.
        return "${TimeUtils.secToHoursAndMinutes(duration)} | ${playTimes}次播放 | 每日遍数：${mPlayB}遍"
    }

    /**
     * 已学
     */
    private fun getListenedCountTxt(collTimes: Int?): String {
        // A null count leaves the label empty rather than showing "null".
        if (collTimes == null) return ""
        return "已学：${collTimes}遍"
    }

    /**
     * 学习遍数
     */
    fun setAudioPlayBian(bian: Int) {
        this.mPlayB = bian
    }


    /**
     * Returns true for an empty list, since the loop finds no unselected item.
     */
    fun isSelectAll(): Boolean {
        for (item in data) {
            if (!item.isSelect) {
                return false
            }
        }
        return true
    }

    /**
     * Replaces any earlier callback; only one listener is kept.
     */
    fun setOnItemChangeCheckBoxStatusChangeEvent(event: () -> Unit) {
        onChangCheckBoxStatus = event
    }
}
