/*
 * Hosts the listen tab: the child area frame_content switches between a device-list fragment and
 * an opened-listen fragment, and the title bar and network tip follow EventBus events. addFragment
 * places the list fragment first. switchFragment later hides whatever currentFragment holds and
 * adds or shows the target, so currentFragment must always name the visible child. When
 * DeviceCache holds exactly one device, the visibility hint, org changes and group updates jump to
 * the opened view and record that device in currentOpenedId. Subscriptions run from onViewCreated
 * to onDestroyView, so handlers can rely on requireView.
 */
package com.xa.heard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.eventbus.ChangeHomeTitle
import com.xa.heard.eventbus.ChangeListenTitle
import com.xa.heard.eventbus.ChangeOrg
import com.xa.heard.eventbus.MqttConnectTypeEvent
import com.xa.heard.eventbus.OpenListen
import com.xa.heard.eventbus.UpdateDeviceGroupEvent
import com.xa.heard.model.cache.DeviceCache
import com.xa.heard.model.network.OrgThemeData
import com.xa.heard.ui.mainlisten.fragment.ListenDeviceListFragment
import com.xa.heard.utils.NetStateUtil
import com.xa.heard.utils.rxjava.util.DialogUtil
import com.xa.heard.viewmodel.OrgThemeViewModel
import com.xa.heard.widget.NetTipView
import com.xa.heard.widget.TitleBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlankFragment : Fragment() {
    /**
     * Bound to net_tip_view in onViewCreated, switched on and off by setUserVisibleHint and
     * cleared in onDestroyView.
     */
    private val netStateUtil = NetStateUtil()
    private var orgThemeViewModel: OrgThemeViewModel? = null


    private val SCAN_CODE = 3122

    private var title = AApplication.getTxtString(R.string.title_heard)
    /**
     * Stays true until the tab is first made visible. It lets setUserVisibleHint auto-open a
     * single device once and keeps updateDeviceGroup from acting before that.
     */
    private var isFirst = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        orgThemeViewModel = ViewModelProvider(this).get(OrgThemeViewModel::class.java)
        // Observes with the view lifecycle as owner, so the observer is removed with this view.
        orgThemeViewModel?.orgTheme?.observe(viewLifecycleOwner, Observer<OrgThemeData?> { data ->
            //更新主题
            if (data != null) {
                // Reads the third page entry, so pages needs at least three items; a null text
                // gives an empty title. The posted event reaches changeTitle here, which puts it
                // on the title bar, and reaches any other subscriber.
                title = data.pages[2].text ?: ""
                val changeListenTitle = ChangeListenTitle()
                changeListenTitle.title = title
                EventBus.getDefault().post(changeListenTitle)
            }
        })
        return inflater.inflate(R.layout.fragment_blank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        netStateUtil.listen(view.findViewById(R.id.net_tip_view), activity)
        EventBus.getDefault().register(this)

        addFragment()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeOrg(changeOrg: ChangeOrg) {
        // Only the single-device case reacts: its id goes to currentOpenedId (0 when null) and the
        // opened view is shown. With zero or several devices the current child stays. Before
        // addFragment runs, openedListenFragment is null and nothing switches.
        if (DeviceCache.getAllDevicesDis().size == 1) {
            currentOpenedId = (DeviceCache.getAllDevicesDis()[0]).id ?: 0L
            openedListenFragment?.let {
                switchFragment(it, "open")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeHomeTitle(changeHomeTitle: ChangeHomeTitle?) {
        // With no special parameter the left image is cleared and hidden. Otherwise homeIcon, or
        // else the default heard title string, or else an empty string, is passed as the left
        // image. Both branches then set the title from homeTitle with the same fallbacks.
        if (changeHomeTitle?.specialParam == null) {
            requireView().findViewById<TitleBar>(R.id.title_bar).setLeftImage(0)
            requireView().findViewById<ImageView>(R.id.img_title_bar_left).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.img_title_bar_left).visibility = View.VISIBLE
            requireView().findViewById<TitleBar>(R.id.title_bar).setLeftImage(
                changeHomeTitle!!.specialParam!!.homeIcon ?: context?.getString(R.string.title_heard) ?: ""
            )
        }
        initTitleBar(changeHomeTitle?.specialParam?.homeTitle ?: context?.getString(R.string.title_heard) ?: "" )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeviceGroup(updateDeviceGroupEvent: UpdateDeviceGroupEvent) {
        // Same single-device jump as changeOrg, but skipped until the tab has been shown once,
        // because the first showing makes its own jump in setUserVisibleHint.
        if (DeviceCache.getAllDevicesDis().size == 1 && !isFirst) {// 显示唯一设备
            currentOpenedId = (DeviceCache.getAllDevicesDis()[0]).id ?: 0L
            openedListenFragment?.let {
                switchFragment(it, "open")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mqttConnectype(mqttConnectTypeEvent: MqttConnectTypeEvent) {
        // Only connect_type false with connect_outcome true hides the tip. For example true/true
        // or false/false both show the MQTT connect state.
        if (!mqttConnectTypeEvent.connect_type && mqttConnectTypeEvent.connect_outcome) {
            view?.findViewById<NetTipView>(R.id.net_tip_view)?.hide()
        } else {
            view?.findViewById<NetTipView>(R.id.net_tip_view)?.showMQTTConnect()
        }
    }

    private fun initTitleBar(title: String) {
        // Returns when there is no view or no title bar. Each call reapplies the title, white
        // background and right icon, and replaces the click listener; the listener opens the
        // home-more dialog anchored on the right image.
        if (view?.findViewById<TitleBar>(R.id.title_bar) == null) return
        view?.findViewById<TitleBar>(R.id.title_bar)?.setTitle(title)
        view?.findViewById<TitleBar>(R.id.title_bar)?.setBackgroundC(R.drawable.bg_white)
        view?.findViewById<TitleBar>(R.id.title_bar)?.setRightImage(R.mipmap.icon_addto1)

        view?.findViewById<TitleBar>(R.id.title_bar)?.findViewById<View>(R.id.img_title_bar_right)?.setOnClickListener {
            DialogUtil.homeMore(context, orgThemeViewModel,view?.findViewById<TitleBar>(R.id.title_bar)?.findViewById(R.id.img_title_bar_right) )
        }

    }


    private var listenNewFragment: ListenDeviceListFragment? = null
    private var openedListenFragment: OpenedListenFragment? = null

    /**
     * Both children are created fresh for each view, but only the list fragment is placed, by
     * replace and without a tag. The opened fragment is added later by switchFragment under the
     * tag open.
     */
    private fun addFragment() {
        val fm = childFragmentManager
        val fragmentTransaction = fm.beginTransaction()
        listenNewFragment = ListenDeviceListFragment()
        currentFragment = listenNewFragment
        openedListenFragment = OpenedListenFragment()
        fragmentTransaction.replace(R.id.frame_content, currentFragment!!).commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes onViewCreated: the network listener stops and the fragment unregisters, so no
        // handler runs without a view.
        netStateUtil.clear()
        EventBus.getDefault().unregister(this)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // On each showing, an empty cache is refreshed and otherwise test devices are cleared. If
        // this runs before onCreateView, openedListenFragment is still null and no switch happens,
        // yet isFirst still becomes false.
        if (isVisibleToUser) {
            this.netStateUtil.setShowNetState(true)
            if (!DeviceCache.hasDevice()) {
                DeviceCache.refresh()
            } else {
                DeviceCache.clearTestDevice()
            }
            if (DeviceCache.getAllDevicesDis().size == 1) {
                if (isFirst) {
                    currentOpenedId = (DeviceCache.getAllDevicesDis()[0]).id ?: 0L
                    openedListenFragment?.let {
                        switchFragment(it, "open")
                    }
                }
            }
            isFirst = false
        } else {
            this.netStateUtil.setShowNetState(false)
        }
    }

    /**
     *
     * @param targetFragment 要切换的Fragment对象
     * @param tag            Fragment的tag
     */
    private fun switchFragment(targetFragment: Fragment, tag: String) {
        // A target that was never added, with no fragment under tag, is added beside the hidden
        // current child; any other target is only shown. For example, the first switch to open
        // adds the opened fragment and later ones only hide and show it. The list fragment, added
        // by addFragment, always takes the show path. Nothing is committed while currentFragment
        // is null. commitAllowingStateLoss lets this run after state is saved, but that change is
        // then not restored. Exceptions are logged and leave currentFragment unchanged.
        try {
            val transaction: FragmentTransaction = childFragmentManager.beginTransaction()
            if (!targetFragment.isAdded && childFragmentManager.findFragmentByTag(tag) == null) {
                if (currentFragment != null) {
                    //currentFragment为当前显示的Fragment
                    transaction.hide(currentFragment!!).add(
                        R.id.frame_content,
                        targetFragment,
                        tag
                    ).commitAllowingStateLoss() //隐藏当前的Fragment，添加下一个到Activity中
                }
            } else {
                if (currentFragment != null) transaction.hide(currentFragment!!).show(
                    targetFragment
                ).commitAllowingStateLoss() //隐藏当前的Fragment，显示下一个
            }
            currentFragment = targetFragment //赋值给currentFragment，方便下次轮换
        } catch (e: Exception) {
            EasyLog.e("switchFragment", e.message)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isOpen(open: OpenListen) {
        // Either field may still be null before addFragment; then a new fragment is built on the
        // spot and becomes currentFragment.
        if (open.isOpen) {
            switchFragment(openedListenFragment ?: OpenedListenFragment(), "open")
        } else {
            switchFragment(listenNewFragment?: ListenNewFragment(), "listen")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeTitle(change: ChangeListenTitle) {
        var title =  change.title;
        initTitleBar(title)
    }

    /**
     * Kept in the companion, so these values outlive the fragment instance and are shared by every
     * BlankFragment.
     */
    companion object {
        //当前的fragment
        @JvmStatic
        var currentFragment: Fragment? = null
        @JvmStatic
        var group_count  = 0

        /**
         * Set to the single device's id each time a single-device path opens the listen view; a
         * null id becomes 0.
         */
        @JvmStatic
        var currentOpenedId: Long = 0
    }
}
