/*
 * Drives a RecyclerView of listening devices with three row kinds chosen by item_type: 0 is a
 * header row, 1 is a device group row, and any other value is a single device row, each bound by
 * its own inner holder. Lists arrive through submitList and are diffed off the main thread by an
 * AsyncListDiffer, whose callback also counts down diffCount to clear
 * ListenDeviceListFragment.isRefreshList. A one-second Timer advances the play position of playing
 * devices in place and asks for a partial rebind with the "update-time" payload.
 * updateDeviceConnectBLE asks for an "update_ble" partial rebind, and both requests go through
 * mHandler on the constructing thread's looper. Row clicks send playback, volume and removal
 * commands through Speaker and MqttUtils and post EventBus events, and destroy must be called to
 * stop the timer and drop pending messages.
 */
package com.xa.heard.ui.mainlisten.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.xa.heard.R
import com.xa.heard.activity.CreateFamilyActivity
import com.xa.heard.activity.NewDeviceGroupActivity
import com.xa.heard.device.dialog.DeviceGroupVoiceDialog
import com.xa.heard.device.dialog.WiFiTipsDialog
import com.xa.heard.eventbus.DeleteTask
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.eventbus.listenbox.UpdateListenBoxBluetoothEvent
import com.xa.heard.extension.delayExecute
import com.xa.heard.model.bean.ListenNewModule
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.GetPlayStatusRespBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.cache.ResCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.ui.listenbox.activity.SuperDeviceSettingActivity
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment
import com.xa.heard.ui.mainlisten.fragment.ListenDeviceListFragment
import com.xa.heard.ui.mainlisten.presenter.ListenDeviceOpenPresenter
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.scrollview.GrayScaleImageView

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * Must be constructed on a thread that has a Looper, because the init block binds mHandler to
 * Looper.myLooper() and fails with a null-pointer exception otherwise. mContext may be null here
 * and is then taken from the parent view in onCreateViewHolder.
 */
class ListenDeviceListAdapter(private var mContext: Context?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var inflater: LayoutInflater? = null
    /**
     * Full device list, read only by the three group actions to resolve the ids listed in a
     * group's wordMod. Row binding never reads it, and setAllDevice replaces it wholesale.
     */
    private var allDevice: List<DevicesBean> = ArrayList<DevicesBean>()
    private val TAG = "ListenDeviceListAdapter"

    private var mHandler: Handler? = null
    /**
     * When false, setTvPlayerTime ignores ticks. The timer keeps running and positions keep
     * advancing; only the time text stops changing.
     */
    private var mStartPlayTimeTaskTimer = true

    /**
     * The single task scheduled on mTimer. It is created with the adapter and is not scheduled
     * again after destroy cancels the timer.
     */
    private val mStartTaskTime = StartTaskTime()
    private var mTimer: Timer? = null

    init {
        // Message 1 comes from the play-time ticker and message 2 from updateDeviceConnectBLE.
        // arg1 carries the adapter position, and the string payload lets onBindViewHolder refresh
        // one widget instead of rebinding the whole row.
        mHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    1 -> notifyItemChanged(msg.arg1, "update-time")
                    2 -> notifyItemChanged(msg.arg1, "update_ble")
                }
            }
        }
        //启动播放时间定时器
        if (mTimer == null) {
            mTimer = Timer()
        }
        // The first tick runs at once, then one runs every 1000 ms until destroy cancels the
        // timer.
        mTimer!!.schedule(mStartTaskTime, 0, 1000)
    }

    companion object {
        @JvmStatic
        @Volatile
        var pushVol: Boolean = false

        @JvmStatic
        @Volatile
        var diffCount = AtomicInteger()
    }

    /**
     * Reads the differ's current list, so positions refer to the last list the differ committed,
     * not to a list still being diffed.
     */
    private fun getItem(position: Int): ListenNewModule {
        return mDiffer.currentList[position]
    }

    /**
     * The row kind is the item's item_type; the super fallback is reached only while the list is
     * empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mDiffer.currentList.size > 0) {
            mDiffer.currentList[position].item_type
        } else {
            super.getItemViewType(position)
        }
    }

    /**
     * Identity is the device id alone, whatever the item_type of either item.
     */
    private val mDiffCallback = object : DiffUtil.ItemCallback<ListenNewModule>() {
        override fun areItemsTheSame(oldItem: ListenNewModule, newItem: ListenNewModule): Boolean {
            return oldItem.devicesBean.id == newItem.devicesBean.id
        }

        // Each row kind compares only what its holder shows. Headers check name and selection;
        // groups check model, name and online state; device rows check name, online state, volume
        // and the task's status, taskId, pos and resName.
        override fun areContentsTheSame(oldItem: ListenNewModule, newItem: ListenNewModule): Boolean {
            var compare = true
            when (oldItem.item_type) {
                0 -> {
                    compare = (TextUtils.equals(oldItem.devicesBean.deviceName, newItem.devicesBean.deviceName)
                            && oldItem.devicesBean.isSelected == newItem.devicesBean.isSelected)
                }
                1 -> {
                    compare = (TextUtils.equals(oldItem.devicesBean.deviceModel, newItem.devicesBean.deviceModel)
                            && TextUtils.equals(oldItem.devicesBean.deviceName, newItem.devicesBean.deviceName)
                            && newItem.devicesBean.onlineState == oldItem.devicesBean.onlineState)
                }
                else -> {
                    if (TextUtils.equals(oldItem.devicesBean.deviceName, newItem.devicesBean.deviceName)) {
                        if (oldItem.devicesBean.onlineState == newItem.devicesBean.onlineState) {
                            Log.d("Test_listen", "oldItem.devicesBean.onlineState == newItem.devicesBean.onlineState: " + newItem.devicesBean)
                            if (oldItem.devicesBean.volume != newItem.devicesBean.volume) {
                                return false
                            } else {
                                // taskChange is true when one side has a task the other lacks, or
                                // when status, taskId, pos or resName differ. If neither side has
                                // a task, the row still counts as changed while isRefreshList is
                                // set, which forces idle devices to rebind during a refresh.
                                var taskChange = if (oldItem.devicesBean.taskList != null) {
                                    newItem.devicesBean.taskList == null ||
                                            !(TextUtils.equals(oldItem.devicesBean.taskList.status, newItem.devicesBean.taskList.status)
                                                    && TextUtils.equals(oldItem.devicesBean.taskList.taskId, newItem.devicesBean.taskList.taskId)
                                                    && oldItem.devicesBean.taskList.pos == newItem.devicesBean.taskList.pos
                                                    && TextUtils.equals(oldItem.devicesBean.taskList.resName, newItem.devicesBean.taskList.resName))
                                } else {
                                    newItem.devicesBean.taskList != null || ListenDeviceListFragment.isRefreshList.get()
                                }
                                compare = !taskChange
                            }
                        } else {
                            compare = false
                        }
                    } else {
                        return false
                    }
                }
            }
            // diffCount 未归零时逐次递减，归零后重置刷新标记
            if (diffCount.get() != 0) {
                diffCount.decrementAndGet()
            } else {
                ListenDeviceListFragment.isRefreshList.set(false)
            }

            return compare
        }

        // The default ItemCallback payload is null, so every changed row gets payload 1. That
        // value matches neither string payload, so onBindViewHolder falls through to a full bind.
        // The non-empty payload list also lets RecyclerView's default animator rebind the existing
        // holder rather than cross-fade two holders.
        override fun getChangePayload(oldItem: ListenNewModule, newItem: ListenNewModule): Any? {
            val payload = super.getChangePayload(oldItem, newItem)
            return payload ?: 1
        }
    }
    /**
     * Declared after mDiffCallback because property initializers run in order. The differ
     * dispatches list updates to this adapter, and its current list is the only source for
     * getItem, getItemCount and getItemViewType.
     */
    private val mDiffer = AsyncListDiffer<ListenNewModule>(this@ListenDeviceListAdapter, mDiffCallback)

    /**
     * Each view type inflates its own layout: 0 the header, 1 the group, any other value a single
     * device row. The inflater is created once from mContext.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (mContext == null) {
            mContext = parent.context
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext)
        }
        val holder: RecyclerView.ViewHolder = when (viewType) {
            0 -> {
                val view = inflater?.inflate(R.layout.new_listen_heard_itam, parent, false)!!
                TitleHolder(view)
            }
            1 -> {
                val view = inflater?.inflate(R.layout.adapter_listen_audio_group, parent, false)!!
                DeviceGroupHolder(view)
            }
            else -> {
                val view = inflater?.inflate(R.layout.adapter_listen_audio, parent, false)!!
                DeviceListHolder(view)
            }
        }
        return holder
    }

    /**
     * Full bind. It dispatches on the holder's class, not the view type, and passes the row's
     * DevicesBean; device rows also get the position, which their stop action posts with
     * DeleteTask.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = getItem(position).devicesBean
        when (holder) {
            is TitleHolder -> holder.initListenNewTop(bean)
            is DeviceGroupHolder -> holder.initListenNewDeviceGroup(bean)
            is DeviceListHolder -> holder.initListenNewDevice(bean, position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the elapsed-time text is refreshed for the timer tick; rows that are not single
        // devices are skipped.
        if (payloads.contains("update-time")) {
            if (getItem(position).devicesBean.taskList == null) return
            var pos = getItem(position).devicesBean.taskList.pos
            var dur = getItem(position).devicesBean.taskList.dur
            // pos is a fraction of dur, so pos 0.25 with dur 240 gives 60 for setTvPlayerTime's
            // seconds. toInt drops any fraction of a second.
            var res = (pos * dur).toInt()
            (holder as? DeviceListHolder)?.setTvPlayerTime(res)
        } else if (payloads.contains("update_ble")) {
            (holder as? DeviceListHolder)?.setListenBoxConnectBLE(if (getItem(position).devicesBean.onlineState == 1) getItem(position).devicesBean.terminal_name else "", "hlbox")
        } else {
            // Any other payload, including the 1 from getChangePayload, and an empty payload list
            // rebind the whole row.
            onBindViewHolder(holder, position)
        }
    }

    override fun getItemCount(): Int {
        return mDiffer.currentList.size
    }

    /**
     * diffCount is set before the differ starts, so the countdown in areContentsTheSame covers
     * this submission. A null list sets it to zero and empties the displayed list.
     */
    fun submitList(data: List<ListenNewModule>?) {
        diffCount.set(data?.size ?: 0)
        mDiffer.submitList(data)

    }

    /**
     * Only stored here. Group buttons read it when clicked, so it should hold the devices whose
     * ids a group's wordMod lists.
     */
    fun setAllDevice(allDevice: List<DevicesBean>) {
        this.allDevice = allDevice
    }

    fun setStartPlayTimeTaskTimer(type: Boolean) {
        mStartPlayTimeTaskTimer = type
    }

    /**
     * Header row. Its link text shows only when the bean's isSelected is true, and its deviceName
     * is used as the count text.
     */
    private inner class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val textView: TextView = itemView.findViewById(R.id.tv_dg)
        private val grayScaleImageView: GrayScaleImageView = itemView.findViewById(R.id.iv_serise_img)
        private val tv_device_count: TextView = itemView.findViewById(R.id.tv_device_count)

        @SuppressLint("SetTextI18n")
        fun initListenNewTop(module: DevicesBean) {
            textView.visibility = if (module.isSelected) View.VISIBLE else View.GONE
            textView.setOnClickListener {
                val id = User.orgId()
                // Any orgId other than exactly -1, including null, opens group creation with an
                // empty group id. Only -1 shows the tips dialog, whose confirm button opens
                // CreateFamilyActivity and closes the dialog.
                if (id == null || id != -1L) {
                    mContext!!.startActivity(Intent(mContext, NewDeviceGroupActivity::class.java)
                            .putExtra("group_id", "")
                            .putExtra("group_name", "xxxxxxxxxx"))
                } else {
                    val dialog = WiFiTipsDialog(mContext!!)
                    dialog.setLeft(mContext?.getString(R.string.cancel))
                    dialog.setRight(mContext?.getString(R.string.go_create))
                    dialog.setTitle(mContext?.getString(R.string.kind_tips))
                    dialog.setInfo(mContext?.getString(R.string.need_create_family_tips))
                    dialog.setCallback {
                        mContext!!.startActivity(Intent(mContext, CreateFamilyActivity::class.java))
                        dialog.dismiss()
                    }
                    dialog.show()
                }
            }
            Glide.with(mContext!!).load(R.mipmap.img_banner).into(grayScaleImageView)
            val lp = grayScaleImageView.layoutParams
            grayScaleImageView.layoutParams = lp
            tv_device_count.text = module.deviceName
        }
    }

    /**
     * Group row. It keeps the bound bean in module, so the one click listener created per holder
     * always acts on the latest group bound.
     */
    private inner class DeviceGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var module: DevicesBean? = null
        private val tv_class: TextView = itemView.findViewById(R.id.tv_class)
        private val rl_back: ConstraintLayout = itemView.findViewById(R.id.rl_back)
        private val tv_device_show: TextView = itemView.findViewById(R.id.tv_device_show)
        private val tv_item_l: TextView = itemView.findViewById(R.id.tv_item_l)
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_item_r: TextView = itemView.findViewById(R.id.tv_item_r)
        private val tingjian_closeall: FrameLayout = itemView.findViewById(R.id.tingjian_closeall)
        private val tingjian_isplay: FrameLayout = itemView.findViewById(R.id.tingjian_isplay)
        private val tingjian_heard: FrameLayout = itemView.findViewById(R.id.tingjian_heard)
        private val tingjian_setting: FrameLayout = itemView.findViewById(R.id.tingjian_setting)
        private val img_isplay: ImageView = itemView.findViewById(R.id.img_isplay)
        private val textView3: TextView = itemView.findViewById(R.id.textView3)

        @SuppressLint("SetTextI18n")
        fun initListenNewDeviceGroup(module: DevicesBean) {
            this@DeviceGroupHolder.module = module
            tv_class.text = module.deviceName
            rl_back.setBackgroundResource(R.mipmap.img_online)
            tv_device_show.text = module.deviceModel
            tv_name.text = module.authType
            // For group rows, onlineState doubles as the play state. A value of 1 shows the pause
            // icon and label, and playTypeGroupDevice then sends pause; any other value shows play
            // and sends resume.
            img_isplay.setImageResource(if (module.onlineState == 1) R.mipmap.tingjian_but_zanting_def else R.mipmap.tingjian_but_bofang_def)
            textView3.setText(if (module.onlineState == 1) R.string.all_pause else R.string.all_play)
            tingjian_setting.setOnClickListener(mOnClickListener)
            tingjian_closeall.setOnClickListener(mOnClickListener)
            tingjian_isplay.setOnClickListener(mOnClickListener)
            tingjian_heard.setOnClickListener(mOnClickListener)
        }

        /**
         * Property initializers run at construction, so this listener exists before the first
         * bind. module is set before a click can happen, because the listener is attached only in
         * initListenNewDeviceGroup.
         */
        private val mOnClickListener = View.OnClickListener {
            when (it?.id) {
                R.id.tingjian_setting -> {
                    val intent = Intent(mContext, NewDeviceGroupActivity::class.java)
                    intent.putExtra("group_id", module!!.deptId)
                    intent.putExtra("group_name", module!!.deviceName)
                    intent.putExtra("group_ids", module!!.orgId)
                    mContext!!.startActivity(intent)
                }
                R.id.tingjian_closeall -> {
                    closeAllDevice(module)
                }
                R.id.tingjian_isplay -> {
                    playTypeGroupDevice(module)
                }

                R.id.tingjian_heard -> {
                    settingGroupDeviceVol(module)
                }
            }
        }
    }


    /**
     * Single device row. Its bind sets widgets from onlineState and the current task, wires the
     * volume, playback and navigation actions, and is also the target of both partial payload
     * updates.
     */
    inner class DeviceListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tv_class: TextView = itemView.findViewById(R.id.tv_class)
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_item_r: TextView = itemView.findViewById(R.id.tv_item_r)
        private val rl_back: ConstraintLayout = itemView.findViewById(R.id.rl_back)
        private val tv_item_l: TextView = itemView.findViewById(R.id.tv_item_l)
        val iv_play: ImageView = itemView.findViewById(R.id.iv_play)
        private val iv_audio: ImageView = itemView.findViewById(R.id.iv_audio)
        val iv_audio_status: ImageView = itemView.findViewById(R.id.iv_audio_status)
        private val iv_volume: ImageView = itemView.findViewById(R.id.iv_volume)
        private val seekBar: SeekBar = itemView.findViewById(R.id.seekBar)
        private val tv_player_time: TextView = itemView.findViewById(R.id.tv_player_time)
        private val fl_audio_status: FrameLayout = itemView.findViewById(R.id.fl_audio_status)
        private val imageView3: ImageView = itemView.findViewById(R.id.imageView3)
        private val tvListenIcon: TextView = itemView.findViewById(R.id.tv_listen_icon)
        private val tv_setting: TextView = itemView.findViewById(R.id.tv_setting)
        private val image_setting: ImageView = itemView.findViewById(R.id.image_setting)
        // The device of the latest bind, so a resource lookup started for an earlier one is dropped.
        private var boundModule: DevicesBean? = null


        /**
         * Called from the partial bind. It formats seconds with TimeUtils.secToTime and writes
         * nothing while the time display is switched off.
         */
        fun setTvPlayerTime(playTimeSec: Int) {
            if (mStartPlayTimeTaskTimer) {
                tv_player_time.text = TimeUtils.secToTime(playTimeSec)
            }
        }

        fun setListenBoxConnectBLE(ble_name: String?, device_type: String?) {
            //      问答生成器的时候，其他设备隐藏掉BLE图标，hlbox的时候，如果为null,显示断开图标
            tvListenIcon.visibility = if (TextUtils.equals("hlbox", device_type)) View.VISIBLE else View.GONE
            // An empty or null name picks the grey disconnected icon, and any other name picks the
            // blue connected icon. The payload path always passes "hlbox", while a full bind
            // passes the bean's own device_type.
            val drawable = if (TextUtils.isEmpty(ble_name)) {
                tvListenIcon.setTextColor(Color.rgb(179, 179, 179))
                mContext!!.resources.getDrawable(R.mipmap.ble_dis_connect)
            } else {
                tvListenIcon.setTextColor(Color.rgb(30, 148, 212))
                mContext!!.resources.getDrawable(R.mipmap.listen_item_ble_icon)
            }
            // setCompoundDrawables draws nothing without explicit bounds. The width comes from the
            // intrinsic size and the height from the minimum height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.minimumHeight)
            tvListenIcon.setCompoundDrawables(drawable, null, null, null)
        }

        @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
        fun initListenNewDevice(module: DevicesBean, position: Int) {
            boundModule = module
            tv_class.text = module.deviceName
            // NTT devices hide the open action and show the settings text and icon instead. Their
            // row and open clicks are ignored further down.
            if (module.device_type == "NTT") {
                tv_item_r.visibility = View.INVISIBLE
                tv_setting.visibility = View.VISIBLE
                image_setting.visibility = View.VISIBLE
            } else {
                tv_item_r.visibility = View.VISIBLE
                tv_setting.visibility = View.GONE
                image_setting.visibility = View.GONE
            }

            // onlineState 0 gives the offline look: a disabled seek bar at zero, grey icons and
            // the disconnected Bluetooth icon. The two state blocks are separate ifs, so a value
            // other than 0 or 1 runs neither, and only the colour and click setup at the end
            // applies.
            if (0 == module.onlineState) {
                rl_back.setBackgroundResource(R.mipmap.img_offline)
                tv_name.setText(R.string.device_offline)
                tv_name.setTextColor(Color.parseColor("#999999"))
                tv_class.setTextColor(Color.parseColor("#999999"))
                iv_play.visibility = View.GONE
                tv_item_r.setText(R.string.tinjian_fragment_items_title4)
                Glide.with(mContext!!).load(R.mipmap.tingjian_icon_shebei_def).into(iv_audio)
                Glide.with(mContext!!).load(R.mipmap.offline_icon_music).into(iv_audio_status)
                Glide.with(mContext!!).load(R.mipmap.offline_icon_volume).into(iv_volume)
                seekBar.isEnabled = false
                seekBar.progress = 0
                tv_item_l.visibility = View.INVISIBLE
                setListenBoxConnectBLE("", module.device_type)
            }

            if (1 == module.onlineState) {
                // A null terminal_name is treated as empty and so shows the disconnected Bluetooth
                // icon.
                setListenBoxConnectBLE(module.terminal_name ?: "", module.device_type)
                rl_back.setBackgroundResource(R.mipmap.img_online)
                tv_name.setTextColor(Color.parseColor("#999999"))
                tv_class.setTextColor(Color.parseColor("#999999"))
                tv_item_r.setText(R.string.tinjian_fragment_items_title4)
                Glide.with(mContext!!).load(R.mipmap.tingjian_icon_shebei_def).into(iv_audio)
                Glide.with(mContext!!).load(R.mipmap.icon_volume).into(iv_volume)
                // The slider is enabled and set from module.volume unless a volume change was sent
                // within the last 3 seconds.
                if (!pushVol) {
                    seekBar.isEnabled = true
                    seekBar.progress = module.volume
                }
                // A new listener is set on every bind and captures this bind's module. pos keeps
                // the progress from the start of the drag so it can be restored.
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    var pos = 0
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        pos = seekBar.progress
                    }

                    // The volume command is given to operateTask as a lambda. When operateTask
                    // returns false, a device with a task gets its slider put back to the drag
                    // start, and a device without a task gets the volume sent directly. In every
                    // case pushVol is cleared 3 seconds later.
                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        if (!MqttUtils.operateTask(module.taskList) {
                                    Speaker.with(module).setVol(seekBar.progress)
                                    pushVol = true
                                }) {
                            if (module.taskList != null) {
                                seekBar.progress = pos
                            } else {
                                Speaker.with(module).setVol(seekBar.progress)
                                pushVol = true
                            }
                        }
                        delayExecute(3000) {
                            pushVol = false
                        }
                    }

                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

                    }

                })
                // Runs only for a task with a non-empty taskId; the task label lets the STOPPED
                // case leave early. Elapsed time starts from pos times dur, as in the partial
                // bind.
                if (module.taskList != null && !TextUtils.isEmpty(module.taskList.taskId)) run task@{

                    var pos = module.taskList.pos
                    var dur = module.taskList.dur
                    var res = (pos * dur).toInt()

                    rl_back.setBackgroundResource(R.mipmap.img_online)

                    tv_player_time.text = TimeUtils.secToTime(res)
                    iv_play.visibility = View.VISIBLE
                    tv_item_l.setText(R.string.tinjian_fragment_items_title3)
                    tv_item_l.visibility = View.VISIBLE
                    fl_audio_status.isClickable = true
                    if (module.taskList.taskId.isNotEmpty()) {
                        if (TextUtils.equals("STOPPED", module.taskList.status)) {
                            tv_name.setText(R.string.device_idle)
                            tv_player_time.text = ""
                            iv_play.visibility = View.GONE
                            tv_item_r.setText(R.string.tinjian_fragment_items_title4)
                            Glide.with(mContext!!).load(R.mipmap.icon_music).into(iv_audio_status)
                            fl_audio_status.isClickable = false
                            seekBar.isEnabled = true
                            tv_item_l.visibility = View.INVISIBLE
                            // A stopped task is shown as idle and skips the rest of the task
                            // branch.
                            return@task
                        }
                        // PLAYING and PAUSED get their symbol strings as a prefix, any other
                        // status gets none. The prefix is joined with the resource name when
                        // ResCache answers.
                        var str = ""
                        when (module.taskList.status) {
                            "PLAYING" -> str = mContext?.getString(R.string.playing_symbol) ?: ""
                            "PAUSED" -> str = mContext?.getString(R.string.pause_symbol) ?: ""
                        }
                        val finalStatus = str
                        // The callback may arrive after the holder has been rebound. The identity
                        // check against boundModule drops results for a bean that is no longer
                        // shown.
                        ResCache.getResInfo(module.taskList.resId, result =
                        { _, picUrl, name, _ ->
                            if (boundModule === module) {
                                ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(picUrl)
                                        , iv_audio_status, R.mipmap.icon_music)
                                tv_name.text = finalStatus + name
                            }
                        })
                    }
                    // The same volume guard as for idle online rows, so a rebind right after a
                    // drag keeps the user's slider value.
                    if (!pushVol) {
                        seekBar.isEnabled = true
                        seekBar.progress = module.volume
                    }
                    // btn_stop is shown while the status is PLAYING, and btn_play for any other
                    // status.
                    if (module.taskList.status == "PLAYING") {
                        Glide.with(mContext!!).load(R.mipmap.btn_stop).into(iv_play)
                    } else {
                        Glide.with(mContext!!).load(R.mipmap.btn_play).into(iv_play)
                    }
                    // operateTask gets an empty TaskListBean when taskList is null. The confirm
                    // handler checks taskList and taskId again when pressed, since the bean may
                    // have changed while the dialog was open. HL-BOX-F002 devices also get the
                    // question-answer task status notification.
                    tv_item_l.setOnClickListener {
                        MqttUtils.operateTask(module.taskList ?: GetPlayStatusRespBean.TaskListBean()) {
                            AlertDialog.Builder(mContext)
                                    .setMessage(R.string.sure_stop_playing)
                                    .setPositiveButton(R.string.sure) { _, _ ->
                                        if (module.taskList != null && !TextUtils.isEmpty(module.taskList.taskId)) {
                                            Speaker.with(module).removeTask(module.taskList.taskId)
                                            if (TextUtils.equals(module.device_type, "HL-BOX-F002")) {
                                                Speaker.with(module).notifyQuestionAnswerTaskStatus()
                                            }
                                            EventBus.getDefault().post(DeleteTask().also { it.pos = position })
                                        }
                                    }
                                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                                    .create()
                                    .show()
                        }
                    }
                    // Toggles playback from the task's status at click time. PLAYING pauses unless
                    // ResCache reports id "-1" or the message_push name, which only shows a toast;
                    // any other status resumes. The icon is swapped before the command is sent.
                    fl_audio_status.setOnClickListener {
                        MqttUtils.operateTask(module.taskList) {
                            if (TextUtils.isEmpty(module.taskList.taskId)) return@operateTask
                            if (module.taskList.status == "PLAYING") {
                                ResCache.getResInfo(module.taskList.resId,
                                        result = { id, _, name, _ ->
                                            if ("-1" == id || name == mContext?.getString(R.string.message_push)) {
                                                ToastUtil.show(R.string.message_push_not_option)
                                            } else {
                                                iv_play.setImageResource(R.mipmap.btn_play)
                                                Speaker.with(module).pause(module.taskList.taskId)
                                            }
                                        })
                            } else {
                                iv_play.setImageResource(R.mipmap.btn_stop)
                                Speaker.with(module).resume(module.taskList.taskId)
                            }
                        }
                    }
                } else {
                    // No active task: idle text, no time, no play control, and the audio status
                    // area does not take clicks.
                    tv_name.setText(R.string.device_idle)
                    tv_player_time.text = ""
                    iv_play.visibility = View.GONE
                    tv_item_l.visibility = View.INVISIBLE
                    tv_item_r.setText(R.string.tinjian_fragment_items_title4)
                    Glide.with(mContext!!).load(R.mipmap.icon_music).into(iv_audio_status)
                    fl_audio_status.isClickable = false
                    seekBar.isEnabled = true
                }
            }
            // These colours are set last and override those set in the branches. An onlineState of
            // 1 or more is dark, and anything lower is grey.
            tv_class.setTextColor(if (module.onlineState >= 1) Color.parseColor("#333333") else Color.parseColor("#999999"))
            tv_name.setTextColor(if (module.onlineState >= 1) Color.parseColor("#333333") else Color.parseColor("#999999"))
            // Opening a device stores it as ListenBlankFragment.mCurrentOpenedDevice before
            // posting OpenListen, then resets DeviceCache's open-fragment data and the presenter's
            // playing status. tv_item_r repeats the same steps.
            itemView.setOnClickListener {
                if (module.device_type == "NTT") return@setOnClickListener
                ListenBlankFragment.mCurrentOpenedDevice = module
                val openListen = OpenListen()
                openListen.isOpen = true
                EventBus.getDefault().post(openListen)
                DeviceCache.initOpenFragmentData()
                ListenDeviceOpenPresenter.newInstance().resetPlayingStatus()
            }
            tv_item_r.setOnClickListener {
                if (module.device_type == "NTT") return@setOnClickListener
                ListenBlankFragment.mCurrentOpenedDevice = module
                val openListen = OpenListen()
                openListen.isOpen = true
                EventBus.getDefault().post(openListen)
                DeviceCache.initOpenFragmentData()
                ListenDeviceOpenPresenter.newInstance().resetPlayingStatus()
            }
            // The settings screen receives the bean under the "device" extra, and both the text
            // and the icon open it.
            tv_setting.setOnClickListener { mContext?.startActivity<SuperDeviceSettingActivity>("device" to module) }
            image_setting.setOnClickListener { mContext?.startActivity<SuperDeviceSettingActivity>("device" to module) }
        }
    }

    /**
     * 设备关闭所有的播放
     */
    private fun closeAllDevice(module: DevicesBean?) {
        // After confirmation, sends a delete command for each comma-separated softVersion entry,
        // using the first comma-separated serverMac entry. It then removes the task of every
        // device in allDevice whose id appears in wordMod. Example: wordMod "3,7" matches ids 3
        // and 7 exactly, not 13. Cancelling sends nothing.
        AlertDialog.Builder(mContext)
                .setMessage(R.string.sure_stop_all_play)
                .setPositiveButton(R.string.sure) { _, _ ->
                    if (!TextUtils.isEmpty(module!!.softVersion)) {
                        module.softVersion.split(",".toRegex()).forEach {
                            Speaker.with(module)
                                    .operateDeviceGroup(it, module.users, module.serverMac
                                            .split(",".toRegex())[0], "/control/task/del")
                        }
                    }
                    if (!TextUtils.isEmpty(module.wordMod)) {
                        allDevice.forEach { bean ->
                            if (module.wordMod.split(",").contains(bean.id.toString())) {
                                // operateTask gets an empty TaskListBean when the device has no
                                // task, and the inner check again skips devices without a taskId.
                                MqttUtils.operateTask(bean.taskList ?: GetPlayStatusRespBean.TaskListBean()) {
                                    if (bean.taskList != null && !TextUtils.isEmpty(bean.taskList.taskId)) {
                                        Speaker.with(bean).removeTask(bean.taskList.taskId)

                                        // The HL-BOX-F002 check reads the group bean's
                                        // device_type, and the notification is sent through the
                                        // group bean, not the matched device.
                                        if (TextUtils.equals(module.device_type, "HL-BOX-F002")) {
                                            Speaker.with(module).notifyQuestionAnswerTaskStatus()
                                        }
                                        // Unlike the single-device stop, this DeleteTask carries
                                        // no pos.
                                        EventBus.getDefault().post(DeleteTask())
                                    }
                                }
                            }
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
    }

    /**
     * 设备继续播放或者暂停所有
     */
    private fun playTypeGroupDevice(module: DevicesBean?) {
        // The command path follows the group's onlineState: 1 sends /control/task/pause, and any
        // other value sends /control/task/resume, once per softVersion entry.
        if (!(TextUtils.isEmpty(module!!.softVersion))) {
            module.softVersion.split(",".toRegex()).forEach {
                Speaker.with(module).operateDeviceGroup(it, module.users, module.serverMac
                        .split(",".toRegex())[0], if (module.onlineState == 1) "/control/task/pause" else "/control/task/resume")
            }
        }
//                    设备播放
        if (!TextUtils.isEmpty(module.wordMod)) {
            // Each wordMod member with a task id is handled next. Pausing first consults ResCache
            // and refuses message-push resources with a toast, as the single-device toggle does.
            allDevice.forEach { bean ->
                if (module.wordMod.split(",").contains(bean.id.toString())) {
                    if (bean.taskList != null && !TextUtils.isEmpty(bean.taskList.taskId)) {
                        MqttUtils.operateTask(bean.taskList) {
                            if (TextUtils.isEmpty(bean.taskList.taskId)) return@operateTask
                            if (module.onlineState == 1) {
                                ResCache.getResInfo(bean.taskList.resId,
                                        result = { id, _, name, _ ->
                                            if (("-1" == id || name == mContext?.getString(R.string.message_push))) {
                                                ToastUtil.show(R.string.message_push_not_option)
                                            } else {
                                                Speaker.with(bean).pause(bean.taskList.taskId)
                                            }
                                        })
                            } else {
                                Speaker.with(bean).resume(bean.taskList.taskId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设备  设置音量
     * 支持分组和支持单个设备的多个设备
     */
    private fun settingGroupDeviceVol(module: DevicesBean?) {
        // The dialog callback receives the chosen volume as it. The group command is sent only
        // when users is non-empty. Each wordMod member gets setVol through operateTask, or
        // directly when operateTask returns false and the device has no task. The dialog is
        // dismissed after the commands are issued.
        val dialog = DeviceGroupVoiceDialog(mContext!!)
        dialog.setCallback {
//            下发分组音量命令
            if (!TextUtils.isEmpty(module!!.users)) {
                Speaker.with(module)
                        .setVolDeviceGroup(it, module.users, module.serverMac
                                .split(",".toRegex())[0])
            }
            if (!TextUtils.isEmpty(module.wordMod)) {
                allDevice.forEach { bean ->
                    if (module.wordMod.split(",").contains(bean.id.toString())) {
                        if (!MqttUtils.operateTask(bean.taskList) {
                                    Speaker.with(bean).setVol(it)
                                } && bean.taskList == null) {
                            Speaker.with(bean).setVol(it)
                        }
                    }
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Stops the ticker and drops queued tick and redraw work. The list stays as it is but play
     * times no longer advance. A second call does not touch the timer again, because mTimer is set
     * to null.
     */
    fun destroy() {
        mHandler!!.removeCallbacksAndMessages(null)
        if (mTimer != null) {
            mTimer?.cancel()
            mTimer?.purge()
            mTimer = null
        }
    }

    /**
     * Finds the first row whose device id, as a string, equals device_id. It writes the new
     * Bluetooth name into that bean in place and posts message 2, so only the Bluetooth icon is
     * redrawn. No match changes nothing.
     */
    fun updateDeviceConnectBLE(updateListenBoxBluetoothEvent: UpdateListenBoxBluetoothEvent) {
        if(getItemCount()==0) return
        getItemCount().let{len ->
            for(i in 0 until len){
                if(getItem(i).devicesBean.id.toString() == updateListenBoxBluetoothEvent.device_id){
                    getItem(i).devicesBean.terminal_name = updateListenBoxBluetoothEvent.bluetooth_name
                    mHandler?.obtainMessage(2)!!.apply {
                        arg1 = i
                        mHandler?.sendMessage(this)
                    }
                    return
                }
            }
        }
    }

    /**
     * Advances each playing device row by one second per tick.
     */
    inner class StartTaskTime : TimerTask() {
        override fun run() {
            // Runs on the Timer thread and hands the tick to mHandler's looper, where pos is
            // mutated in place and a message is posted for the redraw.
            mHandler?.post {
            // Nothing to advance before the differ has committed a list.
            if (mDiffer == null || itemCount == 0) return@post
            for (itemPos in 0 until itemCount) {
                val getItem = getItem(itemPos)
                getItem?.let {
                    // Only item_type 2 is advanced; other values above 1 also bind as device rows
                    // but their time never ticks.
                    if (getItem.item_type == 2) {
                        if (getItem.devicesBean.taskList != null && "PLAYING" == getItem.devicesBean.taskList.status) {
                            // A PLAYING item whose pos has reached 1 is skipped; items after it
                            // in the list are still advanced this second.
                            if (getItem.devicesBean.taskList.pos >= 1) return@let
                            // pos is a fraction of dur, so one second is added in seconds and
                            // converted back. Example: pos 0.5 with dur 200 is 100 s, becomes 101
                            // s, and newPos is 0.505.
                            var newPos: Double = (getItem.devicesBean.taskList.pos * getItem.devicesBean.taskList.dur + 1) / getItem.devicesBean.taskList.dur
                            // The bean is changed in place inside the differ's current list, so no
                            // new list is submitted. Message 1 then asks for an "update-time"
                            // partial rebind of that position.
                            getItem(itemPos).devicesBean?.taskList?.pos = newPos
                            val obtainMessage = mHandler!!.obtainMessage(1)
                            obtainMessage.arg1 = itemPos
                            mHandler!!.sendMessage(obtainMessage)
                        }
                    }
                }
            }
            }
        }
    }

}
