/*
 * A ConstraintLayout widget that lists the current org's speakers and device groups in a
 * three-column grid and tracks which of them the user selects. While the view is attached, device
 * snapshots arrive from DeviceCache through speakerObserver. updateRVData then builds an ordered
 * list on a pool thread, stores it in mShowList and posts message 1 to the main-thread handler, at
 * most about once every 500 ms. The handler calls setSpeakers, which puts the group entries
 * fetched by selectUserGroupDeviceList ahead of the devices and applies a default selection once
 * per init cycle. toggleSpeakerCollapseState then refills the adapter's backing list as one row or
 * as the full grid. A group is stored as a DevicesBean with onlineState 3, with all member ids in
 * deptId and online member ids in deviceIp.
 */
package com.xa.heard.widget.speaker

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager2
import com.xa.heard.activity.NewDeviceGroupActivity
import com.xa.heard.adapter.ChooseSpeakerAdapter
import com.xa.heard.model.bean.ListenNewModule
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MqttUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.response.CanAddDevieGroupResponse
import com.xa.heard.utils.shared.MqttShared
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.dialog.ChangeOrgDialog
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.CopyOnWriteArrayList

class SpeakerSelectView: ConstraintLayout {

    /**
     * Read from the alwaysShowTitle styled attribute in init; when true, the title stays visible
     * even if the user belongs to several orgs.
     */
    private var alwaysShowTitle = false

    /**
     * Lazy, so the adapter is built on first use in init, after shownSpeakerList exists; the
     * adapter holds that same list instance, which toggleSpeakerCollapseState edits in place
     * before notifying. The listener forwards the selected ids as Longs to selectSpeakerListener
     * and refreshes the title count from the adapter's push ids.
     */
    private val speakerAdapter: ChooseSpeakerAdapter by lazy {
        ChooseSpeakerAdapter(shownSpeakerList).apply {
            listener {
                selectSpeakerListener(it.size, ArrayList(it.map { id -> id.toLong() }))
                notifyDeviceSelect(this.getPushAuidoDeviceIds().size)
            }
        }
    }

    /**
     * Ids of speakers chosen by default; falls back to the last pushed devices.
     */
    var defaultChooseSpeakerIds: List<String> = mutableListOf()

    /**
     * True until the default selection has been applied to the shown list.
     */
    private var firstInit: Boolean = true

    /**
     * Flag that determine when RecyclerView is collapse.
     */
    private var collapse = true

    private var isShowAddGroup = true

    /**
     * Speaker that displays in RecyclerView.
     */
    private val shownSpeakerList: ArrayList<DevicesBean> = arrayListOf()

    /**
     * A list contains all speaker in current org.
     */
    private val allSpeakerList = mutableListOf<DevicesBean>()


    /**
     * 该组织下分组列表
     */
    private val allUserDeviceGroupList: MutableList<DevicesBean> = CopyOnWriteArrayList()

    /**
     * Time in millis of the last immediate post of message 1 in updateRVData; it is the base of
     * the 500 ms throttle.
     */
    private var time = 0L
    /**
     * Latest ordered device list. It is written on a pool thread and read by the handler on the
     * main thread.
     */
    private var mShowList: MutableList<DevicesBean> = arrayListOf()

    private var mIsShow = true
    /**
     * Comma-joined ids to preselect, from setAddDeviceGroupIdsAndDeviceIds or, when both strings
     * are empty, from the status in the group-list response.
     */
    private var addDeviceGroupIds = ""
    private var addDeviceIds = ""

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                //更新数据
                setSpeakers(mShowList)
            }

        }
    }

    /**
     * The adapter keeps ids as strings; a non-numeric id would make toLong throw
     * NumberFormatException.
     */
    fun getSelectedSpeakerIds(): List<Long> {
        return speakerAdapter.getPushAuidoDeviceIds().map { it.toLong() }
    }

    /**
     * Matches the latest cache snapshot against the selected ids, so it returns device beans only
     * for ids found in that snapshot.
     */
    fun getSelectedSpeakers(): List<DevicesBean> {
        return allDeviceBeans.filter { item ->
            getSelectedSpeakerIds().contains(item.id)
        }
    }

    fun setSwitchOrg(type: Boolean) {
        val switchView = findViewById<TextView>(R.id.tv_switch_org)
        if (type) {
            switchView.visibility = View.VISIBLE
        } else {
            switchView.visibility = View.GONE
        }
    }

    fun setAddGroup(type: Boolean) {
        val addGroup = findViewById<TextView>(R.id.tv_create_group)
        if (type) {
            addGroup.visibility = View.VISIBLE
        } else {
            addGroup.visibility = View.GONE
        }
    }


    /**
     * Registered in onAttachedToWindow and removed in onDetachedFromWindow; the snapshot is
     * processed off the main thread and also kept for getSelectedSpeakers.
     */
    private val speakerObserver = Observer<Collection<DevicesBean>> { allDevices ->
        //更新数据放置子线程
        updateRVData(allDevices as List<DevicesBean>)
        allDeviceBeans = allDevices as CopyOnWriteArrayList<DevicesBean>
    }

    /**
     * Runs on the main thread through the handler; it rebuilds allSpeakerList from the groups and
     * the given devices, then re-renders.
     */
    private fun setSpeakers(allDevices: List<DevicesBean>) {
        allSpeakerList.clear()
        // In both branches, groups come first and then devices; with no groups, only the devices
        // are added.
        if (1 == allDevices.size && allUserDeviceGroupList.size <= 0) {

            allSpeakerList.addAll(allDevices)
        } else {
            allSpeakerList.addAll(allUserDeviceGroupList)
            allSpeakerList.addAll(allDevices)
        }
        // Default selection runs once per init cycle; firstInit stays true while the list applied
        // is empty so a later, non-empty update can still apply it.
        if (firstInit) {
            // The earlier selection is dropped, so only the defaults below remain selected after a
            // new init cycle.
            speakerAdapter.clearSelect()
            if (allDevices.isNotEmpty()) {
                firstInit = false
            }
            // Only online devices (onlineState 1) are preselected; e.g. with addDeviceIds "12,5",
            // device 5 matches, but device 15 does not, since the split gives ["12","5"].
            val collect =
                allSpeakerList.filter { item -> item.onlineState == 1 }
            // Matching is by whole id within the comma-joined string.
            collect.filter { item -> addDeviceIds.split(",").contains("${item.id}") }.forEach {
                speakerAdapter.setDefaultSelect("${it.id}")
            }
            // Groups (onlineState 3) are preselected from addDeviceGroupIds, and the group's
            // online member ids in deviceIp are passed along.
            val collectionGroup =
                allSpeakerList.filter { item -> item.onlineState == 3 }
            collectionGroup.filter { item -> addDeviceGroupIds.split(",").contains("${item.id}") }
                .forEach {
                    speakerAdapter.setDefaultGroupSelect("${it.id}", it.deviceIp)
                }

            // A lone entry is auto-selected only when it is online and MqttUtils.canOperate
            // accepts its taskList.
            if (allSpeakerList.size == 1) {
                val single = allSpeakerList.first()

                if (single.onlineState == 1 && MqttUtils.canOperate(
                        single.taskList,
                        true
                    )
                ) {
                    speakerAdapter.setDefaultSelect("${single.id}")
                }
            }
        }

        // The count is refreshed first, then the list is rebuilt with byUser false, so a rebuild
        // that keeps the same size only rebinds rows.
        notifyDeviceSelect(speakerAdapter.getPushAuidoDeviceIds().size)
        toggleSpeakerCollapseState(false)
    }

    /**
     * The title replaces "*" in its string resource with the count. At most 3 entries give: 0 →
     * no-device text, 1 → empty, 2–3 → please-select. Above 3 entries, the text follows collapse,
     * e.g. 5 entries collapsed → expand_select.
     */
    internal fun notifyDeviceSelect(size: Int) {

        findViewById<TextView>(R.id.tv_select_speaker).text =
            context.getString(R.string.select_device_at_count)
                .replace("*", "$size")

        findViewById<TextView>(R.id.tv_num_selected_speaker)?.text =
            if (allSpeakerList.size <= SPEAKER_NUM_EVERY_ROW) {
                when (allSpeakerList.size) {
                    0 -> context.getString(R.string.now_org_no_device)
                    1 -> ""
                    else -> context.getString(R.string.please_select)
                }
            } else {
                context.getString(when (collapse) {
                    true -> R.string.expand_select
                    else -> R.string.put_away
                })
            }

    }

    fun setShowOrgGroupList(type: Boolean) {
        mIsShow = type
    }

    /**
     * Called by the adapter listener with the selection count and ids; the default does nothing.
     */
    var selectSpeakerListener: (speakerNum: Int, ids: ArrayList<Long>) -> Unit = { _, _ -> }

    /**
     * Called after the user toggles collapse by tapping the count label.
     */
    var onTitleClickListener: () -> Unit = {}

    /**
     * All three constructors delegate to init with whatever attrs and defStyle they receive.
     */
    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    /**
     * Inflates the layout into this view, reads attributes, sets up the grid and click handlers,
     * and starts the first group fetch.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.view_speaker_select, this, true)

        attrs?.let {
            // The TypedArray is recycled right after the one attribute is read.
            val a = context.obtainStyledAttributes(attrs, R.styleable.SpeakerSelectView, defStyle, 0)
            if (a.hasValue(R.styleable.SpeakerSelectView_alwaysShowTitle)) {
                alwaysShowTitle = a.getBoolean(R.styleable.SpeakerSelectView_alwaysShowTitle, alwaysShowTitle)
            }

            a.recycle()
        }

        findViewById<RecyclerView>(R.id.rv_speaker_choose_list).apply {
            layoutManager = GridLayoutManager(context, SPEAKER_NUM_EVERY_ROW)
            setHasFixedSize(false)
            isNestedScrollingEnabled = false
            adapter = speakerAdapter
            // No item animator is used, so rows update without change animations.
            itemAnimator?.changeDuration = 0
            itemAnimator = null
        }

        // If the org count cannot be read, it is treated as one org, which keeps the title
        // visible.
        val num = try {
            User.numOfOrgs()
        } catch (e: Exception) {
            1
        }
        findViewById<TextView>(R.id.tv_select_speaker).visibility = when (alwaysShowTitle || num <= 1) {
            true -> View.VISIBLE
            else -> View.GONE
        }

        // Opens NewDeviceGroupActivity with group_id and group_name extras.
        findViewById<TextView>(R.id.tv_create_group).setOnClickListener {
            context.startActivity(
                AnkoInternals.createIntent(context, NewDeviceGroupActivity::class.java, arrayOf())
                    .putExtra("group_id","xxxxxxxxxx")
                    .putExtra("group_name","xxxxxxxxxx")
            )
        }

        findViewById<TextView>(R.id.tv_switch_org).setOnClickListener {
            // After an org change, firstInit is reset so defaults are reapplied, and fold(true)
            // collapses the grid and refetches groups for the new org.
            ChangeOrgDialog(context).apply {
                onChange {
                    OrgThemeViewModel.changeTheme()
                    firstInit = true
                    fold(firstInit)
                }
            }.show()
        }


        // A user toggle rebuilds with byUser true, which forces a full adapter refresh.
        findViewById<TextView>(R.id.tv_num_selected_speaker).setOnClickListener {
            collapse = !collapse
            toggleSpeakerCollapseState(true)
            onTitleClickListener()
        }

        //获取当前组织的分组列表
        selectUserGroupDeviceList()
    }

    /**
     * Sets the collapse state, rebuilds the shown list, refetches groups and clears isupdateGroup,
     * which the fetch callback sets again.
     */
    fun fold(isFold: Boolean) {
        collapse = isFold
        toggleSpeakerCollapseState(true)
        selectUserGroupDeviceList()
        isupdateGroup = false
    }

    /**
     * 点击扬声器选择后的单行/多行的属性变化选项
     */
    private fun toggleSpeakerCollapseState(byUser: Boolean) {
        // The old size decides between a full refresh and a range refresh below.
        val oldSize = shownSpeakerList.size
        shownSpeakerList.clear()

        // With 3 or fewer entries there is nothing to fold, so all entries show, the arrow icon is
        // removed and collapse resets to true.
        if (allSpeakerList.size <= SPEAKER_NUM_EVERY_ROW) {
            shownSpeakerList.addAll(allSpeakerList)
            findViewById<TextView>(R.id.tv_num_selected_speaker).setCompoundDrawables(null, null, null, null)
            collapse = true
        } else {
            // Collapsed shows one grid row, expanded shows all; e.g. 7 entries collapsed → 3 shown
            // with icon_collapse.
            val iconRes = if (collapse) {
                shownSpeakerList.addAll(allSpeakerList.take(SPEAKER_NUM_EVERY_ROW))
                R.drawable.icon_collapse
            } else {
                shownSpeakerList.addAll(allSpeakerList)
                R.drawable.icon_unfold
            }
            findViewById<TextView>(R.id.tv_num_selected_speaker).setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
            findViewById<TextView>(R.id.tv_num_selected_speaker).setText(if (collapse) R.string.expand_select else R.string.put_away)
        }

        // A size change or a user toggle needs notifyDataSetChanged; otherwise only existing rows
        // are rebound, e.g. after online-state changes.
        if (byUser || shownSpeakerList.size != oldSize) {
            speakerAdapter.notifyDataSetChanged()
        } else {
            speakerAdapter.notifyItemRangeChanged(0, shownSpeakerList.size)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()



        // Falls back to the last pushed devices split on commas; if that read throws, the list is
        // empty.
        if (defaultChooseSpeakerIds.isEmpty()) {
            defaultChooseSpeakerIds = try {
                MqttShared.lastPushedDevice().split(",")
            } catch (e: Exception) {
                mutableListOf()
            }
        }

        // Reset on each attach so the next data delivery applies the default selection.
        firstInit = true

        // Registered until onDetachedFromWindow removes it, so each attach is paired with one
        // removal.
        DeviceCache.notifyForever(speakerObserver)
    }

    override fun onDetachedFromWindow() {
        DeviceCache.removeNotify(speakerObserver)
        super.onDetachedFromWindow()
    }

    fun getAddDeviceGroupIds(): String {
        return speakerAdapter.getAddGDeviceGroupIds()
    }

    fun getAddDeviceIds(): String {
        return speakerAdapter.getAddDeviceIds()
    }


    /**
     * 查询用户组织下的分组列表
     */
    private fun selectUserGroupDeviceList() {
        // Previous group entries are taken out of the merged list before the group list is
        // emptied, so the old org's groups do not linger while the request is pending.
        allSpeakerList.removeAll(allUserDeviceGroupList)
        allUserDeviceGroupList.clear()
        Request.request(
            HttpUtil.udg().getUserGroupList(User.orgId().toString()),
            "\u67e5\u8be2\u7528\u6237\u5206\u7ec4\u4fe1\u606f",
            object : Result<CanAddDevieGroupResponse>() {
                override fun get(t: CanAddDevieGroupResponse) {
                    // Items are processed only when ret is true and err_code is not "40020".
                    if (t.ret && "40020" != t.err_code) {
                        if (t.data!!.items.isNotEmpty()) {
                            for (data in t.data!!.items) {
                                val devicesBean = DevicesBean()
                                //在线状态 3 表示分组
                                devicesBean.onlineState = 3
                                devicesBean.deviceName = data.group_name //分组名称
                                devicesBean.id = data.group_id!!.toLong() //分组id
                                val onlineNum = data.device_count

                                // Ids are joined with trailing commas; e.g. member 4 online and
                                // member 9 offline → deptId "4,9,", deviceIp "4,", groupOnline 1.
                                var allDevicesStr = ""
                                var onlineDetails = ""
                                var groupOnline = 0

                                if (data.deviceItems != null) {
                                    for (dateDevices in data.deviceItems!!) {
                                        allDevicesStr += "${dateDevices.device_id},"
                                        if (dateDevices.device_status!!.toInt() == 1) {
                                            onlineDetails += "${dateDevices.device_id},"
                                            groupOnline += 1
                                        }
                                    }
                                }
                                devicesBean.deptId = allDevicesStr //分组内全部设备id，逗号分隔
                                devicesBean.deviceIp = onlineDetails //分组内在线设备id，逗号分隔
                                // Label shows online members over device_count from the response.
                                devicesBean.authType =
                                    "${context.getString(R.string.scan_device_online)}: $groupOnline/$onlineNum"
                                // A group with no online member gets openFlag 0.
                                if (groupOnline == 0) {
                                    devicesBean.openFlag = 0 //0不可点击，1可点击
                                } else {
                                    devicesBean.openFlag = 1
                                }
                                // Matching is by whole id within the comma-joined string.
                                if (addDeviceGroupIds.split(",").contains("${data.group_id}")) {
                                    devicesBean.setSelected(true)
                                }
                                allUserDeviceGroupList.add(devicesBean)
                            }


                            // For non-admin users, the built groups are discarded, so only devices
                            // are shown.
                            if (!User.isAdmin()) {
                                allUserDeviceGroupList.clear()
                            }

                            // Posting message 1 makes setSpeakers merge the freshly loaded groups.
                            isupdateGroup = true
                            handler.sendEmptyMessage(1)
                        } else {
                            // An empty item list removes any group entries.
                            allSpeakerList.removeAll(allUserDeviceGroupList)
                            allUserDeviceGroupList.clear()
                        }
                    }
                    // Runs whatever ret is. The response status seeds the preselection only while
                    // both id strings are empty, so ids set earlier by
                    // setAddDeviceGroupIdsAndDeviceIds win. firstInit is reset so setSpeakers
                    // applies the new ids.
                    if (t.data?.status != null && TextUtils.isEmpty(addDeviceGroupIds) && TextUtils.isEmpty(
                            addDeviceIds
                        )
                    ) {
                        addDeviceGroupIds = t.data!!.status!!.deviceGroups ?: ""
                        addDeviceIds = t.data!!.status!!.deviceIds ?: ""
                        firstInit = true
                        handler.sendEmptyMessage(1)
                    }
                }

                // Completion needs no handling here.
                override fun over(success: Boolean) {

                }
            })

    }

    /**
     * Runs on the pool thread; it recomputes group online counts and orders devices, then
     * schedules the main-thread render.
     */
    private fun updateRVData(allDevices: List<DevicesBean>) {
        ThreadPoolManager2.getInstance().execute {
            Log.d("SpeakerSelectView", "handleMessage: ${Thread.currentThread().name}")
            val list = mutableListOf<ListenNewModule>()
            list.add(
                ListenNewModule(
                    DevicesBean().apply { id = 0L; },
                    0
                )
            )
            //获取当前组织分组信息并查询每个分组在线设备
            if (allUserDeviceGroupList.isNotEmpty()) {
                // Each group's online members are recounted from the current snapshot. With deptId
                // "4,9,", the split gives ["4","9",""] (size 3), so the total shown is size − 1 =
                // 2 because of the trailing comma.
                for (group in allUserDeviceGroupList) {
                    var bu = ""
                    var count = 0
                    for (devicesBean in allDevices) {
                        // Membership is matched by whole id within deptId.
                        if (group.deptId.split(",").contains("${devicesBean.id}") && devicesBean.onlineState == 1) {
                            count++
                            bu += "${devicesBean.id},"
                        }
                    }
                    group.openFlag = if (count == 0) 0 else 1
                    group.deviceIp = bu
                    Log.d(
                        "show_lg10_speaker",
                        "online:$count ||| all_size:${group.deptId.split(",").size} ||| all_devices:${group.deptId}"
                    )
                    group.authType =
                        "${context.getString(R.string.scan_device_online)}: $count/${group.deptId.split(",").size - 1}"
                }
            }


            // A null cache result becomes an empty list, so no devices are shown.
            val allOrgDevice = DeviceCache.getAllDevicesDis().orEmpty()

            val currentOrgDevice = mutableListOf<DevicesBean>()
            val onlineList = mutableListOf<DevicesBean>()
            val offlineList = mutableListOf<DevicesBean>()
            val showDeviceList = mutableListOf<DevicesBean>()
            run {
                // Keeps only devices present in both lists, in allOrgDevice's order, and builds a
                // fresh DevicesBean for each match.
                for (i in allOrgDevice.indices) {
                    for (j in allDevices.indices) {
                        if (allDevices[j].id == allOrgDevice[i].id) {
                            val devicesBean = DevicesBean()
                            devicesBean.taskList = allDevices[j].taskList
                            devicesBean.id = allDevices[j].id //设备id
                            devicesBean.deviceName = allDevices[j].deviceName //设备名称
                            devicesBean.setVol(allDevices[j].volume)
                            devicesBean.mac = allDevices[j].mac
                            devicesBean.deviceModel = allDevices[j].deviceModel
                            devicesBean.deptId = allDevices[j].deptId
                            devicesBean.authType = allDevices[j].authType
                            devicesBean.onlineState = allDevices[j].onlineState
                            devicesBean.deviceIp = allDevices[j].deviceIp
                            devicesBean.eth_ip = allDevices[j].eth_ip
                            devicesBean.netType = allDevices[j].netType
                            devicesBean.sortNum = allDevices[j].sortNum
                            devicesBean.wordMod = allDevices[j].wordMod
                            devicesBean.serverMac = allDevices[j].serverMac
                            devicesBean.serverModel = allDevices[j].serverModel
                            devicesBean.device_type = allDevices[j].device_type
                            devicesBean.orgsBean = allDevices[j].orgsBean
                            // Buckets are joined below in this order: devices with a non-null
                            // taskList, then online, then offline.
                            if (devicesBean.taskList != null) {
                                currentOrgDevice.add(devicesBean)
                            } else if (devicesBean.onlineState == 1) {
                                onlineList.add(devicesBean)
                            } else {
                                offlineList.add(devicesBean)
                            }
                        }
                    }

                }
            }
            showDeviceList.addAll(currentOrgDevice)
            showDeviceList.addAll(onlineList)
            showDeviceList.addAll(offlineList)

            mShowList = showDeviceList

            //判断500ms刷新一次数据

            if (System.currentTimeMillis() >= time + 500) {
                time = System.currentTimeMillis()
                handler.sendEmptyMessage(1)
            } else {
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 500 - (System.currentTimeMillis() - time))
            }

        }
    }

    /**
     * Latest snapshot from speakerObserver, used by getSelectedSpeakers.
     */
    private var allDeviceBeans = CopyOnWriteArrayList<DevicesBean>()

    /**
     * Set true once a group list has been loaded, and false in fold.
     */
    private var isupdateGroup = false

    companion object {
        /**
         * Grid column count, and the number of entries shown when collapsed.
         */
        const val SPEAKER_NUM_EVERY_ROW = 3
    }

    /**
     * 设置分组id与设备id
     */
    fun setAddDeviceGroupIdsAndDeviceIds(addDeviceGroupIds: String, addDeviceIds: String) {
        // Stores comma-joined ids without re-rendering. They take effect when setSpeakers next
        // runs with firstInit true, and, once non-empty, they stop the group response from seeding
        // its own ids.
        this.addDeviceGroupIds = addDeviceGroupIds
        this.addDeviceIds = addDeviceIds
    }
}
