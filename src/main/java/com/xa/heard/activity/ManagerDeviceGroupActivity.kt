/*
 * Hosts the device-group audio screen. It reads a group id, a name and comma-separated device ids
 * from the intent into companion-object state, then shows a listen fragment in frame_content. It
 * swaps that fragment with an opened fragment whenever a DeviceGroupOpenListen event arrives. A
 * GroupDeviceListEmpty event hides the loading dialog and may show the empty layout. initView
 * registers with EventBus and onDestroy unregisters, and onDestroy also clears the shared
 * devicegroups list. initIntentData runs before the title-bar and fragment decisions because those
 * read group_name and devicegroups.
 */
package com.xa.heard.activity

import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zennetra.utillib.log.EasyLog
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.DeviceGroupOpenListen
import com.xa.heard.eventbus.GroupDeviceListEmpty
import com.xa.heard.fragment.ListenDeviceGroupFragment
import com.xa.heard.fragment.OpenedDeviceGroupListenFragment
import com.xa.heard.utils.LiveDataBus
import com.xa.heard.widget.EmptyLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 *describe: 设备组音频管理
 */
class ManagerDeviceGroupActivity : AActivity(), EmptyLayout.EmptyRetry {

    /**
     * Set in addFragment; isOpen builds a fresh instance when this is still null.
     */
    private var listenDeviceGroupFragment: ListenDeviceGroupFragment? = null
    private var openedListenFragment: OpenedDeviceGroupListenFragment? = null



    companion object {
        /**
         * @desc 多设备分组 打开第一个设备id
         */
        @JvmStatic
        var currentOpenedId = 0L
        /**
         * @desc 多设备分组 分组id
         */
        @JvmStatic
        var group_id: String? = null
        /**
         * @desc 多设备分组 名称
         */
        @JvmStatic
        var group_name: String? = null
        /**
         * @desc 多设备分组 保存分组数据
         */
        @JvmStatic
        val devicegroups = ArrayList<Long>()

        /**
         * 当前显示的fragment
         */
        @JvmStatic
        var currentFragment: Fragment? = null
    }

    private fun initIntentData() {
        //group_info 设置多设备分组 分组id 分组名称
        group_id = intent.getStringExtra("group_id")
        group_name = intent.getStringExtra("group_name")
        // For example "12,34" appends 12L and 34L to devicegroups, and any non-numeric piece makes
        // toLong throw NumberFormatException. Ids are appended without clearing first, so the list
        // depends on onDestroy having emptied it.
        val groupids = intent.getStringExtra("group_ids")
        if (!TextUtils.isEmpty(groupids) && groupids != null) {
           val ids = groupids.split(",")
            ids.forEach {
                devicegroups.add(it.toLong())
            }
        }
        // The observer follows this activity's lifecycle and puts each string posted under
        // "key_test" into tv_show_devicegroup.
        LiveDataBus.get().with("key_test", String::class.java).observe(this,  { s->
            findViewById<TextView>(R.id.tv_show_devicegroup).setText(s)
        })
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_manage_devicegroup)
        EventBus.getDefault().register(this)
        initIntentData()
        // Without a group name, no fragment is added and only the empty layout is shown.
        if (group_name != null) {
            initTitleBar(group_name!!)
            addFragment()
            selectUserGroupDeviceList()
        } else {
            emptyLayout.showNoData(mContext.getString(R.string.device_list_is_empty))
        }
        // When the intent carried no device ids, the title bar offers group management, which
        // opens NewDeviceGroupActivity with the same id and name.
        if (devicegroups.size == 0) {
            mTitleBar.setRightText(R.string.group_manager)
            mTitleBar.onClick({
                startActivity<NewDeviceGroupActivity>("group_id" to group_id, "group_name" to group_name)
            })
        }

        // The dialog stays up until a GroupDeviceListEmpty event hides it.
        showLoadingDialog()
    }

    //添加两个fragment，一个显示监听，一个显示声音
    private fun addFragment() {
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        listenDeviceGroupFragment = ListenDeviceGroupFragment()
        // switchFragment hides currentFragment before showing another, so it must point at the
        // fragment added here. The opened fragment is created now but only added on the first
        // switch to "open".
        currentFragment = listenDeviceGroupFragment
        openedListenFragment = OpenedDeviceGroupListenFragment()
        transaction.replace(R.id.frame_content, listenDeviceGroupFragment!!).commit()
    }


    /**
     * 分组为空时显示空布局
     */
    private fun selectUserGroupDeviceList() {
        if (devicegroups.size == 0) {
            emptyLayout?.showNoData(mContext.getString(R.string.device_list_is_empty))
        }
    }

    /**
     * 在Fragment之间切换
     *
     * @param mFragment
     * @param tag
     */
    private fun switchFragment(mFragment: Fragment, tag: String) {
        try {
            val fm = supportFragmentManager
            val fragmentTransaction = fm.beginTransaction()
            // A fragment that is already added is only shown again; a new one is added under the
            // tag. Both branches commit only when currentFragment is non-null, yet mFragment still
            // becomes currentFragment.
            if (mFragment.isAdded || fm.findFragmentByTag(tag) != null) {
                currentFragment?.let {
                    fragmentTransaction.hide(it)
                    // commitAllowingStateLoss lets the switch go through even after the activity
                    // state has been saved.
                    fragmentTransaction.show(mFragment).commitAllowingStateLoss()
                }
            } else {
                currentFragment?.let {
                    fragmentTransaction.hide(it)
                    fragmentTransaction.add(R.id.frame_content, mFragment, tag).commitAllowingStateLoss()
                }
            }
            currentFragment = mFragment
        } catch (e: Exception) {
            // A failed transaction is only logged, and the visible fragment stays as it was.
            EasyLog.e("switchFragment", e.message)
        }
    }


    /**
     * Runs on the main thread so the fragment transactions run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isOpen(open: DeviceGroupOpenListen) {
        if (open.isOpen){
            //选中打开模式
            switchFragment(openedListenFragment ?: OpenedDeviceGroupListenFragment(), "open")
        } else {
            //选中窃听模式
            switchFragment(listenDeviceGroupFragment?: ListenDeviceGroupFragment(), "listen")
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun isEmpty(isEmpty: GroupDeviceListEmpty) {
        Log.d("isEmpty", "截获状态："+isEmpty.isNull)
        hideLoadingDialog()
        if (isEmpty.isNull){
            emptyLayout.showNoData(mContext.getString(R.string.device_list_is_empty))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // devicegroups lives in the companion object, so clearing it keeps the next opening of
        // this screen from inheriting these ids.
        devicegroups.clear()
        EventBus.getDefault().unregister(this)
    }

    override fun retry() {

    }

    override fun onRefresh() {
        // A refresh only rechecks whether the id list is empty.
        selectUserGroupDeviceList()
    }

}
