/*
 * Looks up a device by the serial number passed in the intent, shows its details and audio
 * resources, and on tap pushes those resources to the device as a play task. initData reads
 * device_sn and calls getInfo. getInfo's network callback fills list for the adapter and ress for
 * the task, stores the result in productInfoBean and subscribes to the device's topic. pushImTask
 * depends on that callback having run: before the response arrives it only shows an error toast.
 * After pushing, the screen closes.
 */
package com.xa.heard.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.TestAudioAdapter
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.bean.mqttbean.AddTask
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.Speaker
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.ScanQrResult
import com.xa.heard.widget.TitleBar

class AudioTestActivity : AActivity() {
    /**
     * Set only inside the scan callback; while null, pushImTask refuses to push.
     */
    private var productInfoBean: ScanQrResult.DataBean?=null
    /**
     * The same instance is handed to TestAudioAdapter, so refilling it and calling
     * notifyDataSetChanged updates the view without creating a new adapter.
     */
    private var list: ArrayList<ScanQrResult.DataBean.ResBean> =ArrayList()
    private var playMode = 0
    private var loopType = 0
    /**
     * Built in step with list from the same response, in AddTask form, and passed as the resource
     * list to addTask.
     */
    private val ress = ArrayList<AddTask.ResListData>()
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_audio_test)
        ButterKnife.bind(this)
        initTitle()
        findViewById<TextView>(R.id.tv_push).setOnClickListener {
            pushImTask()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val string=intent.getStringExtra("device_sn")
        // Without a device_sn extra no request is made and the screen stays empty.
        if (string != null) {
            getInfo(string)
        }
    }
    private fun getInfo(device_sn: String?) {
        // Play source sent with the scan: "sampling" when the isSampling extra is true, otherwise
        // "AN".
        var playSource = "AN"
        if  (intent.getBooleanExtra("isSampling", false)) {
            playSource = "sampling"
        }
        Request.request(
                HttpUtil.device().scanDeviceQrCode(device_sn, playSource),
                "扫描",
                object : Result<ScanQrResult>() {
                    @SuppressLint("SetTextI18n")
                    override fun get(scanQrResult: ScanQrResult?) {
                        if(scanQrResult!=null){
                            val data=scanQrResult.data
                            if(null!=data){
                                list.clear()
                                // A null res is treated as empty, so the rest of the device info
                                // still fills in with no resources listed.
                                for(i in data.res.orEmpty()){
                                    val resListData= AddTask.ResListData()
                                    resListData.dur=i.duration
                                    resListData.id=i.res_id
                                    resListData.name=i.res_name
                                    resListData.poster=i.poster
                                    ress.add(resListData)
                                    list.add(i)
                                }
                                initRecyclerView()
                                // For device_name "S1" with online_state 1 this shows "S1(" +
                                // online string + ")"; any other online_state shows the offline
                                // string.
                                findViewById<TextView>(R.id.tv_device_name).text =
                                        "${data.device_name}(${if(data.online_state==1){mContext.getString(R.string.factory_test_device_online)}else{mContext.getString(R.string.factory_test_device_offline)}})"
                                // The bind-state row is hidden when the message is blank and shown
                                // otherwise.
                                findViewById<TextView>(R.id.tv_device_bind_state).visibility =
                                    if (data.binded_msg.isBlank()) View.GONE else View.VISIBLE
                                findViewById<TextView>(R.id.tv_device_bind_state).text = data.binded_msg
                                // Dashes are stripped, so "AA-BB-CC" becomes "AABBCC", which is
                                // then joined to device_model with an underscore to form the topic
                                // passed to Speaker.subscribe.
                                val mac: String = data.mac.replace("-", "")
                                val topics=ArrayList<String>()
                                topics.add("${mac}_${data.device_model}")
                                Speaker.subscribe(topics)
                                productInfoBean=data
                                ImageLoadUtils.loadImage(
                                    this@AudioTestActivity.applicationContext,
                                    data.photo,
                                    findViewById(R.id.iv_device_pic)
                                )
                                // Each top entry becomes one "name:value" line, and every line,
                                // including the last, ends in a newline.
                                var s=""
                                for(top in data.top){
                                    s="$s${top.name}:${top.value}\n"
                                }
                                findViewById<TextView>(R.id.tv_device_info).text =s
                            }
                        }
                    }

                    override fun over(success: Boolean) {}
                })
    }

    private fun initTitle() {
        findViewById<TitleBar>(R.id.title_bar).setBackgroundC(R.color.white)
        findViewById<TitleBar>(R.id.title_bar).setTitle(R.string.factory_test_device)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickBack(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftImage(R.mipmap.nav_btn_back_black)
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // On a repeat call the existing adapter already holds list, so it only needs to be told
        // the data changed.
        if (recyclerView.adapter != null) {
            recyclerView.adapter?.notifyDataSetChanged()
            return
        }
        RvUtil.initRvLinear(findViewById(R.id.recyclerView), applicationContext)
        recyclerView.adapter = TestAudioAdapter(
            R.layout.adapter_test_audio,
            list
        )
    }

    private fun pushImTask() {
        val productInfoBean=productInfoBean
        if(productInfoBean==null){
            ToastUtil.show(R.string.factory_test_device_info_error)
            return
        }
        val list= ArrayList<DevicesBean>()
        val devicesBean=DevicesBean()
        devicesBean.mac=productInfoBean.mac
        // A null device_id leaves the id null through the safe call.
        devicesBean.id=productInfoBean.device_id?.toLong()
        // A null or blank device name is replaced by the factory_device_test string.
        devicesBean.deviceName= (productInfoBean.device_name ?: "").ifBlank {mContext.getString(R.string.factory_device_test)}
        devicesBean.deviceModel=productInfoBean.device_model
        devicesBean.setVol(-1)
        devicesBean.isAdd=true
        list.add(devicesBean)
        // The one-item list goes into DeviceCache first and is then the target of the Speaker
        // task.
        DeviceCache.addDevices(list)
        Speaker.with(list).addTask(
            "",ress,-1,playMode,loopType
        )
        finish()
    }
}
