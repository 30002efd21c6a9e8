/*
 * Builds the About screen: version text, links to terms and policy pages, a mobile-network
 * playback switch, cache clearing, and a hidden tap counter on the logo. initData loads the saved
 * network flag and the cache size into the views. The click handlers change that state: the switch
 * flips mNetFlag, saves it through User and redraws its icon, and cache clearing resets the cache
 * label. Tapping the logo once starts a stream of logo taps that toggles the shared
 * ListenBlankFragment.mHasShowMQTT flag and posts an event.
 */
package com.xa.heard.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.manager.UpdateManager
import com.xa.heard.utils.BoxFactory
import com.xa.heard.utils.LoadUrlUtils
import com.xa.heard.utils.UriUtil
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.widget.menu.SettingItem
import com.xa.heard.eventbus.mqtt.ListenBoxShowEvent
import com.xa.heard.ui.mainlisten.fragment.ListenBlankFragment
import com.xa.heard.utils.StandToastUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.reactivestreams.Subscriber
import org.reactivestreams.Subscription

class AboutActivity : AActivity() {
    /**
     * Mirrors the value stored through User.playNet/editPlayNet: 0 shows the off icon, and any
     * other value shows the on icon.
     */
    private var mNetFlag: Int = 0
    override fun initView() {
        setContentView(R.layout.activity_about)
        val desc = getString(R.string.version_desc, "V2.0", "V3.1.4")
        findViewById<SettingItem>(R.id.si_current_version).setDesc(desc)
        findViewById<SettingItem>(R.id.si_check_version).setOnClickListener {
            UpdateManager(mContext).checkUpdateInfo(true)
        }
        findViewById<TextView>(R.id.tv_terms).setOnClickListener {
            LoadUrlUtils.openUserTerms(this, title = "服务条款")
        }
        findViewById<SettingItem>(R.id.si_zenneTra_home).setOnClickListener {
            startActivity(DetailWebActivity.initIntent(mContext, "http://www.zennetra.com"))
        }
        findViewById<TextView>(R.id.tv_hide).setOnClickListener {
            LoadUrlUtils.openPrivacyPolicy(this)
        }
        findViewById<TextView>(R.id.tv_privacy_child).setOnClickListener {
            LoadUrlUtils.openPrivacyChild(this, title = "儿童个人信息保护协议")
        }
        findViewById<SettingItem>(R.id.si_set_play_net).setOnClickListener {
            // Flips between 0 and 1, then saves the new value before the icon is redrawn, so the
            // stored setting and the icon stay in step.
            mNetFlag = if (mNetFlag == 0) 1 else 0
            User.editPlayNet(mNetFlag)
            setNetView()
        }
        findViewById<SettingItem>(R.id.si_clear_cache).setOnClickListener {
            AlertDialog.Builder(this)
                .setTitle(R.string.tv_clear_cache)
                .setMessage(R.string.clear_context)
                .setPositiveButton(R.string.clear) { _, _ ->
                    UriUtil.clearCache(mContext)
                    BoxFactory.deleteCurrent()
                    // The label is set directly to "0M" instead of measuring the cache again;
                    // refresh() is what reads the real size.
                    findViewById<SettingItem>(R.id.si_clear_cache).setDesc("0M")
                    ToastUtil.show(R.string.clear_success)
                }
                .setNegativeButton(R.string.ensure) { _, _ -> }.create().show()
        }
        // This first tap only calls addEgg; addEgg then replaces this listener, so only later taps
        // are counted.
        findViewById<ImageView>(R.id.img_logo_view).setOnClickListener {
            addEgg()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        initDefaultTitleBar(R.string.about)
        mTitleBar.setLeftClickBack(true)
        mNetFlag = User.playNet()
        setNetView()
        refresh()
    }

    private fun setNetView() {
        // Only 0 counts as off, so a stored value of 2 would still show the on icon.
        if (mNetFlag == 0) {
            findViewById<SettingItem>(R.id.si_set_play_net).descIcon = resources.getDrawable(R.mipmap.btn_off)
        }else{
            findViewById<SettingItem>(R.id.si_set_play_net).descIcon = resources.getDrawable(R.mipmap.btn_open)
        }
    }

    // Six quick taps on the logo toggle the MQTT listen view
    private fun addEgg() {
        // The emitter is created when the subscription below starts; from then on, each logo tap
        // emits one item instead of calling addEgg again.
        val clickEmitter = Flowable.create<Any>({
            findViewById<ImageView>(R.id.img_logo_view).setOnClickListener { _ -> it.onNext(Void.TYPE) }
        }, BackpressureStrategy.BUFFER).share()
        // share() lets the tap stream and its debounced copy use the same listener. Each buffer
        // closes once 300 ms pass with no tap, so a quick burst becomes one list, and only a list
        // of exactly 6 taps passes the filter.
        val buffer = clickEmitter.buffer(clickEmitter.debounce(300, TimeUnit.MILLISECONDS))
        //把连续点击的次数map为一个数值
        buffer.map { t -> t.size }
            .filter { t -> t == 6 }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Int> {
                override fun onComplete() {
                }

                override fun onSubscribe(s: Subscription) {
                    // Only three items are ever requested, so onNext runs at most three times for
                    // this subscription.
                    s.request(3)
                }

                override fun onNext(integer: Int?) {
                    StandToastUtil.showNewMsg("start mqtt observe")
                    // The flag toggles on each hit, but the posted event always carries true.
                    ListenBlankFragment.mHasShowMQTT = !ListenBlankFragment.mHasShowMQTT
                    EventBus.getDefault().post(ListenBoxShowEvent(true))
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }

            })
    }

    private fun refresh() {
        // Shows whatever size string UriUtil reports; it is called once from initData.
        findViewById<SettingItem>(R.id.si_clear_cache).setDesc(UriUtil.getCacheSize(mContext))
    }

    companion object {
        @JvmStatic
        fun initIntent(context: Context): Intent {
            return Intent(context, AboutActivity::class.java)
        }
    }
}
