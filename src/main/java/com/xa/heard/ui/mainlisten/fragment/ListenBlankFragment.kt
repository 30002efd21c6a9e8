/*
 * Hosts the listen tab, which swaps two child fragments inside frame_content: a device list and an
 * opened-device view. It shows one by hiding the current child and then either showing the next or
 * adding it under a tag. While its view exists it subscribes to EventBus events for org changes,
 * device group updates, OpenListen requests, title changes and MQTT connection state. When the
 * device cache holds exactly one device whose type is not "NTT", it stores that device in the
 * static companion field and switches to the opened view. Visibility changes ping MQTT and ask the
 * presenter to check for unbound boxes.
 */
package com.xa.heard.ui.mainlisten.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.constant.MQTTConstantTopic
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.ChangeListenTitle
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.eventbus.UpdateDeviceGroupEvent
import com.xa.heard.eventbus.mqtt.ListenBoxShowEvent
import com.xa.heard.extension.gone
import com.xa.heard.extension.vis
import com.xa.heard.model.bean.databasebean.DevicesBean
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.mqtt.MQTTManager
import com.xa.heard.ui.mainlisten.presenter.ListenBlankPresenter
import com.xa.heard.ui.mainlisten.view.ListenBlankView
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.utils.shared.User
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.NetTipView
import com.xa.heard.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBlankFragment : Fragment(), ListenBlankView {
    private var mPresenter: ListenBlankPresenter? = null
    private var mListenDeviceOpenFragment: ListenDeviceOpenFragment? = null
    private var mListenDeviceListFragment: ListenDeviceListFragment? = null
    private var orgThemeViewModel: OrgThemeViewModel? = null
    private var title: String = AApplication.getTxtString(R.string.title_heard)
    /**
     * Stays true until the first visible hint. Auto-opening a single device therefore happens once
     * in setUserVisibleHint, while updateDeviceGroup does it only after that.
     */
    private var isFirst = true
    /**
     * Holds the last visibility hint. onResume and updateDeviceGroup ask the presenter to check
     * for unbound boxes only while it is true.
     */
    private var mIsShow: Boolean = false

    /**
     * These tags let switchFragment look up in childFragmentManager whether a child has already
     * been added.
     */
    private val OPEN_FRAGMENT = "open"
    private val LISTEN_FRAGMENT = "listen"

    /**
     * These fields are static, so every instance shares them and they outlive any single view.
     */
    companion object {
        @JvmStatic
        var mPlayTaskProgress = 0.0
        @JvmStatic
        var mCurrentOpenedDevice: DevicesBean? = null//听首页进入的那个设备
        @JvmStatic
        var mCurrentFragment: Fragment? = null
        @JvmStatic
        var group_count = 0
        @JvmStatic
        var mHasShowMQTT: Boolean = false
    }

    override fun showLoadView() {}

    override fun hideLoadView() {}

    /**
     * Each getter looks the view up again on every call and yields null when there is no view.
     */
    private val mAdminTv get() = view?.findViewById<TextView>(R.id.tv_admin)
    private val mNetTipView get() = view?.findViewById<NetTipView>(R.id.net_tip)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs before inflation, so no view exists yet. The observer is tied to this
        // view's lifecycle.
        initViewData()
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The static field may still point at a child from an earlier view, so it is cleared
        // before addFragment sets it again.
        mCurrentFragment = null
        // This is paired with unregister in onDestroyView, so subscribers only receive events
        // while the view exists.
        EventBus.getDefault().register(this)
        addFragment()
    }

    /**
     * This can arrive before the view and children exist, which is why the child fragment is
     * reached through ?.let.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsShow = isVisibleToUser
        if (isVisibleToUser) {
            // Each time the tab becomes visible, an empty JSON object is published to the
            // client-alive topic.
            MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.mClientIsLiveTopic,"{}")
            if (!DeviceCache.hasDevice()){
                DeviceCache.refresh()
            }else{
                DeviceCache.clearTestDevice()
            }
            // For example, one cached device of type "TV" on the first show opens that device,
            // while two devices, or one "NTT" device, keep the list.
            if (DeviceCache.getAllDevicesDis().size == 1 && isFirst && DeviceCache.getAllDevicesDis()[0].device_type != "NTT") {
                mCurrentOpenedDevice = DeviceCache.getAllDevicesDis()[0]
                mListenDeviceOpenFragment?.let { switchFragment(it, OPEN_FRAGMENT) }
            }
            isFirst = false
            mPresenter?.requestCheckHasUnBindingBox()
        } else {
            mPresenter?.hideShowBindingDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initViewData() {
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        //  @订阅机构主题
        orgThemeViewModel?.orgTheme?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // The third page's text becomes the title, and an index error is thrown if fewer
                // than three pages exist. The posted event returns to changeTitle here.
                title = it.pages[2].text
                val change = ChangeListenTitle()
                change.title = title
                EventBus.getDefault().post(change)
            }
        })
        mPresenter = ListenBlankPresenter.newInstance(this)
        mPresenter?.setmContext(this.context)
    }

    //  @切换 Fragment
    private fun switchFragment(fragment: Fragment, tag: String) {
        // Any exception from the transaction is logged rather than propagated.
        try {
            val fragmentManager = childFragmentManager
            //  开启一个事务
            val transaction = fragmentManager.beginTransaction()
            // This flushes earlier commits, such as the one in addFragment, so that isAdded and
            // findFragmentByTag reflect them.
            fragmentManager.executePendingTransactions()
            // A child is added with its tag the first time and only shown on later switches. Both
            // branches commit only when a current fragment exists, and commitAllowingStateLoss
            // still runs after state has been saved.
            if (!fragment.isAdded && fragmentManager.findFragmentByTag(tag) == null) {
                //  ?.  判断不为空
                mCurrentFragment?.let {
                    //  隐藏当前Fragment
                    transaction.hide(it)
                    //  添加到Fragment管理器
                    transaction.add(R.id.frame_content, fragment, tag).commitAllowingStateLoss()
                }
            } else {
                mCurrentFragment?.let {
                    transaction.hide(it).show(fragment).commitAllowingStateLoss()
                }
            }
            // The new fragment becomes current whether or not anything was committed.
            mCurrentFragment = fragment
        } catch (e: Exception) {
            EasyLog.e("switchFragment", e.message)
        }
    }

    private fun initTitleBar(title: String) {
        // Returns without effect when the view has no title bar.
        if (view?.findViewById<TitleBar>(R.id.title_bar) == null) {
            return
        }
        view?.findViewById<TitleBar>(R.id.title_bar)?.setTitle(title)
        view?.findViewById<TitleBar>(R.id.title_bar)?.setBackgroundC(R.drawable.bg_white)
        view?.findViewById<TitleBar>(R.id.title_bar)?.setRightImage(R.mipmap.icon_addto1)
        view?.findViewById<TitleBar>(R.id.title_bar)?.findViewById<View>(R.id.img_title_bar_right)?.setOnClickListener {
            // The elvis return skips the dialog while the view model is null.
            DialogUtil.homeMore(context, orgThemeViewModel ?: return@setOnClickListener, view?.findViewById<TitleBar>(R.id.title_bar)?.findViewById<View>(R.id.img_title_bar_right))
        }

        // The admin label is shown when the user's phone is in the admin list or the static flag
        // is set.
        if (MQTTConstantTopic.mAdminPhone.contains(User.phone()) || mHasShowMQTT) {
            mAdminTv?.vis()
        } else {
            mAdminTv?.gone()
        }
        mAdminTv?.setOnClickListener {
            mPresenter?.showMqttMessageListDialog()
        }
    }

    private fun addFragment() {
        // The list is added without a tag, so a later switch back under LISTEN_FRAGMENT finds it
        // already added and just shows it. The open fragment is added on its first switch.
        val transaction = childFragmentManager.beginTransaction()
        mListenDeviceListFragment = ListenDeviceListFragment()
        mListenDeviceOpenFragment = ListenDeviceOpenFragment()
        mCurrentFragment = mListenDeviceListFragment
        transaction.replace(R.id.frame_content, mListenDeviceListFragment!!).commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOrg(changeOrg: ChangeOrg) {
        // The single-device check runs 2000 ms later on the main looper, reading the cache as it
        // is at that moment.
        Handler(Looper.myLooper()!!).postDelayed({

            if (DeviceCache.getAllDevicesDis().size == 1 && DeviceCache.getAllDevicesDis()[0].device_type != "NTT") {
                mCurrentOpenedDevice = DeviceCache.getAllDevicesDis()[0]
                EasyLog.d("firstDevice_0001", "${DeviceCache.getAllDevicesDis()[0]}")
                mListenDeviceOpenFragment?.let { switchFragment(it, OPEN_FRAGMENT) }
            }
        }, 2000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(changeHomeTitle: ChangeHomeTitle?) {
        // A null event or null specialParam hides the left icon. Otherwise the icon is set from
        // homeIcon, falling back to the title_heard string.
        if (changeHomeTitle?.specialParam == null) {
            view?.findViewById<TitleBar>(R.id.title_bar)?.setLeftImage(0)
            view?.findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.GONE
        } else {
            view?.findViewById<ImageView>(R.id.img_title_bar_left)?.visibility = View.VISIBLE
            view?.findViewById<TitleBar>(R.id.title_bar)?.setLeftImage(changeHomeTitle.specialParam?.homeIcon
                    ?: context?.getString(R.string.title_heard) ?: "")
        }

        // The title falls back from homeTitle to the title_heard string, and then to an empty
        // string when there is no context.
        initTitleBar(changeHomeTitle?.specialParam?.homeTitle ?: context?.getString(R.string.title_heard) ?: "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeviceGroup(updateDeviceGroupEvent: UpdateDeviceGroupEvent) {
        // Unlike setUserVisibleHint, this auto-opens only after the first show, and whether or not
        // the tab is visible.
        if (DeviceCache.getAllDevicesDis().size == 1 && !isFirst && DeviceCache.getAllDevicesDis()[0].device_type != "NTT") {
            mCurrentOpenedDevice = DeviceCache.getAllDevicesDis()[0]
            mListenDeviceOpenFragment?.let { switchFragment(it, OPEN_FRAGMENT) }
        }
        if (mIsShow) {
            mPresenter?.requestCheckHasUnBindingBox()
        }
    }

    override fun onResume() {
        super.onResume()

        if (mIsShow) {
            mPresenter?.requestCheckHasUnBindingBox()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectType(mqttConnectTypeEvent: MqttConnectTypeEvent) {
        // The tip is hidden only when connect_type is false and connect_outcome is true. Any other
        // combination shows the MQTT connection tip.
        if (!mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome) {
            mNetTipView?.hide()
        } else {
            mNetTipView?.showMQTTConnect()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isOpen(open: OpenListen) {
        if (open.isOpen) {
            // When the field is null a new instance is switched in, and it is held only as
            // mCurrentFragment.
            switchFragment(mListenDeviceOpenFragment ?: ListenDeviceOpenFragment(), OPEN_FRAGMENT)
        } else {
            switchFragment(mListenDeviceListFragment ?: ListenDeviceListFragment(), LISTEN_FRAGMENT)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTitle(change: ChangeListenTitle) {
        initTitleBar(change.title)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTypeMode(eventL: ListenBoxShowEvent) {
        // Extends the admin-label rule from initTitleBar with one fixed phone number.
        if (User.phone() == "10000000000" || MQTTConstantTopic.mAdminPhone.contains(User.phone()) || mHasShowMQTT) {
            mAdminTv?.vis()
        } else {
            mAdminTv?.gone()
        }
    }

}
