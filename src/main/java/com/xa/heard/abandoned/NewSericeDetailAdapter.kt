/*
 * RecyclerView adapter for a series detail list that picks each row's layout from the module's mod
 * value and binds resource data only into ItemHolder rows. Lists go in through submitList to an
 * AsyncListDiffer, and getItem, getItemCount and getItemViewType all read its current list. Each
 * resource row wires taps to open a detail page, start playback, push to an audio device or open a
 * more menu, and isFreeOrBuy gates every one of them. Playback runs through ifContinuePlay and
 * playRes, which either post a ChannelContinuePlay event or send the resource through the hosting
 * context.
 */
package com.xa.heard.abandoned

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.DetailWebActivity
import com.xa.heard.activity.PushToAudioActivity
import com.xa.heard.eventbus.ChannelContinuePlay
import com.xa.heard.extension.asBaseRes
import com.xa.heard.extension.gone
import com.xa.heard.extension.showResMoreMenu
import com.xa.heard.extension.showStudyTaskResMoreMenu
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.NewSericeDetailModule
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.util.AntiShake
import com.xa.heard.utils.rxjava.util.Channel
import com.xa.heard.utils.rxjava.util.PlayRecords
import com.xa.heard.utils.rxjava.util.Res2List
import com.xa.heard.view.SendMessageCommunitor

import org.greenrobot.eventbus.EventBus

/**
 * The context passed in must implement SendMessageCommunitor, because the sendMessage initializer
 * casts it during construction and fails otherwise.
 */
class NewSericeDetailAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The init block assigns this before the sendMessage initializer runs, since Kotlin runs
     * initializers in declaration order; moving sendMessage above init would cast an unassigned
     * context.
     */
    var mContext: Context
    private var inflater: LayoutInflater? = null
    private val util: AntiShake = AntiShake()
    /**
     * Two rows count as the same item when both mod and data match. A change only in isShowSelect
     * is reported as a content change, so the row rebinds and swaps the play icon for the
     * checkbox.
     */
    private val mDiffCallback: DiffUtil.ItemCallback<NewSericeDetailModule> =
        object : DiffUtil.ItemCallback<NewSericeDetailModule>() {
            override fun areItemsTheSame(oldItem: NewSericeDetailModule, newItem: NewSericeDetailModule): Boolean {
                return oldItem.mod == newItem.mod && oldItem.data == newItem.data
            }

            override fun areContentsTheSame(oldItem: NewSericeDetailModule, newItem: NewSericeDetailModule): Boolean {
                return oldItem.data == newItem.data && oldItem.isShowSelect == newItem.isShowSelect
            }
        }
    /**
     * The adapter itself receives the update notifications. AsyncListDiffer ignores a submit of
     * the identical list instance, so callers must pass a new list for changes to show.
     */
    private val mDiffer = AsyncListDiffer(this, mDiffCallback)
    /**
     * Zero means no study task, and the more menu then falls back to the plain resource menu; any
     * other value selects the study-task menu.
     */
    var mTaskID = 0L

    init {
        this.mContext = context
    }

    /**
     * Receives the new checked state whenever a row is toggled in select mode.
     */
    interface onNewClickItem {
        fun onclick(isCheck: Boolean?)
    }

    var click: onNewClickItem? = null

    fun setOnNewClickItem(click: onNewClickItem?) {
        this.click = click
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The inflater is created once, on the first call, and reused for every later row.
        if (null == inflater) {
            inflater = LayoutInflater.from(mContext)
        }
        // 0: title, 1: play switch, 2: push switch, 3: item
        return when (viewType) {
            0 -> {
                TitleHolder(inflater?.inflate(R.layout.new_serice_detail_buy_bottom_item, parent, false)!!)
            }
            1 -> {
                ModSwitchHolder(inflater?.inflate(R.layout.new_serice_detail_player_item, parent, false)!!)
            }
            2 -> {
                PushSwitchHolder(inflater?.inflate(R.layout.new_serice_detail_bottom_item, parent, false)!!)
            }
            3 -> {
                ItemHolder(inflater?.inflate(R.layout.item_audio_push, parent, false)!!)
            }
            else -> {
                // Any other viewType also gets an ItemHolder, so onBindViewHolder binds it like a
                // resource row.
                ItemHolder(inflater?.inflate(R.layout.activity_resource_list, parent, false)!!)
            }
        }
    }

    /**
     * Title and switch rows only show their static layout; nothing is bound into them.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        if (holder is NewSericeDetailAdapter.ItemHolder) {
            holder.initItemData(item.data, item.isShowSelect)
        }
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    private fun getItem(position: Int): NewSericeDetailModule {
        return mDiffer.currentList[position]
    }

    override fun getItemViewType(position: Int): Int {
        // RecyclerView does not ask for view types of an empty list, and the fallback returns the
        // base class default of 0.
        return if (mDiffer.currentList.size > 0) {
            mDiffer.currentList[position].mod
        } else {
            super.getItemViewType(position)
        }
    }

    fun submitList(data: List<NewSericeDetailModule>) {
        mDiffer.submitList(data)
    }


    private class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class ModSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private class PushSwitchHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val divider: ImageView = itemView.findViewById(R.id.divider)
        val length: TextView = itemView.findViewById(R.id.length)
        val tv_push_length: TextView = itemView.findViewById(R.id.tv_push_length)
        val tv_last_listen: TextView = itemView.findViewById(R.id.tv_last_listen)
        val tv_push_icon: ImageView = itemView.findViewById(R.id.tv_push_icon)
        val tv_push_name: TextView = itemView.findViewById(R.id.tv_push_name)
        val tv_push_describ: TextView = itemView.findViewById(R.id.tv_push_describ)
        val tv_push_num: TextView = itemView.findViewById(R.id.tv_push_num)
        val iv_head: ImageView = itemView.findViewById(R.id.iv_head)
        val cb_select: CheckBox = itemView.findViewById(R.id.cb_select)
        val view: ConstraintLayout = itemView.findViewById(R.id.view)
        val fl_play: FrameLayout = itemView.findViewById(R.id.fl_play)
        val iv_push_to_audio: TextView = itemView.findViewById(R.id.iv_push_to_audio)
        val iv_device_res_more_menu: ImageView = itemView.findViewById(R.id.iv_device_res_more_menu)

        fun initItemData(item: ResBean.ItemsBean, isShowSelect: Boolean) {
            // Hides the divider only on the first row.
            divider.visibility = if (position == 0) View.GONE else View.VISIBLE
            // Reads the channel's saved play record on every bind. When its resId matches this
            // row, the row's name is written back into the record and saved, and the "last
            // listened" marker is shown.
            val playRecord = PlayRecords.Companion.getDataFromDB("${AApplication.mCurrentClickChannelId}")
            val resId = playRecord?.resId ?: ""

            length.gone()
            tv_push_length.gone()

            if (item.res_id == resId) {
                playRecord?.resName = item.name
                playRecord?.saveDataToDB()
                tv_last_listen.vis()
            } else {
                tv_last_listen.gone()
            }
            // For example, schedule "45%" yields " | 已学45%" and "100%" yields " | 已学完". An empty
            // schedule adds nothing.
            val alreadyLearn = if (item.schedule.isNotEmpty()) " | 已学${item.schedule.replace("100%", "完")}" else ""

            ImageLoadUtils.loadRoundIcon(itemView.context, PictureQuality.s100(item.poster), tv_push_icon)
            tv_push_name.text = item.name
            tv_push_describ.text = item.descr

            // playRes rebuilds the same text after a play, so the count updates without a rebind.
            tv_push_num.text = "${item.play_times}次 | 时长:${TimeUtils.secToTime(item.duration)}${alreadyLearn}"

            // Example: purchased 0, price 9.9 and free_flag 1 give false. The row then shows a
            // lock, play shows the buy/VIP tip and push shows a toast.
            val isFree = isFreeOrBuy(item.free_flag)
            iv_head.setImageResource(if (isFree) R.mipmap.btn_play else R.mipmap.icon_lock)
            if (isShowSelect) {
                iv_head.gone()
                cb_select.vis()
            } else {
                iv_head.vis()
                cb_select.gone()
            }
            // Detaching the old listener first stops a recycled holder from writing the new item's
            // checked state into the previous item. The listener is attached again further down.
            cb_select.setOnCheckedChangeListener(null)
            cb_select.isChecked = item.isSelect
            // Clicks are dropped whenever util.check returns true for the view id. In select mode
            // the tap toggles the item and reports the new state. Otherwise it opens the detail
            // page, and free items also pass the channel id and schedule.
            view.setOnClickListener { v ->
                if (util.check(v.id)) return@setOnClickListener
                if (isShowSelect) {
                    val selected = !item.isSelect
                    item.isSelect = selected
                    cb_select.isChecked = selected
                    click?.onclick(selected)
                } else {
                    if (isFree) {
                        val title = item.name
                        val url = URLHelper.RES_DETIAL_PREFIX + item.res_id

                        val intent = DetailWebActivity.initIntent(mContext, url, title, item.res_id, "day_list", "${AApplication.mCurrentClickChannelId}", item.schedule)
                        mContext.startActivity(intent)
                    } else {
                        val title = item.name
                        val url = URLHelper.RES_DETIAL_PREFIX + item.res_id

                        val intent = DetailWebActivity.initIntent(mContext, url, title, item.res_id)
                        mContext.startActivity(intent)
                    }
                }
            }
            fl_play.setOnClickListener { v ->
                if (util.check(v.id)) return@setOnClickListener
                if (isFree) {
                    // Restart rule: a schedule that is empty, equals "0%" or contains "100%" plays from
                    // the start and counts a new play. Any other value asks the user whether to
                    // continue.
                    if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                        //重置播放
                        item.play_times = item.play_times + 1
                        // Leaving ifContinue false makes playRes post the restart event instead of
                        // sending the resource.
                        item.ifContinue = false

                        playRes(this, item, alreadyLearn)
                    } else {
                        //继续播放
                        ifContinuePlay(this, item, alreadyLearn)
                    }
                } else {
                    Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
                }
            }

            // Keeps item.isSelect in step with taps on the checkbox itself.
            cb_select.setOnCheckedChangeListener { _, isChecked -> item.isSelect = isChecked }
            // CompoundButton toggles before calling the click listener, so the state reported here
            // is already the new one.
            cb_select.setOnClickListener {
                click?.onclick(cb_select.isChecked)
            }

            iv_push_to_audio.setOnClickListener { v ->
                if (util.check(v.id)) return@setOnClickListener
                if (isFree) {
                    val i = PushToAudioActivity.initIntent(mContext, item)
                    mContext.startActivity(i)
                } else {
                    ToastUtil.show("该资源为收费资源，请购买后重试")
                }
            }

            // Both menu variants get one callback for play and one for push, each applying the
            // same free check and restart rule as the row buttons.
            iv_device_res_more_menu.setOnClickListener {
                if (0L != mTaskID) {
                    mContext.showStudyTaskResMoreMenu(item, mTaskID, {
                        if (isFree) {
                            if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                                item.play_times = item.play_times + 1
                                item.ifContinue = false
                                playRes(this, item, alreadyLearn)
                            } else {
                                ifContinuePlay(this, item, alreadyLearn)
                            }
                        } else {
                            Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
                        }
                    }, {
                        if (isFree) {
                            mContext.startActivity(PushToAudioActivity.initIntent(mContext, item))
                        } else {
                            ToastUtil.show("该资源为收费资源，请购买后重试")
                        }
                    }, isFree)
                } else {
                    mContext.showResMoreMenu(item.asBaseRes(), {
                        if (isFree) {
                            if (item.schedule.isEmpty() || item.schedule == "0%" || item.schedule.contains("100%")) {
                                item.play_times = item.play_times + 1
                                item.ifContinue = false
                                playRes(this, item, alreadyLearn)
                            } else {
                                ifContinuePlay(this, item, alreadyLearn)
                            }
                        } else {
                            Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean)
                        }
                    }, {
                        if (isFree) {
                            mContext.startActivity(PushToAudioActivity.initIntent(mContext, item))
                        } else {
                            ToastUtil.show("该资源为收费资源，请购买后重试")
                        }
                    }, isFree)
                }
            }
        }
    }

    //正常播放
    fun playRes(helper: ItemHolder, item: ResBean.ItemsBean, alreadyLearn: String) {
        // Tags the resource with the current channel. A from value of "L" is kept, and every other
        // value becomes "C".
        item.channelId = "${AApplication.mCurrentClickChannelId}"
        if (item.from != "L") {
            item.from = "C"
        }

        // A restart posts the holder's layout position on the event bus for a subscriber to act
        // on. A continue sends the single resource, converted by Res2List.to, through the hosting
        // context.
        if (!item.ifContinue) {
            val ccp = ChannelContinuePlay()
            ccp.pos = helper.getLayoutPosition()
            EventBus.getDefault().post(ccp)
        } else {
            sendMessage.sendMsg(Res2List.to(item))
        }
        // Callers have already incremented play_times, so this shows the new count.
        helper.tv_push_num.text = "${item.play_times}次 | 时长:${TimeUtils.secToTime(item.duration)}${alreadyLearn}"

    }

    //继续播放
    fun ifContinuePlay(helper: ItemHolder, item: ResBean.ItemsBean, alreadyLearn: String) {
        // Both buttons count a play, and only "继续播放" sets ifContinue. Dismissing the dialog
        // without choosing changes nothing.
        AlertDialog.Builder(mContext)
            .setTitle("提示")
            .setMessage("该资源已学${item.schedule},是否继续播放？")
            .setPositiveButton("继续播放") { _, _ ->
                item.play_times = item.play_times + 1
                item.ifContinue = true
                playRes(helper, item, alreadyLearn)
            }
            .setNegativeButton("从头播放") { _, _ ->
                item.play_times = item.play_times + 1
                item.ifContinue = false
                playRes(helper, item, alreadyLearn)
            }
            .create().show()
    }

    /**
     * This cast runs during construction, after init has assigned mContext.
     */
    private val sendMessage = mContext as SendMessageCommunitor

    /**
     * When mSeriseBean is null, both series checks are false and only free_flag 0 makes the item
     * playable.
     */
    private fun isFreeOrBuy(freeFlag: Int): Boolean {
        return (AApplication.mSeriseBean?.purchased == 1 || AApplication.mSeriseBean?.price == 0.0 || freeFlag == 0)
    }
}
