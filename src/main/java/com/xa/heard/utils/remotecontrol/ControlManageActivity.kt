/*
 * Screen for turning remote-control handling on and off, starting or stopping the accessibility
 * service behind it, asking for battery-optimization exemption and opening the auto-start and
 * background settings pages, and showing whether a named Bluetooth remote is linked. initView
 * wires the switch listeners once, while onStart re-reads the real state (cached control flag,
 * service enabled, exemption granted, Bluetooth link) into the widgets each time the screen
 * becomes visible, refreshes the support phone text and builds the tip player. onStop releases the
 * player and the Bluetooth receiver that onStart created, and EventBus registration spans initView
 * to onDestroy.
 */
package com.xa.heard.utils.remotecontrol

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView

import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.network.OrgExpireResponse
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.player.utils.HandlerUtil
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityCache
import com.xa.heard.utils.remotecontrol.accessibility.RemoteAccessibilityService
import com.xa.heard.utils.remotecontrol.accessibility.StopRemoteAccessibilityServiceEvent
import com.xa.heard.utils.remotecontrol.engine.impl.zennetra.ZenneTraKeyValue
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.BSYSwitchButton
import com.xa.heard.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlManageActivity : AActivity() {
    /**
     * Holds a player only between initializePlayer and freePlayer; null at all other times.
     */
    private var player: ExoPlayer? = null
    /**
     * Assigned in initView, so freePlayer and initializePlayer must not run before initView has
     * set it.
     */
    private lateinit var playerView: PlayerView
    /**
     * Non-null exactly while registered: onStart registers only when null, and onStop unregisters
     * and clears it, so a start/stop cycle never registers twice.
     */
    private var btReceiver: BluetoothReceiver? = null

    /**
     * initializePlayer builds a player only when this is non-empty.
     */
    private val tipVideoUrl: String = ""

    /**
     * The keyCode of each ZenneTraKeyValue entry is paired with its button image, and the grid
     * is shown with 2 columns in initView.
     */
    private val btnItemAdapter: BtnItemAdapter by lazy {
        // Created lazily on first access, which is the adapter assignment in initView.
        BtnItemAdapter(
            arrayListOf(
                BtnItem(
                    ZenneTraKeyValue.ColorfulChineseLanguageKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_12, true
                ),
                BtnItem(
                    ZenneTraKeyValue.ChinaYouthEnglishNewspaperKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_22, true
                ),
                BtnItem(
                    ZenneTraKeyValue.ILoveLearningMathematicsKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_32, true
                ),
                BtnItem(
                    ZenneTraKeyValue.ScienceFictionWorldKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_42, true
                ),
                BtnItem(
                    ZenneTraKeyValue.ReadKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_52, true
                ),
                BtnItem(
                    ZenneTraKeyValue.SynchronizeTextKeyValue(
                        isShortPress = true
                    ).keyCode, R.mipmap.image_control_6, true
                )
            )
        )
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_control_manage)
        // Needed before any StopRemoteAccessibilityServiceEvent can reach
        // receiveStopRemoteAccessibilityServiceEvent; onDestroy undoes it.
        EventBus.getDefault().register(this)
        (findViewById<TitleBar>(R.id.title_bar))?.apply {
            setBackgroundC(R.color.white)
            setLeftImage(R.drawable.nav_btn_back_black)
            setLeftClickBack(true)
            setTitle(R.string.control_manage)
        }
        // Two columns, so the six buttons form three rows.
        RvUtil.initRvGrid(findViewById(R.id.rvBtn), mContext, 2)
        findViewById<RecyclerView>(R.id.rvBtn).adapter = btnItemAdapter
        playerView = findViewById(R.id.pvPlayTips)
        // Saves the flag in RemoteAccessibilityCache so onStart can restore it, shows the service
        // section only while on, resyncs the service switch with the system's enabled state, posts
        // a stop event when turned off, and, when turned on without Bluetooth-connect permission,
        // asks for it and then styles the connection label.
        findViewById<BSYSwitchButton>(R.id.cbOpenControl).setOnCheckedChangeListener { _, isChecked ->
            RemoteAccessibilityCache.openedControl = isChecked
            findViewById<ConstraintLayout>(R.id.clOpenService)?.apply {
                visibility = if (isChecked) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            findViewById<BSYSwitchButton>(R.id.cbOpenService)?.apply {
                this.isChecked = RemoteAccessibilityService.isAccessibilityServiceEnabled(this@ControlManageActivity)
            }
            if (!isChecked) {
                // This activity is itself subscribed, so the post also re-reads the service state
                // into cbOpenService via receiveStopRemoteAccessibilityServiceEvent.
                EventBus.getDefault().post(StopRemoteAccessibilityServiceEvent())
            }
            if (isChecked) {
                // When permission is already held nothing is requested here; the label was already
                // set by onStart.
                if (!PermissionHelper.isGrantBluetoothConnect(mContext)) {
                    PermissionHelper.requestBluetoothConnect(mContext, object : PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            findViewById<TextView>(R.id.tvConnect)?.apply {
                                // The label turns green with the connected background only if
                                // isTargetDeviceConnected finds the named device in the connected
                                // state; otherwise it gets black text and the plain background.
                                if (isTargetDeviceConnected(mContext, "Heard&Learn")) {
                                    findViewById<TextView>(R.id.tvConnect).background =
                                        mContext.getDrawable(R.drawable.bg_control_connected)
                                    findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.green))
                                    text = "已连接"
                                } else {
                                    findViewById<TextView>(R.id.tvConnect).background =
                                        mContext.getDrawable(R.drawable.bg_control_connect)
                                    findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.black))
                                    text = "未连接"
                                }
                            }
                        }

                        override fun onRequestPermissionFailure() {
                            // Without permission the link can't be queried, so the label gets the
                            // unknown text and neutral styling, matching onStart's no-permission
                            // branch.
                            StandToastUtil.showNewMsg("获取蓝牙连接权限失败，无法同步是否连接遥控器信息")
                            findViewById<TextView>(R.id.tvConnect)?.apply {
                                text = "未知"
                            }
                            findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.black))
                            findViewById<TextView>(R.id.tvConnect).background =
                                mContext.getDrawable(R.drawable.bg_control_connect)
                        }

                    })
                }
            }
        }
        // Directly starts or stops the service; onStart and the stop-event handler later overwrite
        // the switch with the system's real enabled state.
        findViewById<BSYSwitchButton>(R.id.cbOpenService).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                RemoteAccessibilityService.startRemoteAccessibilityService(mContext)
            } else {
                RemoteAccessibilityService.stopRemoteAccessibilityService(mContext)
            }
        }
        // Only switching on triggers a request; switching off does nothing. Both callbacks re-read
        // the grant, so once exemption is held the switch stays checked and disabled, and after a
        // denial it returns to unchecked and enabled.
        findViewById<BSYSwitchButton>(R.id.cbOpenPower).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                PermissionHelper.requestIgnoreBatteryOptimizationsPermission(
                    this@ControlManageActivity, object :
                        PermissionHelper.RequestPermission {
                        override fun onRequestPermissionSuccess() {
                            findViewById<BSYSwitchButton>(R.id.cbOpenPower).apply {
                                this.isChecked = PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
                                this.isEnabled = !PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
                            }
                         }

                        override fun onRequestPermissionFailure() {
                            findViewById<BSYSwitchButton>(R.id.cbOpenPower).apply {
                                this.isChecked = PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
                                this.isEnabled = !PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
                            }
                        }
                    })
            }
        }
        findViewById<Button>(R.id.btnOpenAuto).setOnClickListener {
            PermissionHelper.autoStartSetting(this@ControlManageActivity)
        }
        // onStart shows this button only on Android Q (API 29) and above.
        findViewById<Button>(R.id.btnOpenBackground).setOnClickListener {
            PermissionHelper.startSetting(this@ControlManageActivity)
        }
    }

    /**
     * Fetches the organization record for User.orgId() and writes the support line into tvPhone. A
     * phone that is null or empty is replaced by the fixed default through ifEmpty { null }
     * followed by the elvis operator; for example, an empty string becomes null, and the default
     * is printed.
     */
    private fun requestOrgExpire(){
        Request.request(
            HttpUtil.org().orgExpire(User.orgId().toString()), "校验组织是否过期", object : Result<OrgExpireResponse>() {
                override fun get(res: OrgExpireResponse) {
                    // When ret is not true, tvPhone is left as it is.
                    when (res.ret) {
                        true -> {
                            findViewById<TextView>(R.id.tvPhone)?.apply {
                                text = String.format("听见时代•智慧听学|客服 %s", res.data.getServerPhone()?.ifEmpty { null } ?: "400-689-1829")
                            }
                        }
                        else -> {

                        }
                    }
                }

                // When over reports false, a fresh OrgExpireBean is formatted the same way, so the
                // label shows that bean's phone or the default if it is null or empty.
                override fun over(res: Boolean) {
                    when (res) {
                        true -> {

                        }
                        else -> {
                            // Shadows the callback's Boolean parameter of the same name.
                            val res = OrgExpireResponse.OrgExpireBean()
                            findViewById<TextView>(R.id.tvPhone)?.apply {
                                text = String.format("听见时代•智慧听学|客服 %s", res.getServerPhone()?.ifEmpty { null } ?: "400-689-1829")
                            }
                        }
                    }
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, then posted again through HandlerUtil so the switch update
     * runs as a later message rather than inside the event dispatch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveStopRemoteAccessibilityServiceEvent(event: StopRemoteAccessibilityServiceEvent){
        HandlerUtil.getInstance(mContext).post {
            findViewById<BSYSwitchButton>(R.id.cbOpenService).apply {
                isChecked = RemoteAccessibilityService.isAccessibilityServiceEnabled(this@ControlManageActivity)
            }
        }
    }

    /**
     * Runs on every return to the screen and rebuilds the widgets from live state instead of
     * trusting what was last shown.
     */
    override fun onStart() {
        super.onStart()
        findViewById<BSYSwitchButton>(R.id.cbOpenControl).apply {
            isChecked = RemoteAccessibilityCache.openedControl
        }
        findViewById<BSYSwitchButton>(R.id.cbOpenService).apply {
            isChecked = RemoteAccessibilityService.isAccessibilityServiceEnabled(this@ControlManageActivity)
        }
        // The extra settings section is shown only while the accessibility service is enabled.
        findViewById<ConstraintLayout>(R.id.clOther)?.apply {
            visibility = if (RemoteAccessibilityService.isAccessibilityServiceEnabled(this@ControlManageActivity)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        // Same rule as the power listener: checked and locked once exemption is granted.
        findViewById<BSYSwitchButton>(R.id.cbOpenPower).apply {
            isChecked = PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
            isEnabled = !PermissionHelper.isGrantIgnoreBatteryOptimizations(this@ControlManageActivity)
        }
        // Keeps the service section's visibility in step with the control switch, as its listener
        // does.
        if (findViewById<BSYSwitchButton>(R.id.cbOpenControl).isChecked){
            findViewById<ConstraintLayout>(R.id.clOpenService)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            findViewById<ConstraintLayout>(R.id.clOpenService)?.apply {
                visibility = View.GONE
            }
        }

        findViewById<Button>(R.id.btnOpenBackground).apply {
            visibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) View.VISIBLE else View.GONE
        }

        // Network request is repeated on each onStart, so the phone text is refreshed every time
        // the screen becomes visible.
        requestOrgExpire()
        // Paired with freePlayer in onStop.
        initializePlayer()
        // With permission, the label is set from a one-off check and a receiver keeps it updated
        // on ACL connect and disconnect broadcasts; without it, the label shows unknown and no
        // receiver is registered.
        if (PermissionHelper.isGrantBluetoothConnect(mContext)) {
            findViewById<TextView>(R.id.tvConnect)?.apply {
                if (isTargetDeviceConnected(mContext, "Heard&Learn")) {
                    findViewById<TextView>(R.id.tvConnect).background =
                        mContext.getDrawable(R.drawable.bg_control_connected)
                    findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.green))
                    text = "已连接"
                } else {
                    findViewById<TextView>(R.id.tvConnect).background =
                        mContext.getDrawable(R.drawable.bg_control_connect)
                    findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.black))
                    text = "未连接"
                }
            }
            if (btReceiver == null){
                // The callback receives whatever BluetoothReceiver reports for the given name and
                // applies the same two label stylings as the one-off check.
                btReceiver = BluetoothReceiver("Heard&Learn") { isConnected ->
                    findViewById<TextView>(R.id.tvConnect)?.apply {
                        if (isConnected) {
                            findViewById<TextView>(R.id.tvConnect).background =
                                mContext.getDrawable(R.drawable.bg_control_connected)
                            findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.green))
                            text = "已连接"
                        } else {
                            findViewById<TextView>(R.id.tvConnect).background =
                                mContext.getDrawable(R.drawable.bg_control_connect)
                            findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.black))
                            text = "未连接"
                        }
                    }
                }
                // Only ACL connect and disconnect actions are listened for, so other Bluetooth
                // state changes do not update the label.
                val filter = IntentFilter()
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED)
                filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                registerReceiver(btReceiver, filter)
            }
        } else {
            findViewById<TextView>(R.id.tvConnect).background = mContext.getDrawable(R.drawable.bg_control_connect)
            findViewById<TextView>(R.id.tvConnect).setTextColor(mContext.getColor(R.color.black))
            (findViewById<TextView>(R.id.tvConnect))?.apply {
                text = "未知"
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Released on every stop; onStart builds a fresh one.
        freePlayer()
        btReceiver?.let { mContext.unregisterReceiver(it) }
        // Cleared so the next onStart registers a new receiver.
        btReceiver = null
    }

    /**
     * Frees any earlier player first, so repeated calls keep at most one instance. prepare() loads
     * the media without setting playWhenReady, so the player is left ready but not playing.
     */
    private fun initializePlayer() {
        freePlayer()
        if (tipVideoUrl.isNotEmpty()) {
            val player = ExoPlayer.Builder(this@ControlManageActivity).build()
            playerView.setPlayer(player)
            // Create a media item.
            val mediaItem = MediaItem.fromUri(tipVideoUrl)
            // Set the media item to be played.
            player.setMediaItem(mediaItem)
            // Prepare the player.
            player.prepare()
            this.player = player
            playerView.setPlayer(this.player)
        }
    }

    private fun freePlayer() {
        // Detached from the view before release so the view never holds a released player.
        playerView.player = null
        player?.let {
            it.release()
            player = null
        }
    }

    /**
     * 逐台排查 Android 系统内其他已经与手机建立连接的蓝牙设备
     * @param targetName 目标遥控器的名字
     * @return 是否发现了想要的那台遥控器
     */
    @SuppressLint("MissingPermission")
    fun isTargetDeviceConnected(context: Context, targetName: String): Boolean {
        // Lists the devices the system reports as connected over GATT, logs each one with a fresh
        // per-device state query, and returns true if any device whose name equals targetName
        // exactly also reports STATE_CONNECTED. It returns false when the BluetoothManager is
        // unavailable, when the list is empty, or when the only name matches are in another state.
        // Both call sites check or obtain the Bluetooth-connect permission first, which the lint
        // suppression depends on.
        Log.d("BluetoothCheck", "================ 开始检查目标设备: [$targetName] ================")

        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        if (bluetoothManager == null) {
            Log.e("BluetoothCheck", "错误: 无法获取系统的 BluetoothManager 服务！")
            return false
        }

        // Only GATT connections are queried, so a device linked solely through another profile is
        // not listed.
        val allConnectedDevices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT)
        Log.d("BluetoothCheck", "1. getConnectedDevices(GATT) 接口返回的总设备数: ${allConnectedDevices.size}")

        var isFound = false

        // 2. 挨个查看返回的设备信息
        allConnectedDevices.forEachIndexed { index, device ->
            val deviceName = device.name
            val deviceMac = device.address

            // 追问 Android 系统该设备的底层实时状态
            val actualState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT)
            // The text is used only for logging; the branch on the numeric state comes later.
            val stateString = when (actualState) {
                BluetoothProfile.STATE_CONNECTED -> "CONNECTED (已连接/数值2)"
                BluetoothProfile.STATE_DISCONNECTED -> "DISCONNECTED (已断开/数值0)"
                BluetoothProfile.STATE_CONNECTING -> "CONNECTING (连接中/数值1)"
                BluetoothProfile.STATE_DISCONNECTING -> "DISCONNECTING (断开中/数值3)"
                else -> "UNKNOWN (未知状态/$actualState)"
            }

            Log.d("BluetoothCheck", "   -> 设备[${index + 1}] | 名称: [$deviceName] | MAC: [$deviceMac] | 系统底层实时状态: $stateString")

            // Case-sensitive exact match; devices with a null name are skipped.
            if (deviceName != null && deviceName == targetName) {
                Log.w("BluetoothCheck", "   💥 匹配到名字相同的目标设备! 开始核对真实状态...")

                // 只有当系统底层状态真的是 2 (已连接) 时，才认为已连接
                if (actualState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i("BluetoothCheck", "   ✅ 状态核对通过！该设备确实处于真连接状态。")
                    // Only ever set to true, so with several devices of the same name one
                    // connected match is enough, and the loop keeps logging the rest.
                    isFound = true
                } else {
                    Log.e("BluetoothCheck", "   ❌ 状态核对失败！系统列表虽然返回了它，但实时状态显示它其实是 $stateString (属于残留缓存)")
                }
            }
        }

        Log.d("BluetoothCheck", "================ 检查结束，最终返回结果: $isFound ================\n")
        // A device listed as connected whose live query disagrees counts as not connected.
        return isFound
    }
}
